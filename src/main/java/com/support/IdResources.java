/*
 * Names identifier constants in three groups separated by blank lines. The first covers scan and
 * decode messages, view names and layout keywords; the second covers exception and loading view
 * ids; the third covers dialog parts and the date and time pickers. All carry the 0x7f0c prefix
 * and no two share a value, so any of them can appear together as case labels in one switch.
 * Within the groups the numbers are not sorted, and progress also exists in AttrResources with
 * another value.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class IdResources {

    public static final int   about_version_code                     = 0x7f0c0000;
    /**
     * auto_focus through encode_succeeded are consecutive after about_version_code; 0x7f0c0007 is
     * then skipped before gridview.
     */
    public static final int   auto_focus                             = 0x7f0c0001;
    public static final int   decode                                 = 0x7f0c0002;
    public static final int   decode_failed                          = 0x7f0c0003;
    public static final int   decode_succeeded                       = 0x7f0c0004;
    public static final int   encode_failed                          = 0x7f0c0005;
    public static final int   encode_succeeded                       = 0x7f0c0006;
    public static final int   gridview                               = 0x7f0c0008;
    public static final int   item_touch_helper_previous_elevation   = 0x7f0c0009;
    /**
     * 0x7f0c000b is skipped between launch_product_query and quit, and 0x7f0c0012 to 0x7f0c0014
     * are skipped between split and webview.
     */
    public static final int   launch_product_query                   = 0x7f0c000a;
    public static final int   quit                                   = 0x7f0c000c;
    public static final int   restart_preview                        = 0x7f0c000d;
    public static final int   return_scan_result                     = 0x7f0c000e;
    public static final int   search_book_contents_failed            = 0x7f0c000f;
    public static final int   search_book_contents_succeeded         = 0x7f0c0010;
    public static final int   split                                  = 0x7f0c0011;
    public static final int   webview                                = 0x7f0c0015;
    /**
     * none, middle, beginning and end are listed in that order but hold 0x7f0c001d, 0x7f0c001c,
     * 0x7f0c002b and 0x7f0c001a, so their numeric order differs from the listing.
     */
    public static final int   none                                   = 0x7f0c001d;
    public static final int   middle                                 = 0x7f0c001c;
    public static final int   beginning                              = 0x7f0c002b;
    public static final int   end                                    = 0x7f0c001a;
    /**
     * bottom, both and top are also out of numeric order, at 0x7f0c002d, 0x7f0c002c and
     * 0x7f0c002e.
     */
    public static final int   bottom                                 = 0x7f0c002d;
    public static final int   both                                   = 0x7f0c002c;
    public static final int   top                                    = 0x7f0c002e;
    public static final int   triangle                               = 0x7f0c002f;
    public static final int   underline                              = 0x7f0c0030;
    /**
     * ptr_layout and the empty, progress and error ids hold 0x7f0c029c to 0x7f0c029f, far above
     * the inset and overlay entries declared after them.
     */
    public static final int   ptr_layout                             = 0x7f0c029c;
    public static final int   empty                                  = 0x7f0c029d;
    public static final int   progress                               = 0x7f0c029e;
    public static final int   error                                  = 0x7f0c029f;
    /**
     * The four inset and overlay ids are consecutive from 0x7f0c0043 to 0x7f0c0046.
     */
    public static final int   insideInset                            = 0x7f0c0043;
    public static final int   insideOverlay                          = 0x7f0c0044;
    public static final int   outsideInset                           = 0x7f0c0045;
    public static final int   outsideOverlay                         = 0x7f0c0046;

    /**
     * This group's values range between 0x7f0c01bd and 0x7f0c02c3 in no order; exceptionLayout,
     * declared last, has the smallest value.
     */
    public static final int   exception_img                          = 0x7f0c01be;
    public static final int   iv_loading_anim                        = 0x7f0c02c1;
    public static final int   iv_loading_first                       = 0x7f0c01f8;
    public static final int   tv_loading_anim                        = 0x7f0c02c3;
    public static final int   tv_loading_dialog                      = 0x7f0c01f9;
    public static final int   excetion_hint                          = 0x7f0c01bf;
    public static final int   app_progressbar                        = 0x7f0c01c0;
    public static final int   exceptionLayout                        = 0x7f0c01bd;

    /**
     * The dialog part ids run from 0x7f0c01ec to 0x7f0c01f3; cancel_btn, declared last among them,
     * holds 0x7f0c01ef, between message and single_line. The pickers follow at 0x7f0c01f6 and
     * 0x7f0c01f7.
     */
    public static final int   layout                      = 0x7f0c01ec;
    public static final int   title                       = 0x7f0c01ed;
    public static final int   message                     = 0x7f0c01ee;
    public static final int   single_line                 = 0x7f0c01f0;
    public static final int   neutral_btn                 = 0x7f0c01f1;
    public static final int   second_line                 = 0x7f0c01f2;
    public static final int   confirm_btn                 = 0x7f0c01f3;
    public static final int   cancel_btn                  = 0x7f0c01ef;
    public static final int   datePicker1            	  = 0x7f0c01f6;
    public static final int   timePicker1                 = 0x7f0c01f7;

}
