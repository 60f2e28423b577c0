package me.ele.qichat.app.bean;

/**
 * 类名 : NoticeDetailBean
 */
public class NoticeDetailBean {
}
