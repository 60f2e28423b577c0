/*
 * Plain holder for the common fields of a web interface reply: a numeric code and message, paging
 * and count numbers, a share string, an eid and a token, each with one getter and one setter that
 * do no checks or conversion.
 */
package com.taldatec.ele_android.WebInterfaceData;

public class BaseInfoData {
    /**
     * The int fields read back as 0 and the String fields as null until their setters have run.
     */
    private int code;
    private String msg;
    private String share;
    private int pagecount;
    private String eid;
    private String token;
    private int counts;

    public int getCode() {
        return code;
    }

    public int getCounts() {
        return counts;
    }

    public String getEid() {
        return eid;
    }

    public String getMsg() {
        return msg;
    }

    public int getPagecount() {
        return pagecount;
    }

    public String getShare() {
        return share;
    }

    public String getToken() {
        return token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
