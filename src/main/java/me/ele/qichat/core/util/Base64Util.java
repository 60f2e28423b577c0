package me.ele.qichat.core.util;

import android.util.Base64;

/**
 * Base64 without line breaks for encoding; decoding accepts line breaks and padding as sent by the server.
 */
public class Base64Util {

    public static byte[] encode(byte[] content) {
        return Base64.encode(content, Base64.NO_WRAP);
    }

    /** Returns null when the text is not valid Base64. */
    public static byte[] decode(String content) {
        try {
            return Base64.decode(content, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
