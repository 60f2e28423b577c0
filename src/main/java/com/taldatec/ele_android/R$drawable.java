package com.taldatec.ele_android;

/**
 * Drawable resource IDs that must agree with the compiled resource table. Names such as diaolg_top
 * and updiaolg_bottom are the file names as they stand. Renaming a field without renaming the
 * drawable breaks the build or the lookup. The drawable white is its own entry, apart from the
 * color white.
 */
public final class R$drawable {
    public static final int capture = 0x7f02001d;
    public static final int seekbar_style = 0x7f020189;
    public static final int white = 0x7f020207;
    public static final int secondaryprogress = 0x7f020188;
    public static final int xxrw_yinliang_icon = 0x7f0201fb;
    public static final int diaolg_top = 0x7f02004c;
    public static final int button_lines = 0x7f020019;
    public static final int icon = 0x7f02010c;
    public static final int tumb = 0x7f0201dc;
    public static final int xxrw_bodong_btn = 0x7f0201fa;
    public static final int zc_back_btn = 0x7f020201;
    public static final int progress = 0x7f020178;
    public static final int dialog_btn_left = 0x7f02004a;
    public static final int back = 0x7f02000b;
    public static final int com_list_item_white_bg = 0x7f020204;
    public static final int top_right = 0x7f020206;
    public static final int textview_lines = 0x7f0201d5;
    public static final int ic_launcher = 0x7f0200f4;
    public static final int zc_back_btn_pressed = 0x7f020202;
    public static final int play_small = 0x7f020176;
    public static final int xxrw_yixiazai_icon = 0x7f0201fc;
    public static final int scan_mask = 0x7f020185;
    public static final int com_list_item_white_bg_pressed = 0x7f020205;
    public static final int scan_line = 0x7f020184;
    public static final int updiaolg_bottom = 0x7f0201e4;
    public static final int toast_center_bg = 0x7f0201d6;
    public static final int com_back = 0x7f02003b;
    public static final int base_right_txt_pressed_color = 0x7f020203;
    public static final int dialog_btn_right = 0x7f02004b;
    public static final int xxrw_zanting_icon = 0x7f0201fd;
}
