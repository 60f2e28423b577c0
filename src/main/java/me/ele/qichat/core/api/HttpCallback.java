/*
 * Listener for one asynchronous request: it receives either the status code and body, or an
 * exception.
 */
package me.ele.qichat.core.api;

public interface HttpCallback {
    public void onSuccess(int responseCode, String string);
    public void onFailure(Exception e);
}
