/*
 * Holds the app's process-wide state in static fields and saves the signed-in user's identity,
 * profile fields, meeting permission and a local AES key to the app preferences through
 * PrefsUtils. Reads go through lazily filled static caches that fall back to the preferences.
 * Every preference read answers "" and every write is skipped while App.context is null. Each
 * profile setter writes the preference first and then patches the cached Contact, so a contact
 * that getUserInfo has to build already carries the new value. Only getKey is synchronized; the
 * other lazy caches have no locking.
 */
package me.ele.qichat.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.support.util.PrefsUtils;

import java.security.SecureRandom;
import java.util.List;

import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.core.sync.GetContactCallback;

/**
 * app全局静态变量
 */
public class AppConstants {

    /* app运行状态 */
    public static boolean appRunning = false;

    /* 屏幕的宽度和高度 */
    public static int ScreenWidth, ScreenHeight;

    /* 登录错误码; */
    public static String ERROR_CODE_2 = "2";

    public static String ERROR_CODE_3 = "3";

    public static String ERROR_CODE_4 = "4";

    public static String ERROR_CODE_5 = "5";

    /* 服务环境: 0 内网, 1 UAT, 2 生产; ServerUrls reads it once */
    public static int DEV_ENV = 2;
    /* ApiClient: 1 test server, else production */
    public static int SERVER_TYPE = 0;
    /* MQTT broker, "tcp://host:port"; UrlConfigLoader.initHosts sets it from the cached hosts */
    public static String MQTT_SERVER_HOST = "";

    /* 图片和语音的保存目录; App.onCreate points them into the app's storage */
    public static String SAVE_IMG_PATH = "";
    public static String SAVE_SOUND_PATH = "";

    /* 登录状态 "1" 已登录 */
    public static String VAR_STATUS_LOGINED = "0";
    public static String VAR_PWD = "";
    public static boolean isLoginActivity = false;

    /* 网络状态, AppReceiver keeps them */
    public static boolean hasNetwork = true;
    public static boolean hasWifiNetwork = false;

    /* 本人所属的组织和可见的组织 */
    public static List<String> my_pk_orgs;
    public static List<String> my_visiable_orgs;

    /* IMChatContactService while it runs */
    public static Context serviceContext;

    /**
     * Preference keys. Profile fields are stored under KEY_USER_INFO followed by a Contact field
     * name. The exceptions are the work code, which has its own key, and fatpsnname, which uses a
     * literal suffix instead of a Contact constant.
     */
    private static final String KEY_USER_ID = "QiChat_UserID";
    private static final String KEY_USER_CODE = "QiChat_UserCode";
    private static final String KEY_LOGIN_NAME = "QiChat_LoginName";
    private static final String KEY_WORK_CODE = "QiChat_work_code";
    private static final String KEY_ORDER_MEETING = "QiChat_CanOrderMeeting";
    private static final String KEY_USER_INFO = "QiChat_UserInfo_";
    private static final String KEY_AES = "QiChat_LocalKey";

    /**
     * In-memory caches of the preference values; null or empty means not loaded yet.
     */
    private static String userId;
    private static String userCode;
    private static Contact userInfo;
    private static byte[] key;

    /**
     * Answers "" before App.context is set, so early callers see the same value as an unset key.
     * String.valueOf turns the stored object into text.
     */
    private static String getString(String name) {
        if (App.context == null) {
            return "";
        }
        return String.valueOf(PrefsUtils.get(App.context, name, ""));
    }

    /**
     * Writes nothing while App.context is null, so a value set that early lives only in the static
     * cache. A null value is stored as "".
     */
    private static void putString(String name, String value) {
        if (App.context != null) {
            PrefsUtils.put(App.context, name, value == null ? "" : value);
        }
    }

    /* 当前用户的id (服务器的 user id) */
    public static String getUserId() {
        // An empty id counts as not loaded, so while the stored id is also empty every call reads
        // the preferences again.
        if (TextUtils.isEmpty(userId)) {
            userId = getString(KEY_USER_ID);
        }
        return userId;
    }

    public static void setUserID(String id) {
        // Unlike the profile setters, this patches the contact only if one is already cached; a
        // contact built later reads the stored id anyway. A null id leaves the cache null, and the
        // next getUserId reads back "".
        userId = id;
        putString(KEY_USER_ID, id);
        if (userInfo != null) {
            userInfo.setId(id);
        }
    }

    /* 当前用户的工号/账号 (user_code) */
    public static String getUserCode() {
        if (TextUtils.isEmpty(userCode)) {
            userCode = getString(KEY_USER_CODE);
        }
        return userCode;
    }

    public static void setUserCode(String code) {
        userCode = code;
        putString(KEY_USER_CODE, code);
    }

    /* Called on each successful login, which also marks the session logged in. */
    public static void setLoginName(String name) {
        putString(KEY_LOGIN_NAME, name);
        // If no contact is cached, getUserInfo builds one here from preferences that already hold
        // the name written just above.
        getUserInfo().setUsername(name);
        VAR_STATUS_LOGINED = "1";
    }

    public static boolean canOrderMeeting() {
        // Boolean.parseBoolean gives false for "" and for any text other than a case-insensitive
        // "true", so an unset key means no permission.
        return Boolean.parseBoolean(getString(KEY_ORDER_MEETING));
    }

