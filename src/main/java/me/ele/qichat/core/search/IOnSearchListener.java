/*
 * Search callback: success delivers an untyped response, and error carries no detail.
 */
package me.ele.qichat.core.search;

public interface IOnSearchListener {
    public void onSuccess(Object response);

    public void onError();
}
