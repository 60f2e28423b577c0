/*
 * Names string constants for the app name, a scan prompt, dialog button texts, and load-failure,
 * empty and offline hints. Each is a distinct 0x7f08-prefixed literal inlined into callers at
 * compile time.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class StringResources {

	public static final int app_name = 0x7f080002;
	public static final int scan_text = 0x7f08005c;

	public static final int cancel = 0x7f080006;
	public static final int dismiss = 0x7f080020;
	public static final int prompt = 0x7f080058;
	public static final int exit_app = 0x7f080026;
	public static final int confirm = 0x7f080014;

	public static final int   hit_load_data_failure                  = 0x7f08003b;
    public static final int   hit_no_data                            = 0x7f08003c;
    public static final int   hit_no_network                         = 0x7f08003d;

}
