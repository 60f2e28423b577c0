/*
 * Holds five integer constants, 0x7f0d0000 to 0x7f0d0004, that name default indicator orientation,
 * footer style, line position and fade timing.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class IntegerResources {

    public static final int   default_circle_indicator_orientation   = 0x7f0d0000;
    public static final int   default_title_indicator_footer_indicator_style = 0x7f0d0001;
    public static final int   default_title_indicator_line_position  = 0x7f0d0002;
    public static final int   default_underline_indicator_fade_delay = 0x7f0d0003;
    public static final int   default_underline_indicator_fade_length = 0x7f0d0004;

}
