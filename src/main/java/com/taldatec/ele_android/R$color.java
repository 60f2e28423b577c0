package com.taldatec.ele_android;

/**
 * Color resource IDs that must match the compiled resource table entry for entry. Lookups go by
 * value, so the order of fields carries no meaning. Editing a value by hand sends a color lookup
 * to another resource, or to none. Pairs such as com_blue and blue, or white and
 * transparency_write, are separate entries and stay distinct.
 */
public final class R$color {
    public static final int black = 0x7f0b000e;
    public static final int transparent_background = 0x7f0b007f;
    public static final int blue = 0x7f0b0010;
    public static final int background_dark = 0x7f0b0005;
    public static final int com_blue = 0x7f0b0028;
    public static final int dialog_button_text_dark = 0x7f0b004a;
    public static final int dialog_button_separator = 0x7f0b0047;
    public static final int background = 0x7f0b0004;
    public static final int dialog_message_text = 0x7f0b004b;
    public static final int com_red = 0x7f0b002a;
    public static final int red = 0x7f0b0072;
    public static final int dialog_button_normal_dark = 0x7f0b0044;
    public static final int transparency_gay = 0x7f0b007b;
    public static final int dialog_title_separator = 0x7f0b004e;
    public static final int com_line_gray = 0x7f0b0029;
    public static final int gray = 0x7f0b0058;
    public static final int com_text_gray = 0x7f0b002b;
    public static final int toast = 0x7f0b0079;
    public static final int dialog_button_pressed = 0x7f0b0045;
    public static final int dialog_message_text_dark = 0x7f0b004c;
    public static final int dark_orange = 0x7f0b002f;
    public static final int dialog_button_focused_dark = 0x7f0b0042;
    public static final int dialog_button_pressed_dark = 0x7f0b0046;
    public static final int com_bg_gray = 0x7f0b0026;
    public static final int pcd_item = 0x7f0b006e;
    public static final int dialog_title_separator_dark = 0x7f0b004f;
    public static final int dialog_button_separator_dark = 0x7f0b0048;
    public static final int dialog_title_text = 0x7f0b0050;
    public static final int transparent = 0x7f0b007e;
    public static final int orange = 0x7f0b006c;
    public static final int dark_gray = 0x7f0b002e;
    public static final int white = 0x7f0b0091;
    public static final int com_txt_orange = 0x7f0b002c;
    public static final int transparency_write = 0x7f0b007d;
    public static final int dialog_button_focused = 0x7f0b0041;
    public static final int dialog_title_color = 0x7f0b004d;
    public static final int transparency_orange = 0x7f0b007c;
    public static final int com_black = 0x7f0b0027;
    public static final int backgrand_gray = 0x7f0b0003;
    public static final int dialog_title_text_dark = 0x7f0b0051;
    public static final int dialog_button_normal = 0x7f0b0043;
    public static final int dialog_button_text = 0x7f0b0049;
}
