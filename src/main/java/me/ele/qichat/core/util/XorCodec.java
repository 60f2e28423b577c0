package me.ele.qichat.core.util;

import me.ele.qichat.app.AppConstants;

/**
 * The older mail password scheme: each character XOR-ed with the app key. XOR is its own inverse,
 * so encode also turns a value stored under the old scheme back into the plain text.
 */
public class XorCodec {

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        byte[] key = AppConstants.getKey();
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key[i % key.length] & 0xff));
        }
        return new String(chars);
    }
}
