/*
 * Outcome of a conflict-dialog attempt: success when the conflict screen was started, background
 * in every other case.
 */
package me.ele.qichat.core.mqtt;

public interface ConflictDialogCallback
{
	public void success();
	public void background();
}
