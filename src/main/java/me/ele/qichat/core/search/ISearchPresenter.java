/*
 * Presenter entry points, each taking a search type and a key.
 */
package me.ele.qichat.core.search;

public interface ISearchPresenter {
    public void reset(int type, String key);

    public void get(int type, String key);
}
