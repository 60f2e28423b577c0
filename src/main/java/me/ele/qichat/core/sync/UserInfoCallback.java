/*
 * Callback that stores a fetched Contact as the current user's info via AppConstants.setUserInfo,
 * and keeps a reference to its ContactBinaryDbManager.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Contact;

class UserInfoCallback implements GetContactCallback {
	final ContactBinaryDbManager holder;

	UserInfoCallback(ContactBinaryDbManager holder) {
		this.holder = holder;
	}

	@Override
	public void onGetCont(Contact info) {
		AppConstants.setUserInfo(info);
	}
}
