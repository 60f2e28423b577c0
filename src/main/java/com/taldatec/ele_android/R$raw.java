package com.taldatec.ele_android;

/**
 * Raw resource ID for the beep sound, resolved against the compiled table.
 */
public final class R$raw {
    public static final int beep = 0x7f050000;
}
