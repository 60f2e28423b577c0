package me.ele.qichat.config;

/**
 * app全局静态变量
 */
public class AppConstants {

    /* app运行状态 */
    public static boolean appRunning = false;

    /* 屏幕的宽度和高度 */
    public static int ScreenWidth, ScreenHeight;

    /* 登录错误码; */
    public static String ERROR_CODE_2 = "2";

    /**
     * Codes are held as strings and the fields are not final, so callers can reassign them.
     */
    public static String ERROR_CODE_3 = "3";

    public static String ERROR_CODE_4 = "4";

    public static String ERROR_CODE_5 = "5";

}
