package com.taldatec.ele_android;

/**
 * Style IDs; each value must match its entry in the compiled resource table.
 */
public final class R$style {
    public static final int AppBaseTheme = 0x7f070000;
    public static final int shop_dialog = 0x7f070037;
}
