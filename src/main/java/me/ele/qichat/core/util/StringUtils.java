/*
 * Stateless string helpers. They check input formats (email, phone, verification code, password)
 * and truncate for display, where a char below 255 counts as width 1 and any other as 2. They also
 * format dates, convert to and from UTF-8, Base64, hex and URL encoding, and take uppercase pinyin
 * initials via PinYinUtils.
 */
package me.ele.qichat.core.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import me.ele.qichat.R;
import me.ele.qichat.app.App;

import com.support.util.Logger;

public final class StringUtils {

    public static final java.lang.String TAG = "StringUtil";

    public final static String DEFAULT_DATA_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Uppercase hex digits, indexed by a 4-bit value in encodeHexStr.
     */
    public static final char digital[] = "0123456789ABCDEF".toCharArray();

    public static final java.lang.String EMPTY_STRING = "";

    public static final java.lang.String CHARSET_NAME_UTF8 = "UTF-8";

    /**
     * A local part of 1–256 allowed chars, then '@', a label starting with a letter or digit, and
     * one or more dot-separated labels; matches() requires the whole string to fit.
     */
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\" + "@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\" + ".[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    public static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("^[0-9]{11}$");


    /**
     * Pattern.matcher throws NullPointerException for null input.
     */
    public static boolean isEmailFormat(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    public static boolean isPhoneNumberFormat(String phoneNumber) {
        return PHONE_NUMBER_PATTERN.matcher(phoneNumber).matches();
    }

    public static boolean isVerifyCodeValidation(String verifyCode) {
        // Appending "" turns null into "null", which has four letters, so null returns false
        // instead of throwing.
        verifyCode += "";
        return (verifyCode.length() == 6);
    }

    public static boolean isEmptyOrNull(String str) {
        return str == null || EMPTY_STRING.equals(str);
    }

    public static boolean isIdentity(String value) {
        return value.length() == 4;
    }

    public static String ShortenCn(String s, int index) {
        return ShortenCn(s, index, "…", 2);
    }

    /**
     * Chars are weighted 1 below 255 and 2 otherwise, and the cut happens once the running width
     * passes index - number.
     */
    public static String ShortenCn(String s, int index, String leftover, int number) {
        if ("".equals(s) || s == null || s.trim().equals("")) {
            return "";
        }
        // A leftover at least as long as the input is dropped, so it is not used as the marker.
        if (leftover.length() >= s.length()) {
            leftover = "";
        }
        //utf-8编码，英文字符占一个字节，而中文汉字2至3个字节。因此直接取子串不行
        StringBuffer sb = new StringBuffer();
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c);
            if (c < (char) 255) {
                count++;
            } else {
                count += 2;
            }
            // The char that crosses the limit is replaced by leftover unless it is the last char,
            // in which case the whole string stays. For "你好世界啊" with index 6 and number 2, the
            // limit is 4; the widths run 2, 4, 6, so the result is "你好…".
            if (count > index - number) {
                if (i < s.length() - 1) {
                    sb.delete(sb.length() - 1, sb.length());
                    sb.append(leftover);
                }
                break;
            }
        }
        return sb.toString();
    }

    /**
     * 检查密码，合法则返回空串，否则返回错误提示
     */
    public static String getPasswordValidateError(String value) {
        // Length is checked first, so a value that fails both checks gets only the length message.
        String errorInfo = "";
        if (!isPasswordLengthValid(value)) {
            errorInfo = App.getInstance().getString(R.string.password_check_len_error_tip);
        } else if (!isPasswordCharsValid(value)) {
            errorInfo = App.getInstance().getString(R.string.password_check_char_error_tip);
        }
        return errorInfo;
    }

