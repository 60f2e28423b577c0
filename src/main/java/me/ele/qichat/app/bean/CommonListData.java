package me.ele.qichat.app.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One option of a picker list: the text shown (content) and the value it stands for, a string
 * (data) or a date.
 */
public class CommonListData implements Serializable {
    private String content;
    private String data;
    private Date date;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
