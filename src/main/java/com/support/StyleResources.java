/*
 * Lists style constants for card views, page and tab indicators, and several dialogs. Each is a
 * literal static final int with the 0x7f07 prefix and a value distinct from the others, and the
 * constants are declared in ascending value order.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class StyleResources {

    public static final int   CardView                               = 0x7f07000a;
    public static final int   CardView_Dark                          = 0x7f07000b;
    public static final int   CardView_Light                         = 0x7f07000c;
    public static final int   CustomCirclePageIndicator              = 0x7f07000d;
    public static final int   CustomDialog                           = 0x7f07000e;
    public static final int   CustomLinePageIndicator                = 0x7f07000f;
    public static final int   CustomProgressDialog                   = 0x7f070010;
    public static final int   CustomTabPageIndicator                 = 0x7f070011;
    public static final int   CustomTabPageIndicator_Text            = 0x7f070012;
    public static final int   CustomTitlePageIndicator               = 0x7f070013;
    public static final int   CustomUnderlinePageIndicator           = 0x7f070014;
    public static final int   CustomeDialogAlert                     = 0x7f070015;
    /**
     * The values skip 0x7f070016 to 0x7f07001a before OptionDialog, and later skip 0x7f07001d and
     * 0x7f070021.
     */
    public static final int   OptionDialog                           = 0x7f07001b;
    public static final int   SlideAnimationStyle                    = 0x7f07001c;
    /**
     * StyledIndicators shares its name with an AttrResources constant that holds a different
     * value, so qualify it with the class name where both apply.
     */
    public static final int   StyledIndicators                       = 0x7f07001e;
    public static final int   TextAppearance_TabPageIndicator        = 0x7f07001f;
    public static final int   Theme_PageIndicatorDefaults            = 0x7f070020;
    public static final int   Widget_IconPageIndicator               = 0x7f070022;
    public static final int   Widget_TabPageIndicator                = 0x7f070023;
    public static final int   Widget_TabPageIndicator_TabTwoLines    = 0x7f070024;

}
