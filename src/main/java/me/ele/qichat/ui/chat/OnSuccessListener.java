/*
 * Receives from JsonResponseHandler either the data value or the raw body when the status is a
 * success.
 */
package me.ele.qichat.ui.chat;

/**
 * 处理返回成功的消息
 */
public interface OnSuccessListener {
	void onSuccess(String result);
}
