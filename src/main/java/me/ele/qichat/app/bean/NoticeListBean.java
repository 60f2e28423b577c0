package me.ele.qichat.app.bean;

import java.io.Serializable;

/**
 * 类名  : NoticeListBean
 */
public class NoticeListBean implements Serializable {
    /**
     * A fixed version id keeps serialized notices readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 是否已经读取
     */
    private String isread = "1";
    /**
     * 公告编号
     */
    private String notice_id;
    /**
     * 公告标题
     */
    private String notice_title;
    /**
     * 是否是模板公告（默认为 "0"）
     */
    private String rc = "0";
    /**
     * Creator and date are kept as raw strings; nothing here parses or checks their format.
     */
    private String create_oper;
    private String create_date;
    private String firstimg;


    /**
     * @return the create_date
     */
    public String getCreate_date() {
        return create_date;
    }


    /**
     * @return the create_oper
     */
    public String getCreate_oper() {
        return create_oper;
    }


    /**
     * The accessor is getFirstImg while the field is firstimg, so bean tools see the property as
     * "firstImg".
     */
    public String getFirstImg() {
        return firstimg;
    }

    /**
     * Defaults to "1", so a notice whose read flag was never set reports as read.
     */
    public String getIsread() {
        return isread;
    }

    /**
     * @return the notice_id
     */
    public String getNotice_id() {
        return notice_id;
    }

    /**
     * @return the notice_title
     */
    public String getNotice_title() {
        return notice_title;
    }

    /**
     * @return the rc
     */
    public String getRc() {
        return rc;
    }

    /**
     * @param create_date the create_date to set
     */
    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    /**
     * @param create_oper the create_oper to set
     */
    public void setCreate_oper(String create_oper) {
        this.create_oper = create_oper;
    }

    public void setFirstImg(String firstimg) {
        this.firstimg = firstimg;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    /**
     * @param notice_id the notice_id to set
     */
    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    /**
     * @param notice_title the notice_title to set
     */
    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    /**
     * @param rc the rc to set
     */
    public void setRc(String rc) {
        this.rc = rc;
    }
}
