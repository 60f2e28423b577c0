/*
 * Completes logout once the MQTT disconnect request reports back. Success and failure run the same
 * steps: cancel notification 0, start LoginActivity, dismiss the confirmation dialog, blank the
 * user id, deinit RoomManager, clear notifications and finish the main activity. The conflict and
 * token-expiry callbacks do nothing.
 */
package me.ele.qichat.app.contact.fragment;

import android.app.NotificationManager;
import android.content.Intent;

import com.eldaza.mqttsdk.MQTTUtil.MQTTConnectListener;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.core.mqtt.dispatch.RoomManager;
import me.ele.qichat.push.PushManager2;

import org.eclipse.paho.client.mqttv3.IMqttToken;

class LogoutConnectListener implements MQTTConnectListener {
   /**
    * The fragment, its activity and its dialog are reached through this click listener's
    * package-visible field.
    */
   final LogoutClickListener logoutClickListener;

   LogoutConnectListener(LogoutClickListener logoutClickListener) {
      this.logoutClickListener = logoutClickListener;
   }

   @Override
   public void onConflict() {
   }

   @Override
   public void onFailure(Exception e) {
      // A failed disconnect still finishes the logout, because the click handler cleared local
      // login state before asking for the disconnect.
      Intent intent = new Intent(this.logoutClickListener.userCenterFragment.mainActivity, LoginActivity.class);
      ((NotificationManager) App.getInstance().getSystemService("notification")).cancel(0);
      this.logoutClickListener.userCenterFragment.startActivity(intent);
      this.logoutClickListener.userCenterFragment.confirmDialog.dismiss();
      AppConstants.setUserID("");
      RoomManager.deinit();
      PushManager2.clearAllNotification(this.logoutClickListener.userCenterFragment.getActivity());
      // Finishing comes last, after the login screen has been started through the still-attached
      // fragment.
      this.logoutClickListener.userCenterFragment.mainActivity.finish();
   }

   @Override
   public void onSuccess(IMqttToken token) {
      Intent intent = new Intent(this.logoutClickListener.userCenterFragment.mainActivity, LoginActivity.class);
      ((NotificationManager) App.getInstance().getSystemService("notification")).cancel(0);
      this.logoutClickListener.userCenterFragment.startActivity(intent);
      this.logoutClickListener.userCenterFragment.confirmDialog.dismiss();
      AppConstants.setUserID("");
      RoomManager.deinit();
      PushManager2.clearAllNotification(this.logoutClickListener.userCenterFragment.getActivity());
      this.logoutClickListener.userCenterFragment.mainActivity.finish();
   }

   @Override
   public void tokenExpire() {
   }
}
