package com.taldatec.ele_android;

public final class R {
}
