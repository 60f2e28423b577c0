package com.taldatec.ele_android;

/**
 * View and item IDs that must match the compiled resource table. The same id name used in several
 * layouts resolves to this single value. findViewById therefore returns whichever matching view
 * sits in the searched hierarchy.
 */
public final class R$id {
    public static final int btn_lines = 0x7f0c01cc;
    public static final int dialog_bottom = 0x7f0c01c8;
    public static final int capture_crop_layout = 0x7f0c015e;
    public static final int auto_focus = 0x7f0c0001;
    /**
     * Names like control_paly, palyer_title_layout and palyer_control_layout follow the layout XML
     * spelling. Renaming one here without renaming the XML id leaves the code pointing at nothing.
     */
    public static final int control_paly = 0x7f0c02c6;
    public static final int palyer_control_layout = 0x7f0c02cc;
    public static final int dialog_text_content1 = 0x7f0c01c7;
    public static final int scan_base_top_title_lly = 0x7f0c015c;
    public static final int seek = 0x7f0c02cf;
    public static final int decode = 0x7f0c0002;
    public static final int decode_failed = 0x7f0c0003;
    public static final int btn_group = 0x7f0c01ca;
    public static final int dialog_top = 0x7f0c01c1;
    public static final int btn_back = 0x7f0c02ca;
    public static final int dialog_text_content = 0x7f0c01c6;
    public static final int surfaceView = 0x7f0c02c4;
    public static final int pb = 0x7f0c02c5;
    public static final int dialog_text_title = 0x7f0c01c4;
    public static final int action_settings = 0x7f0c0301;
    public static final int restart_preview = 0x7f0c000d;
    public static final int top_mask = 0x7f0c015d;
    public static final int cur_time = 0x7f0c02ce;
    public static final int quit = 0x7f0c000c;
    public static final int dialog_button_cancel = 0x7f0c01cb;
    public static final int player_title_name = 0x7f0c02c8;
    public static final int ll_back = 0x7f0c02c9;
    public static final int dialog_header = 0x7f0c01c2;
    public static final int capture_containter = 0x7f0c015a;
    public static final int right_mask = 0x7f0c0162;
    public static final int dialog_title_image = 0x7f0c01c3;
    public static final int dialog_button_close = 0x7f0c01c9;
    public static final int scan_back = 0x7f0c02e0;
    public static final int palyer_title_layout = 0x7f0c02c7;
    public static final int left_mask = 0x7f0c0161;
    public static final int capture_scan_line = 0x7f0c015f;
    public static final int control_volume = 0x7f0c02d1;
    public static final int capture_preview = 0x7f0c015b;
    public static final int total_time = 0x7f0c02d0;
    public static final int iv_back = 0x7f0c0124;
    public static final int control_resize = 0x7f0c02d3;
    public static final int webView = 0x7f0c02c2;
    public static final int dialog_button_ok = 0x7f0c01cd;
    public static final int course_voice = 0x7f0c02d2;
    public static final int tv_course_name = 0x7f0c02cb;
    public static final int control_pause = 0x7f0c02cd;
    public static final int decode_succeeded = 0x7f0c0004;
    public static final int toast_tv = 0x7f0c01eb;
    public static final int dialog_body = 0x7f0c01c5;
    public static final int bottom_mask = 0x7f0c0160;
    public static final int tv_toastDialog = 0x7f0c02e1;
}
