/*
 * Callbacks through which mail results reach their consumer. They carry per-message info,
 * per-message content, and a per-folder finish signal with a newMail flag and an int from.
 */
package me.ele.qichat.core.mail;

import me.ele.qichat.app.bean.Email;

public interface MailCallback {
    /**
     * 接收信件信息
     * folderIndex:信件所在目录索引
     */
    public void onReceiveMailInfo(Email mail, int folderIndex);

    /**
     * 接收信件内容
     */
    public void onReceiveMailContent(Email mail, int folderIndex);

    /**
     * 信件数据接收完毕
     * folderIndex:目录索引
     */
    public void onFinish(int folderIndex, boolean newMail, int from);
    
}
