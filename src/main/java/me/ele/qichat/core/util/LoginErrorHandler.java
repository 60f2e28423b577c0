/*
 * Error listener for token requests: it clears the manager's in-flight flag and forwards the error
 * to TokenManager's error notification. For a ResponseCodeException with code "2" it then ends the
 * session and opens the login screen.
 */
package me.ele.qichat.core.util;

import android.content.ComponentName;
import android.content.Intent;

import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.push.PushManager2;
import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.ResponseCodeException;

class LoginErrorHandler implements OnErrorListener {
	final TokenManager authManager;

	LoginErrorHandler(TokenManager authManager) {
		this.authManager = authManager;
	}

	@Override
	public void onError(Exception e) {
		this.authManager.isRequesting = false;
		this.authManager.notifyTokenError(e);
		if(e instanceof ResponseCodeException) {
			ResponseCodeException exception = (ResponseCodeException)e;
			// code "2": the login is no longer valid, so log out and show the login screen
			if("2".equals(exception.getCode())) {
				PushManager2.unregisterPush(App.context);
				// The token is cleared and the saved password is blanked; the username stored
				// under QiChat_UserName is left as is.
				TokenManager.getInstance().forceClearToken();
				PrefsUtils.put(App.getInstance(),"QiChat_PWD","");
				// Skipped while LoginActivity reports itself running, so a second copy is not
				// started.
				if(!LoginActivity.mIsRunning) {
					Intent intent = new Intent();
					ComponentName componentName = new ComponentName(App.getInstance().getPackageName(), LoginActivity.class.getName());
					intent.setComponent(componentName);
					// NEW_TASK is required because the activity is started from the application
					// context rather than from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					App.getInstance().startActivity(intent);
				}
			}
		}
	}
}
