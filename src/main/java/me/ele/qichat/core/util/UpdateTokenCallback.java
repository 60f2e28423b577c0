/*
 * Links the token fetch to the update check. On failure it logs and reports a failed check. On
 * success it posts the update request with the token to updateListener.
 */
package me.ele.qichat.core.util;

import com.support.util.Logger;
import me.ele.qichat.core.api.ChatApi;

class UpdateTokenCallback extends TokenCallback {

	final UpdateChecker updateChecker;

	UpdateTokenCallback(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	@Override
	public void onError() {
		Logger.i("获取 Token 失败！无法查检更新！");
		this.updateChecker.showCheckFailed();
	}

	@Override
	public void onSuccess(String token) {
		ChatApi.postUpdateRequest(token, this.updateChecker.updateListener);
	}
}
