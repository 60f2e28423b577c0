package me.ele.qichat.app.contact.model;

/**
 * 联系人类型
 */
public enum ContactType {

    /**
     * Ordinals are stored in Contact2.type and used as view types, so reordering changes both.
     */
    DEFAULT,//默认，包括企业通讯录，公众号
    TAG,//标签
    CONTACT//联系人
}
