/*
 * Collects named int constants for view attributes such as borders, card styling, indicator
 * styles, image borders and shadows, and list padding. All of them start with 0x7f01, and no two
 * in the class share a value. Each is a static final int set by a literal, so Java treats it as a
 * constant variable. That means it can serve as a switch case label, and the compiler copies its
 * value into callers' class files, so a changed value reaches callers only after they are
 * recompiled. The declarations are grouped by topic, not by value, and the numbers run with gaps
 * and jumps.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class AttrResources {
    /**
     * These are generic border, selection and stroke entries; strokeWidth here is a different
     * constant from cStrokeWidth further down, so code that reads one does not see the other.
     */
    public static final int   borderColor                   = 0x7f010000;
    public static final int   centered                      = 0x7f010001;
    public static final int   round                         = 0x7f010002;
    public static final int   selectedColor                 = 0x7f010003;
    public static final int   strokeWidth                   = 0x7f010004;
    public static final int   unselectedColor               = 0x7f010005;
    /**
     * The card options run without gaps from 0x7f010006 to 0x7f01000b.
     */
    public static final int   cardBackgroundColor           = 0x7f010006;
    public static final int   cardCornerRadius              = 0x7f010007;
    public static final int   cardElevation                 = 0x7f010008;
    public static final int   cardMaxElevation              = 0x7f010009;
    public static final int   cardUseCompatPadding          = 0x7f01000a;
    public static final int   cardPreventCornerOverlap      = 0x7f01000b;
    /**
     * contentPadding has its own value, separate from each of its four per-side variants that
     * follow it one step apart.
     */
    public static final int   contentPadding                = 0x7f01000c;
    public static final int   contentPaddingLeft            = 0x7f01000d;
    public static final int   contentPaddingRight           = 0x7f01000e;
    public static final int   contentPaddingTop             = 0x7f01000f;
    public static final int   contentPaddingBottom          = 0x7f010010;
    /**
     * No constant in this class takes 0x7f010011 through 0x7f010014, so the numbering jumps before
     * fillColor.
     */
    public static final int   fillColor                     = 0x7f010015;
    public static final int   pageColor                     = 0x7f010016;
    public static final int   radius                        = 0x7f010017;
    public static final int   snap                          = 0x7f010018;
    public static final int   strokeColor                   = 0x7f010019;
    /**
     * The c-prefixed entries are separate from strokeWidth and the other unprefixed names despite
     * their similar meanings; using the wrong one passes a different number.
     */
    public static final int   cStrokeWidth                  = 0x7f01001a;
    public static final int   cBackground                   = 0x7f01001b;
    public static final int   cTextColor                    = 0x7f01001c;
    public static final int   cIsStroke                     = 0x7f01001d;
    public static final int   cTextSize                     = 0x7f01001e;
    /**
     * The civ_ group spans 0x7f01001f to 0x7f01002b in declaration order; borderColor and
     * civ_borderColor are two distinct constants.
     */
    public static final int   civ_border                    = 0x7f01001f;
    public static final int   civ_borderColor               = 0x7f010020;
    public static final int   civ_borderWidth               = 0x7f010021;
    public static final int   civ_selector                  = 0x7f010022;
    public static final int   civ_selectorColor             = 0x7f010023;
    public static final int   civ_selectorStrokeColor       = 0x7f010024;
    public static final int   civ_selectorStrokeWidth       = 0x7f010025;
    public static final int   civ_shadow                    = 0x7f010026;
    public static final int   civ_shadowRadius              = 0x7f010027;
    public static final int   civ_shadowDx                  = 0x7f010028;
    public static final int   civ_shadowDy                  = 0x7f010029;
    public static final int   civ_shadowColor               = 0x7f01002a;
    public static final int   circularImageViewDefault      = 0x7f01002b;
    /**
     * progress shares its simple name with IdResources.progress, which holds another value, so
     * qualify it with the class name wherever both are in scope.
     */
    public static final int   progress                      = 0x7f01002c;
    public static final int   color                         = 0x7f01002d;
    public static final int   text                          = 0x7f01002e;
    /**
     * The values leap from 0x7f01002e to 0x7f010082 here, then to 0x7f010095 for lineWidth and
     * gapWidth.
     */
    public static final int   gifSource                     = 0x7f010082;
    public static final int   isOpaque                      = 0x7f010083;
    public static final int   freezesAnimation              = 0x7f010084;
    public static final int   lineWidth                     = 0x7f010095;
    public static final int   gapWidth                      = 0x7f010096;
    public static final int   showDividers                  = 0x7f010097;
    public static final int   dividerPadding                = 0x7f010098;
    /**
     * The six vpi style entries are consecutive from 0x7f010099 to 0x7f01009e; the next value,
     * 0x7f01009f, belongs to StyledIndicators, which is declared much further down.
     */
    public static final int   vpiCirclePageIndicatorStyle   = 0x7f010099;
    public static final int   vpiIconPageIndicatorStyle     = 0x7f01009a;
    public static final int   vpiLinePageIndicatorStyle     = 0x7f01009b;
    public static final int   vpiTitlePageIndicatorStyle    = 0x7f01009c;
    public static final int   vpiTabPageIndicatorStyle      = 0x7f01009d;
    public static final int   vpiUnderlinePageIndicatorStyle = 0x7f01009e;
    /**
     * layoutManager through stackFromEnd are consecutive; 0x7f0100a9 is skipped before direction.
     */
    public static final int   layoutManager                 = 0x7f0100a5;
    public static final int   spanCount                     = 0x7f0100a6;
    public static final int   reverseLayout                 = 0x7f0100a7;
    public static final int   stackFromEnd                  = 0x7f0100a8;
    public static final int   direction                     = 0x7f0100aa;
    public static final int   titles                        = 0x7f0100ab;
    public static final int   foreColor                     = 0x7f0100ac;
    public static final int   bgColor                       = 0x7f0100ad;
    public static final int   pressColor                    = 0x7f0100ae;
    /**
     * The footer and title entries continue one step at a time up to 0x7f0100b9, with the three
     * fade entries directly after.
     */
    public static final int   clipPadding                   = 0x7f0100af;
    public static final int   footerColor                   = 0x7f0100b0;
    public static final int   footerLineHeight              = 0x7f0100b1;
    public static final int   footerIndicatorStyle          = 0x7f0100b2;
    public static final int   footerIndicatorHeight         = 0x7f0100b3;
    public static final int   footerIndicatorUnderlinePadding = 0x7f0100b4;
    public static final int   footerPadding                 = 0x7f0100b5;
    public static final int   linePosition                  = 0x7f0100b6;
    public static final int   selectedBold                  = 0x7f0100b7;
    public static final int   titlePadding                  = 0x7f0100b8;
    public static final int   topPadding                    = 0x7f0100b9;
    public static final int   fades                         = 0x7f0100ba;
    public static final int   fadeDelay                     = 0x7f0100bb;
    public static final int   fadeLength                    = 0x7f0100bc;
    /**
     * StyledIndicators is declared after fadeLength but holds 0x7f01009f, next to the vpi styles;
     * StyleResources also has a StyledIndicators constant with a different value.
     */
    public static final int   StyledIndicators              = 0x7f01009f;
    /**
     * The value 0x7f0100bd is skipped here; the empty, progress and error layout entries and the
     * recycler group after them are consecutive.
     */
    public static final int   layout_empty                  = 0x7f0100be;
    public static final int   layout_progress               = 0x7f0100bf;
    public static final int   layout_error                  = 0x7f0100c0;
    public static final int   recyclerClipToPadding         = 0x7f0100c1;
    public static final int   recyclerPadding               = 0x7f0100c2;
    public static final int   recyclerPaddingTop            = 0x7f0100c3;
    public static final int   recyclerPaddingBottom         = 0x7f0100c4;
    public static final int   recyclerPaddingLeft           = 0x7f0100c5;
    public static final int   recyclerPaddingRight          = 0x7f0100c6;
    /**
     * scrollbarStyle holds the highest value in the class, 0x7f0100c7.
     */
    public static final int   scrollbarStyle                = 0x7f0100c7;

}
