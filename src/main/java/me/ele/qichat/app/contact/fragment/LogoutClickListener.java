/*
 * Handles both buttons of the logout confirmation dialog that UserCenterFragment shows. OK clears
 * stored credentials, notifications, the push registration, the token and the cached user. It then
 * asks MQTTUtil to disconnect and leaves the switch to the login screen to LogoutConnectListener.
 * Cancel only dismisses the dialog.
 */
package me.ele.qichat.app.contact.fragment;

import android.view.View;

import com.eldaza.mqttsdk.MQTTUtil;
import com.support.util.MemberLoader;
import com.support.util.PrefsUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.service.ImServiceManager;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.push.PushManager2;

class LogoutClickListener implements View.OnClickListener {
   /**
    * Package-visible so LogoutConnectListener can reach the fragment, its main activity and its
    * dialog through this listener.
    */
   final UserCenterFragment userCenterFragment;

   LogoutClickListener(UserCenterFragment userCenterFragment) {
      this.userCenterFragment = userCenterFragment;
   }

   @Override
   public void onClick(View v) {
      // One instance is set as both the OK and the cancel listener, so the clicked view id selects
      // the branch; any other id does nothing.
      switch (v.getId()) {
         case R.id.ok_btn:
            // Clear local login state, then disconnect MQTT before returning to the login screen
            PrefsUtils.put(this.userCenterFragment.getActivity().getApplicationContext(), "update_channel", false);
            PushManager2.clearAllNotification(this.userCenterFragment.mainActivity);
            // This loading dialog is not closed here; UserCenterFragment.onDestroy calls
            // MemberLoader.dismiss.
            MemberLoader.showLoadDialog(0.2F, this.userCenterFragment.mainActivity, true);
            ImServiceManager.stopIMService(this.userCenterFragment.mainActivity);
            PrefsUtils.put(this.userCenterFragment.mainActivity, "QiChat_PWD", "");
            PrefsUtils.put(this.userCenterFragment.mainActivity, "QiChat_Login_Status", "");
            // The work code stored in preferences decides which locally stored organization data
            // is removed.
            ContactRepository.clearLocalOrgs((String) PrefsUtils.get(App.context, "QiChat_work_code", ""));
            PushManager2.unregisterPush(App.context);
            TokenManager.getInstance().forceClearToken();
            AppConstants.VAR_PWD = "";
            AppConstants.VAR_STATUS_LOGINED = "0";
            AppConstants.setUserInfo(null);
            MQTTUtil.getInstance();
            // Navigation to the login screen happens in the LogoutConnectListener callbacks, not
            // in this method.
            MQTTUtil.disConnect(new LogoutConnectListener(this));
            break;
         case R.id.cancel_btn:
            // confirmDialog is assigned by UserCenterFragment right before it shows the dialog, so
            // it is set while these buttons can be clicked.
            this.userCenterFragment.confirmDialog.dismiss();
            break;
      }

   }
}
