package com.taldatec.ele_android;

/**
 * Margin dimension IDs; each value must match its entry in the compiled resource table.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin = 0x7f060008;

    public static final int activity_vertical_margin = 0x7f060009;
}
