/*
 * Callback that reports an action's outcome with a long extra value; ACTION_DEL identifies a
 * delete.
 */
package me.ele.qichat.core.mail;

public interface ResultCallback
{
	final static int ACTION_DEL = 0x01;
	public void onResult(int action, boolean result, long extra);
}
