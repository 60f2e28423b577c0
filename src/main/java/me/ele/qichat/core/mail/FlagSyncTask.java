/*
 * Refreshes one email's read and flagged state from the server in the background. doInBackground
 * reads SEEN and FLAGGED for the email's UID under the shared mailbox lock, copies any difference
 * into the email and saves it. onPostExecute then tells MessageTaskManager's listeners if anything
 * changed.
 */
package me.ele.qichat.core.mail;

import android.os.AsyncTask;

import com.sun.mail.imap.IMAPFolder;

import javax.mail.Flags;
import javax.mail.Message;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.dao.EmailDao;

/**
 * @Description: 同步邮件的一致性
 */
public class FlagSyncTask extends AsyncTask<Email,Long,Boolean>{
    private Email email;
    MailManager manager;
    EmailDao emailDao;

    @Override
    protected Boolean doInBackground(Email... params) {
        // The MailManager constructor stores itself in MailSender.mBox, so this takes the same
        // lock as the other mail threads.
        synchronized (MailSender.mBox) { // the folders are shared by the mail threads; see MailManager.receiveMessages
            return syncFlags(params);
        }
    }

    private Boolean syncFlags(Email... params) {
        boolean changed = false;
        try{
            email = params[0];
            // Stamped before the server call, so the update time moves forward even when the sync
            // fails, which restarts MessageTaskManager's cooldown for this email.
            email.setUpdateTime(System.currentTimeMillis());

            manager = MailManager.instance;
            emailDao = EmailDao.getDao();
            IMAPFolder folder = manager.getFolder(email.getType());
            Message message = folder.getMessageByUID(email.getUID());
            boolean isRead = message.getFlags().contains(Flags.Flag.SEEN);
            boolean isFlagged = message.getFlags().contains(Flags.Flag.FLAGGED);

            if(email.isRead() != isRead){
                email.setRead(isRead);
                changed = true;
            }

            if(email.isFlag() != isFlagged){
                email.setFlag(isFlagged);
                changed = true;
            }

            emailDao.update(email);
        }catch (Exception e){
            // Any failure, including a UID with no message, reports no change.
            changed =false;
        }

        return changed;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        MessageTaskManager.getInstance().removeTask(email);

        if(result){
            MessageTaskManager.getInstance().messageChangeCallback(email);
        }
    }
}
