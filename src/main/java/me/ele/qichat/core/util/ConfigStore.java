/*
 * Stores app settings in shared preferences through the static get and put helpers inherited from
 * PrefsUtils. Reminder lists, the reminder-initialized flag and mail accounts are saved under keys
 * that end with AppConstants.getUserId(), so each user has separate copies. The config blob, last
 * username, contact-database values and notification switches use one global key. Mail passwords
 * and the config pass through AesCipher on save and load.
 */
package me.ele.qichat.core.util;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.support.util.AppUtils;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Configinfo;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.webbean.Remind;

public class ConfigStore extends PrefsUtils {

    public final static String KEY_MailAccounts = "BEANS_MailAccounts";

    public final static String KEY_LastUsername = "KEY_LastUsername";

    public final static String KEY_CONFIG = "KEY_CONFIG";

    //联系人数据过期
    public final static String KEY_ContDataTimeout = "KEY_ContDataTimeout";

    //通讯录数据库密码
    public final static String KEY_ContactDBPassword = "KEY_ContactDBPassword";

    //通讯录数据库版本
    public final static String KEY_ContactDBVersion = "KEY_ContactDBVersion";
    public final static String KEY_REMINDS = "KEY_REMINDS";

    public final static String KEY_ISINITREMIND = "KEY_ISINITREMIND";
    public final static String KEY_ISWHITENAME = "KEY_ISWHITENAME";
    /**
     * Holds the int 1 once changeAllRemindClose has run; the key has no user suffix, so the
     * one-time change is skipped for every user after that.
     */
    public static final String KEY_CHANGE_REMINDS_ONCE = "KEY_CHANGE_REMINDS_ONCE_241";
    /**
     * The user id is read at call time, so the key follows whichever user is set in AppConstants
     * when the call is made.
     */
    private static String getRemindsKey() {
        return KEY_REMINDS + AppConstants.getUserId();
    }
    private static String getInitRemindKey() {
        return KEY_ISINITREMIND + AppConstants.getUserId();
    }



    private static String getMailAccountsKey() {
        return KEY_MailAccounts + AppConstants.getUserId();
    }
    /**
     * A missing key reads as "[]", which parses as an empty list; each stored password is
     * AES-decrypted in place before the list is returned.
     */
    public static List<MailAccount> getMailAccounts(Context context) {
        List<MailAccount> accounts = MailAccount.getList(get(context, getMailAccountsKey(), "[]").toString());
        for (MailAccount mailAccount : accounts) {
            mailAccount.setPassword(AesCipher.decrypt(mailAccount.getPassword()));
        }
        return accounts;
    }

    public static ArrayList<Remind> getReminds(Context context){
        return Remind.getList(get(context, getRemindsKey(), "[]").toString());
    }
    /**
     * Replaces the whole stored list; callers read with getReminds, change it and write it back.
     */
    public static void setReminds(Context context, ArrayList<Remind> reminds){
        String json = new Gson().toJson(reminds);
        put(context, getRemindsKey(), json);
    }

    /**
     * Adds two disabled defaults, at 09:00 and 18:30, only when the user has no reminders and the
     * per-user init flag is still false.
     */
    public static void addDefaultRemind(Context context){
	    ArrayList<Remind> reminds = getReminds(context);
	    if(reminds.size()<=0){
            if(isINITREMIND(context)){
                return;
            }
	        // The flag is set first, so if the user later deletes every reminder, the next call
	        // returns at the check above instead of adding the defaults again.
	        setINITREMIND(context, true);
	        Remind workStartRemind = new Remind();
	        workStartRemind.setEnable(false);
	        workStartRemind.setTag("上班签到");
	        workStartRemind.setHour(9);
	        workStartRemind.setMinute(0);
	        // Of the seven day flags, the first five are set and the last two are cleared.
	        workStartRemind.setDays(new boolean[]{true,true,true,true,true,false,false});
	        reminds.add(workStartRemind);
	        Remind workEndRemind = new Remind();
	        workEndRemind.setEnable(false);
	        workEndRemind.setTag("下班签到");
	        workEndRemind.setHour(18);
	        workEndRemind.setMinute(30);
	        workEndRemind.setDays(new boolean[]{true,true,true,true,true,false,false});
	        reminds.add(workEndRemind);
	        setReminds(context, reminds);
        }
    }

    /**
     * Disables all of the current user's reminders, but only when the app's version name equals
     * the string below and the global marker is not yet 1.
     */
    public static void changeAllRemindClose(Context context){
        if(!AppUtils.getVersionName(context).equals("2.4.1")){
            return;
        }
        // The marker is stored as an int, which matches the cast; a missing key reads as 0.
        boolean isChanged = (int) PrefsUtils.get(context, KEY_CHANGE_REMINDS_ONCE,0) == 1;
        if(isChanged){
            return;
        }
	    ArrayList<Remind> reminds = getReminds(context);
	    if(reminds!=null&&reminds.size()>0){
		    for (Remind remind : reminds) {
			    remind.setEnable(false);
		    }
		    setReminds(context, reminds);
	    }

        // The marker is written even when there were no reminders, so later calls return at the
        // check above.
        PrefsUtils.put(context, KEY_CHANGE_REMINDS_ONCE, 1);
    }


    public static boolean isINITREMIND(Context context) {
        return (boolean) get(context, getInitRemindKey(), false);
    }
    public static void setINITREMIND(Context context, boolean is) {
        put(context, getInitRemindKey(), is);
    }

