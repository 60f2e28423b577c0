package me.ele.qichat.core.mail;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import me.ele.qichat.app.App;
import me.ele.qichat.app.bean.MailMessage;

/**
 * an util class to realize sending mail functionality
 */
public class MailSender {

    /**
     * Mailbox used by the send and draft tasks. It is assigned here only when send creates the
     * manager.
     */
    public static MailManager mBox;
    /**
     * Used by both tasks as the index into MailUtils.inputStreamMaps and as the getFolder
     * argument.
     */
    public static int TEMP;

    static String embedInlineFiles(String text, Multipart multipart, int index) throws MessagingException {
        int curr = text.indexOf("file://", index);
        if (curr != -1) {
            int end = text.indexOf("\"", curr);
            if (end == -1) {
                return text;
            }
            CharSequence cs = text.subSequence(curr, end);
            CharSequence path = text.subSequence(curr + "file://".length(), end);

            File file = new File(path.toString());

            // replace rewrites every copy of this link, so a repeated link is attached only once.
            // A missing file still has its link rewritten, but no part is added.
            text = text.replace(cs.toString(), "cid:" + file.getName());
            if (file.exists()) {
                FileDataSource fds = new FileDataSource(file);
                MimeBodyPart image = new MimeBodyPart();
                DataHandler handler = new DataHandler(fds);
                image.setDataHandler(handler);
                image.setContentID(file.getName());
                image.setFileName(file.getName());
                multipart.addBodyPart(image);
            }
            // the replacement shortens the text, so continue from where the link started
            text = embedInlineFiles(text, multipart, curr);
        }

        return text;
    }

    /**
     * add a set of recipients
     *
     * @param msg         the original message
     * @param emailObject the mail object
     * @throws javax.mail.MessagingException
     */
    static void addToRecipients(MimeMessage msg, MailMessage emailObject)
            throws MessagingException {
        String[] addressesStr = emailObject.getToArray();
        // Empty entries leave null slots in the array.
        InternetAddress[] addresses = new InternetAddress[addressesStr.length];
        for (int i = 0; i < addressesStr.length; i++) {
            if (!TextUtils.isEmpty(addressesStr[i]))
                addresses[i] = new InternetAddress(addressesStr[i]);
        }
        msg.addRecipients(Message.RecipientType.TO, addresses);
    }

    /**
     * add a set of recipients
     *
     * @param msg         the original message
     * @param emailObject the mail object
     * @throws MessagingException
     */
    static void addCcRecipients(MimeMessage msg,
                                MailMessage emailObject) throws MessagingException {
        // No CC recipients are added when the list is empty.
        if (emailObject.getCopyToArray().length != 0) {
            String[] addressesStr = emailObject.getCopyToArray();
            InternetAddress[] addresses = new InternetAddress[addressesStr.length];
            for (int i = 0; i < addressesStr.length; i++) {
                if (!TextUtils.isEmpty(addressesStr[i]))
                    addresses[i] = new InternetAddress(addressesStr[i]);
            }
            msg.addRecipients(Message.RecipientType.CC, addresses);
        }
    }

    /**
     * add a set of recipients
     *
     * @param msg         the original message
     * @param emailObject the mail object
     * @throws javax.mail.MessagingException
     */
    static void addBccRecipients(MimeMessage msg,
                                 MailMessage emailObject) throws MessagingException {
        String[] addressesStr = emailObject.getBccArray();
        InternetAddress[] addresses = new InternetAddress[addressesStr.length];
        for (int i = 0; i < addressesStr.length; i++) {
            if (!TextUtils.isEmpty(addressesStr[i]))
                addresses[i] = new InternetAddress(addressesStr[i]);
        }
        msg.addRecipients(Message.RecipientType.BCC, addresses);
    }

    /**
     * save mail to draft box
     *
     * @param mEmailObject the mail object
     */
    public static void saveCG(final MailMessage mEmailObject, OnSendResultListener l) {
        // Runs on the shared thread pool, so several saves may run at once.
        new SaveDraftTask(l).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mEmailObject);
    }

    /**
     * @param mEmailObject the mail object
     */
    public static void send(final MailMessage mEmailObject, OnSendResultListener l) {
        // With no manager yet, the manager is created first and send is called again from its
        // connect callback, which also sets mBox here.
        if (MailManager.instance == null) {
            mBox = MailManager.getInstance(App.context, new SendAfterConnect(mEmailObject, l));
        } else {
            new SendMailTask(l).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mEmailObject);
        }
    }
}
