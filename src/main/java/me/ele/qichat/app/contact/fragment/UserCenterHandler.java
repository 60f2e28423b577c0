/*
 * Tied to UserCenterFragment, this handler ignores message content and runs the same local logout
 * for every message. It hides the loading dialog, blanks the stored password and login status, and
 * drops the token. It then resets the in-memory login variables, opens LoginActivity, dismisses
 * the confirmation dialog, finishes the main activity and cancels notification 0.
 */
package me.ele.qichat.app.contact.fragment;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.support.util.MemberLoader;
import com.support.util.PrefsUtils;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.core.util.TokenManager;

/**
 * Clears the stored login state and returns to the login screen.
 */
class UserCenterHandler extends Handler {
   final UserCenterFragment fragment;

   /**
    * The no-argument Handler constructor binds to the Looper of the thread that creates the
    * fragment's field.
    */
   UserCenterHandler(UserCenterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void handleMessage(Message msg) {
      MemberLoader.dismiss();
      PrefsUtils.put(this.fragment.mainActivity, "QiChat_PWD", "");
      PrefsUtils.put(this.fragment.mainActivity, "QiChat_Login_Status", "");
      TokenManager.getInstance().forceClearToken();
      AppConstants.VAR_PWD = "";
      AppConstants.VAR_STATUS_LOGINED = "0";
      Intent intent = new Intent(this.fragment.mainActivity, LoginActivity.class);
      this.fragment.startActivity(intent);
      // Requires that the exit dialog has been created, because a null confirmDialog would throw
      // here before the activity finishes.
      this.fragment.confirmDialog.dismiss();
      this.fragment.mainActivity.finish();
      ((NotificationManager) App.getInstance().getSystemService("notification")).cancel(0);
   }
}