    /**
     * Each password is encrypted in place, the list is serialized, and the password is decrypted
     * again. The caller's objects therefore hold plaintext afterwards, while only ciphertext is
     * written to preferences.
     */
    public static void setMailAccounts(Context context, List<MailAccount> accounts) {
        for (MailAccount mailAccount : accounts) {
            mailAccount.setPassword(AesCipher.encrypt(mailAccount.getPassword()));
        }
        Gson gson = new Gson();
        String json = gson.toJson(accounts);
        put(context, getMailAccountsKey(), json);
        for (MailAccount mailAccount : accounts) {
            mailAccount.setPassword(AesCipher.decrypt(mailAccount.getPassword()));
        }
    }
    /**
     * 用于对用户的邮箱密码进行升级。邮箱密码使用新的加密方式。
     */
    public static void upgradeMailAccounts(Context context) {
        // Passwords are loaded AES-decrypted, wrapped with XorCodec.encode and saved with AES
        // again, so getMailAccounts afterwards returns the XorCodec form.
        List<MailAccount> accounts = getMailAccounts(context);
        for(MailAccount mailAccount:accounts) {
            mailAccount.setPassword(XorCodec.encode(mailAccount.getPassword()));
        }
        // The config value is blanked next, so the next getConfig builds the built-in defaults.
        setMailAccounts(context, accounts);

        //清空配置
        put(context, KEY_CONFIG, "");
    }

    public static String getLastUsername(Context context) {
        Object lastUsername = get(context, KEY_LastUsername, "");
        return lastUsername == null ? null : lastUsername.toString();
    }

    public static void setLastUsername(Context context, String lastUsername) {
        put(context, KEY_LastUsername, lastUsername);
    }

    /**
     * Falls back to a locally built default when nothing is stored, when decryption or parsing
     * throws, or when parsing yields null.
     */
    public static Configinfo getConfig(Context context) {
        String configStr = get(context, KEY_CONFIG, "").toString();
        Configinfo config = null;
        if (!TextUtils.isEmpty(configStr)) {
            try {
                configStr = AesCipher.decrypt(configStr);

                Gson gson = new Gson();
                config = gson.fromJson(configStr, Configinfo.class);

            } catch (Exception e) {
                // Clears the value that could not be read, so later calls go straight to the
                // defaults.
                put(context, KEY_CONFIG, "");
            }
        }
        if (config == null) {
            config = new Configinfo();
            // The default has version 0: IMAP on port 143 and SMTP on port 25, both without SSL.
            config.setVersion(0);
            Configinfo.Email email = new Configinfo.Email();
            email.imap_ssl = false;
            email.imap_address = "mail.company.example";
            email.imap_port = 143;
            email.postfix = "company.example";
            email.smtp_address = "mail.company.example";
            email.smtp_port = 25;
            email.smtp_ssl = false;
            config.setEmail(email);
        }

        return config;
    }

    public static void setConfig(Context context, Configinfo config) {
        Gson gson = new Gson();
        String configStr = gson.toJson(config);
        configStr = AesCipher.encrypt(configStr);
        put(context, KEY_CONFIG, configStr);
    }

    /**
     * 清空原来的config数据
     */
    public static void upgrade1_2_2(Context context) {
        // Once the value is blank, getConfig returns defaults until setConfig stores a new config.
        put(context, KEY_CONFIG, "");
    }

    public static long getContDataTimeout(Context context) {
        return (long) get(context, KEY_ContDataTimeout, 0l);
    }

    public static void setContDataTimeout(Context context, long timeout) {
        put(context, KEY_ContDataTimeout, timeout);
    }

    public static String getContactDBPassword(Context context) {
        Object contactDBPassword = get(context, KEY_ContactDBPassword, "");
        return contactDBPassword == null ? null : contactDBPassword.toString();
    }

    public static void setContactDBPassword(Context context,
                                            String contactDBPassword) {
        put(context, KEY_ContactDBPassword, contactDBPassword);
    }

    public static int getContactDBVersion(Context context) {
        return (int) get(context, KEY_ContactDBVersion, 0);
    }

    public static void setContactDBVersion(Context context, int contactDBVersion) {
        put(context, KEY_ContactDBVersion, contactDBVersion);
    }


    /**
     * Both switches read true when never set, and neither key has a user suffix.
     */
    public static boolean isNewMsgIsShake(Context context) {
        return (boolean) get(context, "NewMsgIsShake", true);
    }

    public static void setNewMsgIsShake(Context context, boolean isShake) {
        put(context, "NewMsgIsShake", isShake);
    }

    public static boolean isNewMsgIsSound(Context context) {
        return (boolean) get(context, "NewMsgIsSound", true);
    }

    public static void setNewMsgIsSound(Context context, boolean isSound) {
        put(context, "NewMsgIsSound", isSound);
    }

    /**
     * 新消息声音提醒和震动提醒的配置
     */
    public static int getNewMsgNotifyDefaults(Context context){
        // Both switches on gives DEFAULT_VIBRATE | DEFAULT_SOUND, and only sound gives
        // DEFAULT_SOUND. Both off gives 0, which requests neither.
        int notifyDefaults = 0;
        boolean isVibrate = isNewMsgIsShake(context);
        boolean isSound= isNewMsgIsSound(context);
        if (isVibrate) {
            notifyDefaults |= Notification.DEFAULT_VIBRATE;
        }
        if (isSound) {
            notifyDefaults |= Notification.DEFAULT_SOUND;
        }
        return notifyDefaults;
    }

    /**
     * 是否为白名单
     */
    public static boolean isWhiteName(Context context){
        return  (boolean)get(context,KEY_ISWHITENAME,false);
    }
    /**
     * 设置是否为白名单
     */
    public static void setIsWhiteName(Context context, boolean white){
        put(context, KEY_ISWHITENAME, white);
    }
}
