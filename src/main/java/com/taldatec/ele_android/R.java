package com.taldatec.ele_android;

public final class R {
    /**
     * Color resource IDs that must match the compiled resource table entry for entry. Lookups go by
     * value, so the order of fields carries no meaning. Editing a value by hand sends a color lookup
     * to another resource, or to none. Pairs such as com_blue and blue, or white and
     * transparency_write, are separate entries and stay distinct.
     */
    public static final class color {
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

    /**
     * Margin dimension IDs; each value must match its entry in the compiled resource table.
     */
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060008;

        public static final int activity_vertical_margin = 0x7f060009;
    }

    /**
     * Drawable resource IDs that must agree with the compiled resource table. Names such as diaolg_top
     * and updiaolg_bottom are the file names as they stand. Renaming a field without renaming the
     * drawable breaks the build or the lookup. The drawable white is its own entry, apart from the
     * color white.
     */
    public static final class drawable {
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

    /**
     * View and item IDs that must match the compiled resource table. The same id name used in several
     * layouts resolves to this single value. findViewById therefore returns whichever matching view
     * sits in the searched hierarchy.
     */
    public static final class id {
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

    /**
     * Layout IDs for inflation and setContentView. Each value must match the compiled resource table.
     */
    public static final class layout {
        public static final int play_video_layout = 0x7f0300a5;
        public static final int title = 0x7f0300b0;
        public static final int activity_qr_scan = 0x7f03002f;
        public static final int mobo_activity_main = 0x7f0300a3;
        public static final int base_dialog = 0x7f030040;
        public static final int toastdialog_dialog = 0x7f0300b1;
        public static final int activity_main = 0x7f030021;
        public static final int custom_toast_layout = 0x7f03004b;
    }

    /**
     * Menu resource ID, resolved against the compiled resource table.
     */
    public static final class menu {
        public static final int main = 0x7f0e0001;
    }

    /**
     * Raw resource ID for the beep sound, resolved against the compiled table.
     */
    public static final class raw {
        public static final int beep = 0x7f050000;
    }

    /**
     * String resource IDs that must match the compiled resource table. The blank lines and the order
     * carry no meaning.
     */
    public static final class string {
        public static final int com_network_wrong = 0x7f080010;
        public static final int com_network_ing = 0x7f08000e;
        public static final int scan_tips = 0x7f080000;
        public static final int com_network_out_time = 0x7f08000f;
        public static final int unlogin = 0x7f08006d;
        public static final int warm_prompt = 0x7f08006f;
        public static final int setting_update_version_to = 0x7f08005f;
        public static final int hello_world = 0x7f08003a;
        public static final int no_content = 0x7f08004e;
        public static final int go_login = 0x7f080039;
        public static final int four_text = 0x7f080035;

        public static final int no_data = 0x7f08004f;
        public static final int double_out = 0x7f080021;
        public static final int scan = 0x7f08005b;
        public static final int connect_fail = 0x7f080015;
        public static final int btn_repeat_str = 0x7f080004;
        public static final int com_loading = 0x7f08000c;

        /**
         * cancle, com_cancle and com_cancel are three separate entries. Merging them means changing
         * every layout and code reference that points at each one.
         */
        public static final int cancle = 0x7f080007;

        public static final int com_month = 0x7f08000d;
        public static final int pause = 0x7f080056;

        public static final int app_name = 0x7f080002;
        public static final int loading = 0x7f080040;
        public static final int month_text = 0x7f08004c;
        public static final int score_text = 0x7f08005d;
        public static final int second_text = 0x7f08005e;

        public static final int get_course_download_now = 0x7f080037;
        public static final int day_text = 0x7f08001d;
        public static final int course_download = 0x7f08001a;

        public static final int com_cancle = 0x7f08000a;

        public static final int start = 0x7f080068;
        public static final int com_year = 0x7f080013;

        public static final int course_discuss_praise_now = 0x7f080018;

        public static final int com_cancel = 0x7f080009;

        public static final int action_settings = 0x7f080001;
        public static final int pause_error = 0x7f080057;
        public static final int del_error = 0x7f08001e;

        public static final int com_ok = 0x7f080012;

        public static final int com_day_of_month = 0x7f08000b;

        public static final int two_text = 0x7f08006c;

        public static final int get_course_download_error = 0x7f080036;

        public static final int download_error = 0x7f080024;

        public static final int course_discuss_praise_success = 0x7f080019;

        public static final int three_text = 0x7f080069;

        public static final int week_text = 0x7f080070;

        public static final int down_sucessfull = 0x7f080023;

        public static final int six_text = 0x7f080067;
        /**
         * one_text through seven_text are independent entries, not an indexed range. Their values do
         * not run in order, so no text can be reached by adding to another ID.
         */
        public static final int one_text = 0x7f080052;
        public static final int downloading = 0x7f080025;

        public static final int course_discuss_praise_error = 0x7f080017;
        public static final int no_network = 0x7f080050;

        public static final int five_text = 0x7f080031;
        public static final int com_nodate_txt = 0x7f080011;

        public static final int seven_text = 0x7f080060;
        public static final int down_error = 0x7f080022;

        public static final int login_out = 0x7f080042;

    }

    /**
     * Style IDs; each value must match its entry in the compiled resource table.
     */
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int shop_dialog = 0x7f070037;
    }
}
