/*
 * Gives five boolean constants, 0x7f0a0000 to 0x7f0a0004, for default indicator flags covering
 * centering, snapping, bold titles and fading.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class BoolResources {

    public static final int   default_circle_indicator_centered = 0x7f0a0000;
    public static final int   default_circle_indicator_snap = 0x7f0a0001;
    public static final int   default_line_indicator_centered = 0x7f0a0002;
    public static final int   default_title_indicator_selected_bold = 0x7f0a0003;
    public static final int   default_underline_indicator_fades = 0x7f0a0004;

}
