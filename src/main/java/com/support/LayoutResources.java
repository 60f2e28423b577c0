/*
 * Gives layout constants for an exception screen, for loading, date-time and custom dialogs, and
 * for a progress list. All are 0x7f03-prefixed literals inlined into callers, and their
 * declaration order differs from their value order.
 */
package com.support;

/**
 * 描述:Resource文件类
 */
public final class LayoutResources {

    public static final int   app_exception                          = 0x7f03003f;
    public static final int   dialog_loading_first_coming            = 0x7f03004f;
    public static final int   dialog_datetime_pick                   = 0x7f03004e;
    public static final int   customdialog                           = 0x7f03004c;
    public static final int   layout_progress_recyclerview           = 0x7f030091;
    public static final int   loaddialog                            = 0x7f0300a1;
    public static final int   loaddialogmatch                        = 0x7f0300a2;
    public static final int   mydialog                               = 0x7f0300a4;

}
