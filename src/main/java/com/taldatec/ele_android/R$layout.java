package com.taldatec.ele_android;

/**
 * Layout IDs for inflation and setContentView. Each value must match the compiled resource table.
 */
public final class R$layout {
    public static final int play_video_layout = 0x7f0300a5;
    public static final int title = 0x7f0300b0;
    public static final int activity_qr_scan = 0x7f03002f;
    public static final int mobo_activity_main = 0x7f0300a3;
    public static final int base_dialog = 0x7f030040;
    public static final int toastdialog_dialog = 0x7f0300b1;
    public static final int activity_main = 0x7f030021;
    public static final int custom_toast_layout = 0x7f03004b;
}
