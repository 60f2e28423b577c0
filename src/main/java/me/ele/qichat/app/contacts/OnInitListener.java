/*
 * Called at most once per registration, because the adapter drops the listener right after calling
 * onInit.
 */
package me.ele.qichat.app.contacts;

public interface OnInitListener {

    void onInit();
}
