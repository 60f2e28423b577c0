/*
 * Builds a MIME message from a MailMessage off the main thread and appends it, flagged as a draft,
 * to the account's drafts folder over IMAP. doInBackground runs saveDraft, and onPostExecute
 * passes the boolean result and the message to the listener on the main thread. Any exception
 * during the build, connect or append makes the result false.
 */
package me.ele.qichat.core.mail;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sun.mail.imap.IMAPFolder;
import com.support.util.Logger;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import me.ele.qichat.app.App;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.bean.MailMessage;
import me.ele.qichat.core.util.ConfigStore;

final class SaveDraftTask extends AsyncTask<MailMessage, Void, Boolean> {
    final OnSendResultListener callback;
    /**
     * Set from the first parameter in saveDraft so deliverResult can hand it back together with
     * the result.
     */
    MailMessage message;

    SaveDraftTask(OnSendResultListener l) {
        callback = l;
    }

    protected Boolean saveDraft(MailMessage... params) {
        message = params[0];

        MailAccount account = message.getFromAccount();
        String imapHost = account.getReceivehost();
        String from = account.getUsername();

        try {
            Properties props = System.getProperties();
            // Secure IMAP and the English folder name are the default; accounts in the configured
            // domain switch to plain IMAP and that domain's drafts folder. A missing config or
            // email entry throws inside the try, so the save reports false.
            props.setProperty("mail.store.protocol", "imaps");

            String draftFolder = "Drafts";
            if (account.getUsername().contains("@" + ConfigStore.getConfig(App.context).getEmail().postfix)) {
                props.setProperty("mail.store.protocol", "imap");
                draftFolder = "草稿";
            }

            props.setProperty("mail.imaps.partialfetch", "false");
            props.setProperty("mail.imap.starttls.enable", "true");

            Session session = Session.getDefaultInstance(props, null);
            MimeMessage mimeMsg = new MimeMessage(session);
            mimeMsg.setFrom(new InternetAddress(from));// set sender

            // Each recipient kind is added only when its array is non-null and non-empty.
            if (params[0].getToArray() != null && params[0].getToArray().length > 0)
                MailSender.addToRecipients(mimeMsg, params[0]);
            if (params[0].getCopyToArray() != null
                    && params[0].getCopyToArray().length > 0)
                MailSender.addCcRecipients(mimeMsg, params[0]);
            if (params[0].getBccArray() != null && params[0].getBccArray().length > 0)
                MailSender.addBccRecipients(mimeMsg, params[0]);

            mimeMsg.setSubject(params[0].getSubject());

            Multipart multipart = new MimeMultipart("related");
            MailSender.mBox.getFolder(MailSender.TEMP);
// 添加图片和附件到新邮件中
            for (int j = 0; j < params[0].getAttachs().size(); j++) {
                MailMessage.Attach info = params[0].getAttachs().get(j);

                // An attachment without a path reuses a body part cached in
                // MailUtils.inputStreamMaps under its name and is dropped if none is cached; one
                // with a path is read from the file and named info.name.
                if (TextUtils.isEmpty(info.path)) {// 附件或内嵌入图片
                    BodyPart part = MailUtils.inputStreamMaps[MailSender.TEMP].get(info.name);

                    if (part != null) {
                        multipart.addBodyPart(part);
                    }
                } else {// 添加附件
                    MimeBodyPart image = new MimeBodyPart();
                    FileDataSource fds = new FileDataSource(info.path);
                    image.setDataHandler(new DataHandler(fds));
                    image.setFileName(info.name);
                    multipart.addBodyPart(image);
                }
            }

            String html = MailSender.embedInlineFiles(params[0].getContent(), multipart, 0);

            MimeBodyPart textBodyPart = new MimeBodyPart();
            textBodyPart.setText(html, "utf-8", "html");
            // Inserted at index 0 so the HTML body comes before the attachment and image parts in
            // the related multipart.
            multipart.addBodyPart(textBodyPart, 0);

            mimeMsg.setContent(multipart);//将整理好的bodypart放进去

            mimeMsg.setFlag(Flags.Flag.DRAFT, true);// set the flag to draft

            Store store = session.getStore();

            // Connects to the account's receive host with its own username and password; closing
            // in finally releases the store even when the folder open or append fails.
            store.connect(imapHost, account.getUsername(), account.getPassword());
            try {
                IMAPFolder drafts = (IMAPFolder) store.getFolder(draftFolder);
                drafts.open(Folder.READ_WRITE);
                Message[] msgs = {mimeMsg};
                drafts.addMessages(msgs);
            } finally {
                store.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e != null)
                Logger.e("APP_ERROR", e.getMessage() + "");
            return false;
        }
        return true;
    }

    protected void deliverResult(Boolean result) {
        callback.onSendResult(result, message);
    }

    @Override
    protected Boolean doInBackground(MailMessage[] params) {
        return saveDraft(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }
}
