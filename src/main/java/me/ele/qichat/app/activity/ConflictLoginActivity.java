/*
 * Screen shown when the account is logged in elsewhere, offering a sign-out or a fresh sign-in.
 * exitbutton0 clears notifications, stops the IM service and wipes the saved password, login
 * status, local org data and token. It then resets the global login state and only after that
 * disconnects MQTT with a listener. exitbutton1 reuses the stored username and password for a new
 * login behind a wait dialog.
 */
package me.ele.qichat.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.eldaza.mqttsdk.MQTTUtil;
import com.support.util.SpUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.LoginBaseActivity;
import me.ele.qichat.app.service.ImServiceManager;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.push.PushManager2;

public class ConflictLoginActivity extends LoginBaseActivity
{
  public void exitbutton0(View view)
  {
    PushManager2.clearAllNotification(this.activity);
    ImServiceManager.stopIMService(this.activity);
    SpUtils.put(this.activity, "QiChat_PWD", "");
    SpUtils.put(this.activity, "QiChat_Login_Status", "");
    SpUtils.put(this.activity, "QiChat_Login_Status", "");
    // Org data is cleared for the work code that is still stored, since that key is not wiped
    // above.
    ContactRepository.clearLocalOrgs((String)SpUtils.get(App.context, "QiChat_work_code", ""));
    TokenManager.getInstance().forceClearToken();
    AppConstants.VAR_PWD = "";
    AppConstants.VAR_STATUS_LOGINED = "0";
    MQTTUtil.getInstance();
    MQTTUtil.disConnect(new ConflictLoginListener(this));
  }

  public void exitbutton1(View view)
  {
    String userName = ((String)SpUtils.get(this.context, "QiChat_UserName", "")).trim();
    String password = (String)SpUtils.get(this.context, "QiChat_PWD", "");
    showWaitDialog(true);
    loginWithCredentials(userName, password);
  }

  @Override
  public String getPageName()
  {
    return "多设备登录冲突页";
  }

  @Override
  public boolean isSupportSwipeBack()
  {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_conflict_login);
    // Touching outside the window does not close it, so the user has to pick one of the buttons.
    setFinishOnTouchOutside(false);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Back sends the whole task to the background rather than finishing this screen.
      moveTaskToBack(false);
      handled = true;
    }
    else
      handled = super.onKeyDown(keyCode, event);
    return handled;
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  protected void showLoginError(String code, String msg)
  {
  }
}
