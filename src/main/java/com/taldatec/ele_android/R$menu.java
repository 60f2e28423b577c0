package com.taldatec.ele_android;

/**
 * Menu resource ID, resolved against the compiled resource table.
 */
public final class R$menu {
    public static final int main = 0x7f0e0001;
}
