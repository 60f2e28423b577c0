/*
 * Serializable picture entry that pairs an id with its url and a msg string.
 */
package me.ele.qichat.app.bean;

import java.io.Serializable;

/**
 * 类名 : PicIndex
 */
public class PicIndex implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String url;
    public String msg;
}
