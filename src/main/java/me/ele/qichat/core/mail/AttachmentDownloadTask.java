/*
 * Downloads one named attachment of an email on a background thread into that email's cache folder
 * and reports progress and the outcome to the listeners held in MailUtils. The body part comes
 * from MailUtils.inputStreamMaps for the email's type. If it is not there, the message is fetched
 * again by UID from the shared folder and the part is registered first. While the copy runs, the
 * key made of UID plus file name sits in MailUtils.DOWN_LIST, and it is removed before each return
 * of fetchAttachment. Bytes go to a ".temp" file that is renamed to the final name only after the
 * whole stream has been copied.
 */
package me.ele.qichat.core.mail;

import android.os.AsyncTask;

import com.sun.mail.imap.IMAPFolder;
import com.support.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.BodyPart;

import me.ele.qichat.app.App;
import me.ele.qichat.app.bean.Email;

/**
 * Each instance runs once, as AsyncTask allows, so MailUtils.downloadFile creates a new task for
 * every file.
 */
final class AttachmentDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Taken from the first execute argument and read again on the main thread when listeners are
     * notified.
     */
    String fileName;

    /**
     * Progress total: either the stream's available bytes or an estimate from the part size, set
     * before copying starts.
     */
    int totalSize;

    final Email email;

    AttachmentDownloadTask(Email email) {
        this.email = email;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        synchronized (MailSender.mBox) { // the folders are shared by the mail threads; see MailManager.receiveMessages
            return fetchAttachment(params);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDownloadFinished(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onDownloadProgress(values);
    }

    protected Boolean fetchAttachment(String... params) {
        this.fileName = params[0];
        // Key is the UID concatenated with the name, e.g. UID 42 and "a.pdf" give "42a.pdf".
        MailUtils.DOWN_LIST.add(email.getUID() + fileName);
        BodyPart bodyPart = null;
        try {
            IMAPFolder folder = MailSender.mBox.getFolder(email.getType());
            // Uses the part cached by MailUtils.saveSrcs or by an earlier download; only on a miss
            // is the message read from the server.
            bodyPart = MailUtils.inputStreamMaps[email.getType()].get(fileName);
            if (bodyPart == null) {
                MailUtils.putBodypart(email, folder, fileName);
                bodyPart = MailUtils.getBodyPart(fileName, email.getType());
            }

        } catch (Exception e) {
            // A lookup failure leaves bodyPart null, so the check below reports failure.
            e.printStackTrace();
        }
        if (bodyPart == null) {
            MailUtils.DOWN_LIST.remove(email.getUID() + fileName);
            return false;
        }
        String cacheDir = MailUtils.getCacheDir(App.getInstance(), email);
        File temp = new File(cacheDir + "/" + fileName + ".temp");
        File target = new File(cacheDir + "/" + fileName);
        // Rejects names that resolve outside the cache folder, such as ones with "../", before any
        // file is created.
        if (!isInsideDir(new File(cacheDir), temp) || !isInsideDir(new File(cacheDir), target)) {
            MailUtils.DOWN_LIST.remove(email.getUID() + fileName);
            return false;
        }
        BufferedInputStream in = null;
        OutputStream os = null;
        try {

            InputStream inputStream = bodyPart.getInputStream();
            // When available() gives 0, the part's reported size is scaled by 4/5, e.g. 1000
            // becomes 800.
            totalSize = inputStream.available();
            if (totalSize == 0) {
                totalSize = bodyPart.getSize();
                totalSize *= 4;
                totalSize /= 5;
            }
            in = new BufferedInputStream(inputStream);

            os = new BufferedOutputStream(new FileOutputStream(temp));

            byte buffer[] = new byte[1024];
            int len = 0;
            int readIndex = 0;
            // Each chunk of up to 1 KB is flushed, and the running total is published. Listeners
            // therefore get cumulative counts, which can pass an estimated totalSize.
            while ((len = in.read(buffer)) > 0) {

                os.write(buffer, 0, len);

                os.flush();

                readIndex = readIndex + len;
                publishProgress(readIndex);
            }
            // Reached only after the loop ends without an exception, so an interrupted copy leaves
            // just the ".temp" file.
            temp.renameTo(target);
        } catch (Exception e) {
            // The partial temp file is removed; the finally block still runs after false is chosen
            // as the result.
            try {
                temp.delete();
            } catch (Exception e1) {
            }
            LogUtils.e("ELE_ERROR", "" + e.getMessage());

            e.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            MailUtils.DOWN_LIST.remove(email.getUID() + fileName);
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and links first. The file must lie strictly below the base, so
     * the base itself fails, and any I/O error counts as outside.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix) && filePath.length() > prefix.length();
        } catch (Exception e) {
            return false;
        }
    }

    protected void onDownloadFinished(Boolean result) {
        // A null result counts as failure. On success, index equals total, which signals
        // completion to listeners.
        boolean successful = result == null ? false : result;
        if (successful) {
            for (int i = 0; i < MailUtils.listeners.size(); i++) {
                MailUtils.listeners.get(i).onRise(email.getType(), fileName, totalSize, totalSize);
            }
        } else {
            for (int i = 0; i < MailUtils.listeners.size(); i++) {
                MailUtils.listeners.get(i).onError(email.getType(), fileName);
            }
        }
    }

    protected void onDownloadProgress(Integer... values) {
        // Cumulative byte count published by the copy loop.
        int index = values[0];
        for (int i = 0; i < MailUtils.listeners.size(); i++) {
            MailUtils.listeners.get(i).onRise(email.getType(), fileName, index, totalSize);
        }
    }
}
