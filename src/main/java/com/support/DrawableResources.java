/*
 * Lists drawable constants for exception and empty-data images, pager and tab indicators, title
 * bar buttons, search and switch controls, and a loading footer. Every value starts with 0x7f02,
 * and no two in the class are equal. The listing follows the names rather than the numbers:
 * exception_image comes first yet holds 0x7f02005a, above the several entries after it. As literal
 * static final ints, they are compiled into each caller.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class DrawableResources {

    public static final int   exception_image                        = 0x7f02005a;
    /**
     * app_new_exception_image and exception_image are separate constants with different values, so
     * swapping one name for the other changes which number callers pass.
     */
    public static final int   app_new_exception_image                = 0x7f020002;
    public static final int   app_pager_indicator_selected           = 0x7f020003;
    public static final int   app_pager_indicator_unselected         = 0x7f020004;
    public static final int   app_vercle_line                        = 0x7f020007;
    public static final int   bg                                     = 0x7f02000e;
    public static final int   check_left_btn                         = 0x7f020032;
    public static final int   check_right_btn                        = 0x7f020033;
    public static final int   check_single_btn                       = 0x7f020034;
    /**
     * The custom_tab_indicator family is consecutive from 0x7f02003c to 0x7f020043, covering the
     * base, the divider and each selected or unselected state.
     */
    public static final int   custom_tab_indicator                   = 0x7f02003c;
    public static final int   custom_tab_indicator_divider           = 0x7f02003d;
    public static final int   custom_tab_indicator_selected          = 0x7f02003e;
    public static final int   custom_tab_indicator_selected_focused  = 0x7f02003f;
    public static final int   custom_tab_indicator_selected_pressed  = 0x7f020040;
    public static final int   custom_tab_indicator_unselected        = 0x7f020041;
    public static final int   custom_tab_indicator_unselected_focused = 0x7f020042;
    public static final int   custom_tab_indicator_unselected_pressed = 0x7f020043;
    /**
     * From downbutton_corne onward the values jump widely, for example 0x7f020050, then
     * 0x7f0200ca, then 0x7f020148, so neighbours in the listing need not be numeric neighbours.
     */
    public static final int   downbutton_corne                       = 0x7f020050;
    public static final int   fast_clean_fresh_white                 = 0x7f0200ca;
    public static final int   left_btn                               = 0x7f020148;
    public static final int   left_btn_select                        = 0x7f020149;
    /**
     * The entries from mm_title_back_btn through mmtitle_bg_alpha run without gaps from 0x7f02015b
     * to 0x7f020164.
     */
    public static final int   mm_title_back_btn                      = 0x7f02015b;
    public static final int   mm_title_back_focused                  = 0x7f02015c;
    public static final int   mm_title_back_normal                   = 0x7f02015d;
    public static final int   mm_title_back_pressed                  = 0x7f02015e;
    public static final int   mm_title_btn_focused                   = 0x7f02015f;
    public static final int   mm_title_btn_menu_normal               = 0x7f020160;
    public static final int   mm_title_btn_normal                    = 0x7f020161;
    public static final int   mm_title_btn_pressed                   = 0x7f020162;
    public static final int   mm_title_right_btn                     = 0x7f020163;
    public static final int   mmtitle_bg_alpha                       = 0x7f020164;
    public static final int   no_data_image                          = 0x7f02016d;
    public static final int   qrcode_scan_line                       = 0x7f02017a;
    public static final int   right_btn                              = 0x7f02017f;
    public static final int   right_btn_select                       = 0x7f020180;
    /**
     * The search clear images are a normal and pressed pair, one value apart.
     */
    public static final int   search_clear_normal                    = 0x7f020186;
    public static final int   search_clear_pressed                   = 0x7f020187;
    public static final int   sel_click_bg                           = 0x7f02018a;
    public static final int   sel_edittext_clear                     = 0x7f02018c;
    public static final int   single_btn                             = 0x7f0201c9;
    public static final int   single_btn_select                      = 0x7f0201ca;
    /**
     * The switch_ entries run from 0x7f0201cf to 0x7f0201d3 in declaration order.
     */
    public static final int   switch_bottom                          = 0x7f0201cf;
    public static final int   switch_btn_normal                      = 0x7f0201d0;
    public static final int   switch_btn_pressed                     = 0x7f0201d1;
    public static final int   switch_frame                           = 0x7f0201d2;
    public static final int   switch_mask                            = 0x7f0201d3;
    public static final int   top_menu_textcolor                     = 0x7f0201da;
    public static final int   vpi__tab_indicator                     = 0x7f0201eb;
    /**
     * xlistview_footer_loading holds 0x7f0201f9, the largest value in the class.
     */
    public static final int   xlistview_footer_loading               = 0x7f0201f9;

}
