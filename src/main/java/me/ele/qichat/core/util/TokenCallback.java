/*
 * Token request callback: success and plain error must be implemented, and the other hooks do
 * nothing.
 */
package me.ele.qichat.core.util;

public abstract class TokenCallback {

	public void onVerifyCodeReceive(String res) {
	}

	public abstract void onError();

	public abstract void onSuccess(String result);

	public void onError(String title, String message) {
	}

}
