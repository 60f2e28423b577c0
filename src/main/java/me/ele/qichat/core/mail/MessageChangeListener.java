/*
 * Callback for an email whose read or flagged state changed after a server sync.
 */
package me.ele.qichat.core.mail;

import me.ele.qichat.app.bean.Email;

/**
 * @Description: 信件状态的改变监听
 */
public interface MessageChangeListener {

    void onMessageChange(Email email);
}
