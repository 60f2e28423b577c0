/*
 * Holds dimension constants for card insets, elevation and radius and for default page indicator
 * sizes. Each is a literal static final int with the 0x7f06 prefix, inlined into callers, and the
 * constants are declared in ascending value order.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class DimenResources {

    public static final int   cardview_compat_inset_shadow           = 0x7f060035;
    public static final int   cardview_default_elevation             = 0x7f060036;
    public static final int   cardview_default_radius                = 0x7f060037;
    /**
     * The indicator dimensions continue directly after the card entries, one step apart, up to
     * 0x7f060044.
     */
    public static final int   default_circle_indicator_radius        = 0x7f060038;
    public static final int   default_circle_indicator_stroke_width  = 0x7f060039;
    public static final int   default_line_indicator_gap_width       = 0x7f06003a;
    public static final int   default_line_indicator_line_width      = 0x7f06003b;
    public static final int   default_line_indicator_stroke_width    = 0x7f06003c;
    public static final int   default_title_indicator_clip_padding   = 0x7f06003d;
    public static final int   default_title_indicator_footer_indicator_height = 0x7f06003e;
    public static final int   default_title_indicator_footer_indicator_underline_padding = 0x7f06003f;
    public static final int   default_title_indicator_footer_line_height = 0x7f060040;
    public static final int   default_title_indicator_footer_padding = 0x7f060041;
    public static final int   default_title_indicator_text_size      = 0x7f060042;
    public static final int   default_title_indicator_title_padding  = 0x7f060043;
    public static final int   default_title_indicator_top_padding    = 0x7f060044;
    /**
     * This last entry jumps to 0x7f06004d, leaving 0x7f060045 to 0x7f06004c without constants in
     * this class.
     */
    public static final int   item_touch_helper_max_drag_scroll_per_frame = 0x7f06004d;

}
