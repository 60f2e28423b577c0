/*
 * Works out the IMAP and SMTP servers for a mail account and opens an IMAP store. fillAccount
 * takes hosts and ports from the stored app config when the username's domain matches the
 * configured postfix. Otherwise it derives only the hosts from the address through getIMAPHost and
 * getSMTPHost. login keeps the last store it created in a shared static field.
 */
package me.ele.qichat.core.mail;

import android.content.Context;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

import me.ele.qichat.app.bean.Configinfo;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.core.util.ConfigStore;

public class MailAccountConfigurer {

    /**
     * Set by each login call before connecting, so it holds the latest store even when connect
     * fails.
     */
    private static Store store = null;

    private static String getIMAPHost(String host) {
        String imap;
        if (host.contains("@163.")) {
            imap = "imap.163.com";
        } else if (host.contains("@corp.example")) {
            imap = "email.corp.example";
        } else if (host.contains("@qq.com")) {
            imap = "imap.qq.com";
        } else if (host.contains("@126.com")) {
            imap = "imap.126.com";
        } else if (host.contains("@outlook.com")) {
            imap = "imap-mail.outlook.com";
        } else {
            imap = "imap." + host.substring(host.indexOf("@") + 1);
        }

        return imap;
    }

    public static void fillAccount(Context context, MailAccount account) {
        Configinfo config = ConfigStore.getConfig(context);
        // Ports are set only on this path; the fallback below leaves whatever ports the account
        // already had.
        if (config != null && config.getEmail() != null && account.getUsername().contains("@" + config.getEmail().postfix)) {
            account.setReceivehost(config.getEmail().imap_address);
            account.setReceivepost(config.getEmail().imap_port);
            account.setSendhost(config.getEmail().smtp_address);
            account.setSendpost(config.getEmail().smtp_port);
        } else {
            String host = account.getUsername();
            account.setReceivehost(getIMAPHost(host));
            account.setSendhost(getSMTPHost(host));
        }
    }

    public static String getSMTPHost(String host) {
        String smtp;
        if (host.contains("@163")) {
            smtp = "smtp.163.com";
        } else if (host.contains("@corp.example")) {
            smtp = "email.corp.example";
        } else if (host.contains("@qq.com")) {
            smtp = "smtp.qq.com";
        } else if (host.contains("@126.com")) {
            smtp = "smtp.126.com";
        } else if (host.contains("@outlook.com")) {
            smtp = "smtp-mail.outlook.com";
        } else {
            smtp = "smtp." + host.substring(host.indexOf("@") + 1);
        }
        return smtp;
    }

    /**
     * Returns null after printing the error when getStore or connect fails; STARTTLS is enabled on
     * the JVM-wide system properties, not on a private copy.
     */
    public static Store login(String host, String username, String password) {
        Properties props = System.getProperties();
        props.setProperty("mail.imap.starttls.enable", "true");
        Session session = Session.getDefaultInstance(props, null);
        try {
            store = session.getStore("imap");
            store.connect(host, username, password);
            return store;
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
