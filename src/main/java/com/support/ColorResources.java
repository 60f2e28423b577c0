/*
 * Names colour constants in two groups: app colours such as white, black, text greys and
 * backgrounds, then colours for cards, page indicators and holo-style themes. All values begin
 * with 0x7f0b and none repeats within the class. Declaration order is unrelated to numeric order,
 * so nothing that sorts or ranges over these values should assume the listing order. Being literal
 * static final ints, they are inlined into callers at compile time.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class ColorResources {

	/**
	 * white holds 0x7f0b0091, which is above every other colour value here except the two theme
	 * entries at the end.
	 */
	public static final int white = 0x7f0b0091;
	public static final int black = 0x7f0b000e;
	public static final int red = 0x7f0b0072;
	public static final int result_view = 0x7f0b0073;
	public static final int viewfinder_mask = 0x7f0b0088;
	public static final int possible_result_points = 0x7f0b0071;
	public static final int cus_text = 0x7f0b002d;
	public static final int line_gray = 0x7f0b0061;
	public static final int exp_text = 0x7f0b0055;
    public static final int default_bg_dark = 0x7f0b0036;
    public static final int default_bg_light = 0x7f0b0037;
    public static final int transparent = 0x7f0b007e;
    /**
     * txt_999, txt_666 and txt_333 are declared in that order but hold descending values
     * 0x7f0b0082, 0x7f0b0081 and 0x7f0b0080.
     */
    public static final int txt_999 = 0x7f0b0082;
    public static final int txt_666 = 0x7f0b0081;
    public static final int txt_333 = 0x7f0b0080;
    public static final int btntextcolor = 0x7f0b0016;
    public static final int bg_dark = 0x7f0b000c;
    public static final int background_gray = 0x7f0b0006;
    public static final int pop_bg_green = 0x7f0b006f;
    public static final int txt_gray = 0x7f0b0083;

    /**
     * 以下为控件颜色值
     */
    public static final int   cardview_dark_background                = 0x7f0b0018;
    public static final int   cardview_light_background               = 0x7f0b0019;
    public static final int   cardview_shadow_end_color               = 0x7f0b001a;
    public static final int   cardview_shadow_start_color             = 0x7f0b001b;
    /**
     * The indicator defaults run without gaps from 0x7f0b0038 to 0x7f0b0040, directly after
     * default_bg_dark and default_bg_light at 0x7f0b0036 and 0x7f0b0037.
     */
    public static final int   default_circle_indicator_fill_color     = 0x7f0b0038;
    public static final int   default_circle_indicator_page_color     = 0x7f0b0039;
    public static final int   default_circle_indicator_stroke_color   = 0x7f0b003a;
    public static final int   default_line_indicator_selected_color   = 0x7f0b003b;
    public static final int   default_line_indicator_unselected_color = 0x7f0b003c;
    public static final int   default_title_indicator_footer_color    = 0x7f0b003d;
    public static final int   default_title_indicator_selected_color  = 0x7f0b003e;
    public static final int   default_title_indicator_text_color      = 0x7f0b003f;
    public static final int   default_underline_indicator_selected_color = 0x7f0b0040;
    /**
     * The vpi__ colours fill 0x7f0b0089 to 0x7f0b0090, white takes 0x7f0b0091, and the two theme
     * colours resume at 0x7f0b0093, leaving 0x7f0b0092 unused.
     */
    public static final int   vpi__background_holo_dark               = 0x7f0b0089;
    public static final int   vpi__background_holo_light              = 0x7f0b008a;
    public static final int   vpi__bright_foreground_disabled_holo_dark = 0x7f0b008b;
    public static final int   vpi__bright_foreground_disabled_holo_light = 0x7f0b008c;
    public static final int   vpi__bright_foreground_holo_dark        = 0x7f0b008d;
    public static final int   vpi__bright_foreground_holo_light       = 0x7f0b008e;
    public static final int   vpi__bright_foreground_inverse_holo_dark = 0x7f0b008f;
    public static final int   vpi__bright_foreground_inverse_holo_light = 0x7f0b0090;
    public static final int   vpi__dark_theme                         = 0x7f0b0093;
    public static final int   vpi__light_theme                        = 0x7f0b0094;

}
