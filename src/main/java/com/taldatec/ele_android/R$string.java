package com.taldatec.ele_android;

/**
 * String resource IDs that must match the compiled resource table. The blank lines and the order
 * carry no meaning.
 */
public final class R$string {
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