    /*
     * 检查密码长度
     */
    private static boolean isPasswordLengthValid(String value) {
        boolean isValid = false;
        if (value != null) {
            int len = value.length();
            // Accepts 10 to 20 chars; null is invalid.
            if (len > 9 && len < 21) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 检查密码有效性
     */
    public static boolean isPasswordValidate(String value) {
        boolean isValid = isPasswordLengthValid(value)
                && isPasswordCharsValid(value);
        return isValid;
    }

    /*
     * 检查密码
     */
    private static boolean isPasswordCharsValid(String value) {
        boolean isValid = false;
        if (value != null) {
            // Each regex tests whether its class occurs anywhere in the value. A valid password
            // has no whitespace, and at least one char that is not an ASCII letter or digit, one
            // lowercase letter, one uppercase letter and one digit. "Abcdefgh1!" passes;
            // "Abcdefgh12" fails for lack of a symbol.
            boolean isSpace = value.matches(".*?\\s+.*?");
            boolean isNormal = value.matches(".*?[^a-zA-Z\\d]+.*?");
            boolean isLowercase = value.matches(".*?[a-z]+.*?");
            boolean isUpperCase = value.matches(".*?[A-Z]+.*?");
            boolean isNumber = value.matches(".*?[\\d]+.*?");
            if (!isSpace && isNormal && isLowercase && isUpperCase && isNumber) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 截取的字符  中文 2个字符
     */
    public static String charSubString(String str, int bytes) {

        // Stops when the weighted width equals bytes or passes it. When it passes, the char that
        // crossed is removed unless it is the last char, so "a你b" with 2 gives widths 1 and 3 and
        // returns "a".
        StringBuffer sb = new StringBuffer();
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            sb.append(c);
            if (c < (char) 255) {
                // 如果是数字 字母 加1
                count++;
            } else {
                // 如果是中文 字加2
                count += 2;
            }
            if (count > bytes) {
                if (i < str.length() - 1) {
                    sb.delete(sb.length() - 1, sb.length());
                }

                break;
            } else if (count == bytes) {
                break;
            }
        }

        return sb.toString();
    }

    /**
     * 获取字符串的字节数  中文 2个字符
     */
    public static int getCharLength(String str) {
        // Same weighting as charSubString: "a你" gives 1 + 2 = 3.
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < (char) 255) {
                // 如果是数字 字母 加1
                length++;
            } else {
                // 如果是中文 字加2
                length += 2;
            }
        }
        return length;

    }


    /**
     * 获取给定长度的字符串 .... 超过部分省略
     */
    public static String trimString(String src, int length) {

        return trimString(src, length, "…");

    }

    /**
     * 获取给定长度的字符串
     *
     * @param src           待处理的字符串
     * @param length        指定长度
     * @param appendContent 如果新字符串长度超过length则截取去掉的后面的部分
     */
    public static String trimString(String src, int length, String appendContent) {

        // Returns "." when appendContent is null or empty, when length is shorter than
        // appendContent, or when src is null.
        String result = ".";
        if (appendContent != null && appendContent.length() > 0) {
            int contentLength = appendContent.length();

            if (length < contentLength) {
                result = ".";
            } else if (src == null) {
                result = ".";
            } else {
                result = src;
                if (src.length() > length) {
                    // Keeps length - contentLength chars, so the result is exactly length chars;
                    // "abcdef" with 4 and "…" gives "abc…". This counts plain chars, not the
                    // weighted width.
                    result = src.subSequence(0, length - contentLength) + appendContent;
                }
            }

        }

        return result;
    }


    public static String format(Date date) {
        String returnValue = "";
        try {
            // A new formatter is made on each call, because SimpleDateFormat is not thread-safe.
            // Output looks like 2020-01-02T03:04:05.006+0800. Any exception, such as a null date,
            // is logged and "" is returned.
            SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_DATA_TIME_FORMAT);
            returnValue = dateFormat.format(date);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * 返回第一个字符，为空时返回“无”
     */
    public static String getFirstName(String string) {
        // Returns the first UTF-16 char, or "无" for null or empty input.
        return TextUtils.isEmpty(string) ? "无" : string.substring(0, 1);
    }

    public static byte[] toBytes(String str) {
        try {
            // Null input gives null. The checked encoding exception is rethrown unchecked, so
            // callers need no try block.
            return str == null ? null : str.getBytes(CHARSET_NAME_UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String toString(byte[] bytes) {
        try {
            return bytes == null ? null : new String(bytes, CHARSET_NAME_UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String toString(byte[] bytes, String charsetName) {
        try {
            return bytes == null ? null : new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String encodeBase64Str(byte[] content) {
        return content == null ? null : new String(Base64Util.encode(content));
    }

    public static byte[] decodeBase64Str(String content) {
        return content == null ? null : Base64Util.decode(content);
    }

    public static String encodeHexStr(byte[] values) {
        if (values == null) {
            return null;
        }
        // Each byte becomes two uppercase digits, high nibble first; 0x3F gives "3F", and the
        // masks make -1 give "FF".
        char retarr[] = new char[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            retarr[i * 2] = digital[(values[i] & 0xf0) >> 4];
            retarr[i * 2 + 1] = digital[(values[i] & 0xf)];
        }
        return new String(retarr);
    }

    public static byte[] decodeHexStr(String content) {
        if (content == null) {
            return null;
        }
        char[] chars = content.toCharArray();
        // Each byte needs two digits, so an odd length throws.
        if (chars.length % 2 != 0) {
            throw new RuntimeException("hex str length must can mod 2, str:" + content);
        }
        byte[] bytes = new byte[chars.length / 2];

        // Two chars are read per byte: i is the high digit, ++i moves to the low digit, and the
        // loop step moves past both. Only 0–9 and uppercase A–F are accepted; "3F" gives 48 | 15 =
        // 63, and lowercase input throws.
        for (int i = 0; i < chars.length; i++) {
            int highbits = 0;
            if (chars[i] >= '0' && chars[i] <= '9') {
                highbits = ((chars[i] - 48) << 4);
            } else if (chars[i] >= 'A' && chars[i] <= 'F') {
                highbits = ((10 + chars[i] - 65) << 4);
            } else {
                throw new RuntimeException("unsport hex str:" + content);
            }
            int lowbits = 0;
            if (chars[++i] >= '0' && chars[i] <= '9') {
                lowbits = chars[i] - 48;
            } else if (chars[i] >= 'A' && chars[i] <= 'F') {
                lowbits = 10 + chars[i] - 65;
            } else {
                throw new RuntimeException("unsport hex str:" + content);
            }
            // After ++i, i is odd, so i / 2 is the index of the byte just read.
            bytes[i / 2] = (byte) (highbits | lowbits);
        }
        return bytes;
    }

    public static String urlEncode(String url) {
        String result = "";
        try {
            // Null gives null. Spaces become "+" in this form encoding, and if encoding fails, ""
            // is returned.
            result = url == null ? null : URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取名字的拼音首字母（大写），若首字符不是字母，则返回~符号
     */
    public static String getFirstPinYin(String name) {
        // The first char of the initials is uppercased, and a non-letter gives "~"; "李明" gives
        // "L", while "1号" gives "~".
        String pinyin = "~";
        if (TextUtils.isEmpty(name)) {
            return pinyin;
        }
        String headPinYinChar = PinYinUtils.getPinYinHeadChar(name);
        headPinYinChar = headPinYinChar.substring(0, 1).toUpperCase();
        if (headPinYinChar.matches("[a-zA-Z]+$")) {
            pinyin = headPinYinChar.toUpperCase();
        }
        return pinyin;
    }

    /**
     * Same steps and result as getFirstPinYin.
     */
    public static String getChannelFirstPinYin(String name) {
        String pinyin = "~";
        if (TextUtils.isEmpty(name)) {
            return pinyin;
        }
        String headPinYinChar = PinYinUtils.getPinYinHeadChar(name);
        headPinYinChar = headPinYinChar.substring(0, 1).toUpperCase();
        if (headPinYinChar.matches("[a-zA-Z]+$")) {
            pinyin = headPinYinChar.toUpperCase();
        }
        return pinyin;
    }


    /**
     * 判断是否只含ASCII字符
     */
    public static boolean isMessageEnglish(String str){
        // True when every char is in 0–127, which includes the empty string; null throws.
        return Pattern.matches("^[\\x00-\\x7F]*$", str);
    }
}
