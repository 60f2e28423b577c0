/*
 * Receives the outcome of a channel lookup: the channel or the failure.
 */
package me.ele.qichat.core.db;

import me.ele.qichat.app.bean.ChannelBean;

public interface ChannelCallback {
	void onSuccess(ChannelBean channel);

	void onFailure(Exception e);
}
