package com.support.util;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class CheckUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    protected CheckUtils() {
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