    public static void setCanOrderMeeting(boolean can) {
        putString(KEY_ORDER_MEETING, String.valueOf(can));
    }

    /**
     * The signed-in user's contact. Until the contact database hands one over (setUserInfo), it
     * is built from the fields the login answer stored.
     */
    public static Contact getUserInfo() {
        // The contact is built once and then cached. If App.context is null at that moment, every
        // field is "" and stays cached until setUserInfo(null) clears it.
        if (userInfo == null) {
            Contact contact = new Contact();
            contact.setId(getUserId());
            contact.setUsername(getString(KEY_LOGIN_NAME));
            contact.setWorkcode(getString(KEY_WORK_CODE));
            contact.setDeptcode(getString(KEY_USER_INFO + Contact.DEPTCODE));
            contact.setPostname(getString(KEY_USER_INFO + Contact.POSTNAME));
            contact.setSex(getString(KEY_USER_INFO + Contact.SEX));
            contact.setMobile(getString(KEY_USER_INFO + Contact.MOBILE));
            contact.setPsnname(getString(KEY_USER_INFO + Contact.PSNNAME));
            // The literal suffix here must match the one in setFatpsname, or a stored value is not
            // read back after a restart.
            contact.setFatpsnname(getString(KEY_USER_INFO + "fatpsnname"));
            contact.setCity_name(getString(KEY_USER_INFO + Contact.CITY_NAME));
            contact.setFatpsncode(getString(KEY_USER_INFO + Contact.FATPSNCODE));
            contact.setUser_icon(getString(KEY_USER_INFO + Contact.USER_ICON));
            contact.setEmail(getString(KEY_USER_INFO + Contact.EMAIL));
            userInfo = contact;
        }
        return userInfo;
    }

    /* Hands the signed-in user's contact to the callback. */
    public static void getUserInfo(GetContactCallback callback) {
        // The callback runs synchronously on the caller's thread before this method returns.
        callback.onGetCont(getUserInfo());
    }

    /* null drops the cached contact (logout); the next getUserInfo builds it again */
    public static void setUserInfo(Contact contact) {
        // Only replaces the cache and writes no preferences, so a contact set here is gone after a
        // restart and the next build reads the older stored fields.
        userInfo = contact;
    }

    private static void setInfo(String name, String value) {
        // Example: setInfo(Contact.SEX, v) stores v under KEY_USER_INFO + Contact.SEX, the same
        // key getUserInfo reads.
        putString(KEY_USER_INFO + name, value);
    }

    public static void setDeptCode(String v) {
        // Preference first, then getUserInfo: a contact built by that call already has v, and the
        // setter assigns it once more. The other setters below follow the same order.
        setInfo(Contact.DEPTCODE, v);
        getUserInfo().setDeptcode(v);
    }

    public static void setPostName(String v) {
        setInfo(Contact.POSTNAME, v);
        getUserInfo().setPostname(v);
    }

    public static void setWorkCode(String v) {
        // The work code uses its own key rather than the KEY_USER_INFO prefix, matching what
        // getUserInfo reads.
        putString(KEY_WORK_CODE, v);
        getUserInfo().setWorkcode(v);
    }

    public static void setSex(String v) {
        setInfo(Contact.SEX, v);
        getUserInfo().setSex(v);
    }

    public static void setMobile(String v) {
        setInfo(Contact.MOBILE, v);
        getUserInfo().setMobile(v);
    }

    public static void setPsnname(String v) {
        setInfo(Contact.PSNNAME, v);
        getUserInfo().setPsnname(v);
    }

    public static void setFatpsname(String v) {
        setInfo("fatpsnname", v);
        getUserInfo().setFatpsnname(v);
    }

    public static void setCityName(String v) {
        setInfo(Contact.CITY_NAME, v);
        getUserInfo().setCity_name(v);
    }

    public static void setFatpsncode(String v) {
        setInfo(Contact.FATPSNCODE, v);
        getUserInfo().setFatpsncode(v);
    }

    public static void setUserIcon(String v) {
        setInfo(Contact.USER_ICON, v);
        getUserInfo().setUser_icon(v);
    }

    public static void setEmail(String v) {
        setInfo(Contact.EMAIL, v);
        getUserInfo().setEmail(v);
    }

    /**
     * The 128-bit AES key of this install (AesCipher: stored mail passwords and settings). Made
     * once at random and kept in the preferences.
     */
    public static synchronized byte[] getKey() {
        // Synchronized so that two first callers cannot each generate and store a different key.
        if (key == null) {
            String stored = getString(KEY_AES);
            if (!TextUtils.isEmpty(stored)) {
                // NO_WRAP is used for both encoding and decoding, which keeps the stored text on
                // one line.
                key = Base64.decode(stored, Base64.NO_WRAP);
            } else {
                // 16 bytes make the 128-bit key. If App.context is null, putString stores nothing,
                // so this key lasts only for the current process and a later run generates a
                // different one.
                key = new byte[16];
                new SecureRandom().nextBytes(key);
                putString(KEY_AES, Base64.encodeToString(key, Base64.NO_WRAP));
            }
        }
        return key;
    }
}
