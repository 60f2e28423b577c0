/*
 * Holds five literal int constants for slide and loading animations, all starting with 0x7f04 and
 * no two equal.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class AnimResources {

    public static final int slide_in_left               = 0x7f040019;
    public static final int slide_in_right              = 0x7f04001a;
    public static final int slide_out_left              = 0x7f04001b;
    public static final int slide_out_right             = 0x7f04001c;
    public static final int loading_rotate              = 0x7f04000e;

}
