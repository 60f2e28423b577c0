package me.ele.qichat.app.contacts;

import me.ele.qichat.app.bean.Contact;

/**
 * 联系人点击事件
 * 
 */
public interface OnContactClickListener {

    /**
     * 点击联系人
     */
    void onContactClick(Contact contact);

}
