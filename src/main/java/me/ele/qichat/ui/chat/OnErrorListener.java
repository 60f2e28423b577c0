/*
 * Receives the exception when a JsonResponseHandler request fails or returns a non-success status.
 */
package me.ele.qichat.ui.chat;

public interface OnErrorListener {
	void onError(Exception e);
}
