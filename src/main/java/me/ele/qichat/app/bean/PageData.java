/*
 * Paging descriptor with a current page, page count, page size and total count. PageDataToJson
 * serializes only the first three; Counts is never written into the JSON.
 */
package me.ele.qichat.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class PageData
 */
public class PageData {
    private int Counts;
    private int Page;
    private int PageCount;
    private int PageSize;

    /**
     * Sets three of the four fields; Counts stays 0 until setCounts is called.
     */
    public PageData(int intPage, int intPageCount, int intPageSize) {
        this.Page = intPage;
        this.PageCount = intPageCount;
        this.PageSize = intPageSize;
    }

    /**
     * Leaves every field at 0.
     */
    public PageData() {
    }

    /**
     * Builds the JSON from the getters. For example, new PageData(2, 10, 20) yields an object with
     * Page 2, PageCount 10 and PageSize 20, and no Counts key.
     */
    public String PageDataToJson() {
        try {
            JSONObject ret = new JSONObject();
            ret.put("Page", this.getPage());
            ret.put("PageCount", this.getPageCount());
            ret.put("PageSize", this.getPageSize());
            return ret.toString();
        } catch (JSONException e) {
            // Wraps the checked JSONException so that callers do not have to declare or catch it.
            throw new RuntimeException(e);
        }
    }

    public int getCounts() {
        return this.Counts;
    }

    public int getPage() {
        return this.Page;
    }

    public int getPageCount() {
        return this.PageCount;
    }

    public int getPageSize() {
        return this.PageSize;
    }

    public void setCounts(int Counts) {
        this.Counts = Counts;
    }

    public void setPage(int Page) {
        this.Page = Page;
    }

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }
}
