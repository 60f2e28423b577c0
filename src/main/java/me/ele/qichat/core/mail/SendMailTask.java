/*
 * Sends a MailMessage over SMTP off the main thread, then stores a copy marked seen in folder 1 of
 * the shared MailManager. sendMail builds the multipart body from cached parts, file attachments
 * and inline file links. It then connects with the account's credentials and sends to every
 * recipient. onPostExecute passes the boolean result and the message to the listener on the main
 * thread.
 */
package me.ele.qichat.core.mail;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.support.util.Logger;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.bean.MailMessage;

final class SendMailTask extends AsyncTask<MailMessage, Void, Boolean> {
    final OnSendResultListener callback;
    MailMessage message;

    SendMailTask(OnSendResultListener l) {
        callback = l;
    }

    /**
     * @param info the mail object
     */
    protected Boolean sendMail(MailMessage... info) {
        try {
            message = info[0];
            MailAccount account = info[0].getFromAccount();
            String smtpHost = account.getSendhost();
            String from = account.getUsername();

            // Host, STARTTLS and port go onto the JVM-wide system properties; a send port of 0
            // skips setting mail.smtp.port.
            Properties props = System.getProperties();
            props.put("mail.smtp.host", smtpHost);
            props.put("mail.smtp.starttls.enable", "true");
            if (account.getSendpost() != 0)
                props.put("mail.smtp.port", account.getSendpost() + "");
            Session session = Session.getDefaultInstance(props, null);


            MimeMessage msg = new MimeMessage(session);
            msg.setSentDate(new Date());

            msg.setFrom(new InternetAddress(from));// set sender

            // These run without checking the arrays for null, so a null To, Cc or Bcc array throws
            // here and the send returns false.
            MailSender.addToRecipients(msg, info[0]);
            MailSender.addCcRecipients(msg, info[0]);
            MailSender.addBccRecipients(msg, info[0]);
            msg.setSubject(info[0].getSubject());//set subject

            Multipart multipart = new MimeMultipart("related");

            MailSender.mBox.getFolder(MailSender.TEMP);
            // 添加图片和附件到新邮件中
            for (int j = 0; j < info[0].getAttachs().size(); j++) {
                MailMessage.Attach attach = info[0].getAttachs().get(j);

                // An attachment without a path is taken from the part cache for MailSender.TEMP by
                // name. On a miss, putBodypart is given an Email carrying the attachment's uid and
                // type and the folder for that type, and the cache is read again.
                if (TextUtils.isEmpty(attach.path)) {// 内嵌入图片
                    Email mail = new Email();// email object
                    mail.setUID(attach.uid);
                    mail.setType(attach._type);

                    BodyPart part = MailUtils.inputStreamMaps[MailSender.TEMP].get(attach.name);

                    if (part == null) {

                        try {
                            MailUtils.putBodypart(mail, MailSender.mBox.getFolder(attach._type), attach.name);
                            part = MailUtils.inputStreamMaps[MailSender.TEMP].get(attach.name);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (part != null) {
                        multipart.addBodyPart(part);
                    }

                } else {// 添加附件
                    MimeBodyPart image = new MimeBodyPart();
                    FileDataSource fds = new FileDataSource(attach.path);
                    image.setDataHandler(new DataHandler(fds));
                    image.setFileName(attach.name);
                    multipart.addBodyPart(image);
                }


            }

            String html = MailSender.embedInlineFiles(info[0].getContent(), multipart, 0);

            MimeBodyPart textBodyPart = new MimeBodyPart();
            // The body text is encoded as utf-8, as for drafts.
            textBodyPart.setText(html, "utf-8", "html");
            // Index 0 puts the HTML body ahead of the attachment and image parts.
            multipart.addBodyPart(textBodyPart, 0);

            msg.setContent(multipart);
            Transport transport = session.getTransport("smtp");
            try {
                // transport.close in finally runs whether connect or send fails, and that failure
                // still reaches the outer catch.
                transport.connect(smtpHost, account.getUsername(), account.getPassword());
                transport.sendMessage(msg, msg.getAllRecipients());
            } finally {
                transport.close();
            }
            // Reached only after a successful send; the seen flag is set on the local message
            // before it is appended to folder 1.
            msg.setFlag(Flags.Flag.SEEN, true);
            // A failure while storing the sent copy is printed but does not change the true
            // result.
            try {
                synchronized (MailSender.mBox) { // the folders are shared by the mail threads; see MailManager.receiveMessages
                    MailSender.mBox.getFolder(1).addMessages(new Message[]{msg});
                    MailSender.mBox.getFolder(1).close(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any other exception is printed, logged and turns into a false result for the
            // listener.
            e.printStackTrace();
            if (e != null) {
                Logger.e("APP_ERROR", e.getMessage() + "");
            }
            return false;
        }
        return true;
    }

    protected void deliverResult(Boolean result) {
        callback.onSendResult(result, message);
    }

    @Override
    protected Boolean doInBackground(MailMessage[] params) {
        return sendMail(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }
}
