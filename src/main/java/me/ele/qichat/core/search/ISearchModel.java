/*
 * Loads one page of search results and reports back through an IOnSearchListener.
 */
package me.ele.qichat.core.search;

public interface ISearchModel {
    public void load(int type, int pgno, int pgsize, String key, IOnSearchListener listener);
}
