/*
 * Splash screen that decides where the app goes on launch. onCreate marks the login screen as
 * active, records whether the local token is valid, fetches loading-page config when not logged in
 * and starts AdCheckThread. Login outcomes arrive through the overridden logout and finishLogin,
 * which OR a bit into loadFlags and call dispatchNextStep. That method acts only once the 4 bit is
 * also present, so navigation waits for both the splash step and a login result.
 * checkLoginAndNavigate sends first-time installs to the indicator screen and otherwise opens a
 * chat directly or starts a login with stored credentials.
 */
package me.ele.qichat.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.util.LogUtils;
import com.support.util.SpUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.LoginBaseActivity;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.push.hwpush.HwPushService;
import me.ele.qichat.push.mipush.MiPushServices;
import me.ele.qichat.ui.indicator.IndicatorActivity;

public class AppStartActivity extends LoginBaseActivity
{
  /**
   * Shared with LoginActivity, which clears it; recomputed from the local token check in onCreate
   * and in dispatchNextStep.
   */
  public static boolean mForceUpdateToken = false;
  static int startCount;
  private final String adDurationKey = "ad_duration";
  private final String adMd5Key = "ad_md5";
  private final int flagFailed = 1;
  private final int flagSuccess = 2;
  private final int flagTimeout = 4;
  Handler handler = new SplashHandler(this);
  private final String loadingHashKey = "loading_hash";
  /**
   * Accumulated outcome bits; nothing here clears them, so a failure after a success yields 7.
   */
  int loadFlags = 0;
  ImageView splashImage;

  static
  {
    startCount = 0;
  }

  private void bindViews()
  {
    this.splashImage = ((ImageView)findViewById(R.id.imageView1));
  }

  /**
   * Returns true only when both stored values are non-empty and a login was started. Otherwise it
   * goes through logout, which records the failure bit.
   */
  private boolean tryLogin(String userName, String password)
  {
    boolean loginStarted;
    if ((!userName.equals("")) && (!password.equals("")))
    {
      LogUtils.i("enter login.........");
      long startTime = System.currentTimeMillis();
      loginWithCredentials(userName, password);
      LogUtils.i("login time: " + (System.currentTimeMillis() - startTime));
      loginStarted = true;
    }
    else
    {
      logout();
      loginStarted = false;
    }
    return loginStarted;
  }

  public void enterChatActivity()
  {
    AppConstants.isLoginActivity = false;
    // chatName, chatCNName and chatType (default 0) are copied from the launching intent, so the
    // chat screen opens on the requested conversation.
    String chatName = getIntent().getStringExtra("chatName");
    String chatCNName = getIntent().getStringExtra("chatCNName");
    int chatType = getIntent().getIntExtra("chatType", 0);
    Intent intent = new Intent();
    intent.setClass(this.context, ChatActivityNew.class);
    intent.putExtra("chatName", chatName);
    intent.putExtra("chatCNName", chatCNName);
    intent.putExtra("chatType", chatType);
    startActivity(intent);
    finish();
  }

  private void fetchLoadingPage()
  {
    ChatApi.getLoadingPage("" + SpUtils.get(App.getInstance(), "ad_md5", ""), new AdConfigCallback(this));
  }

  final boolean hasCachedLoadingPage()
  {
    // True when an image hash has been stored by preloadLoadingImage.
    return !TextUtils.isEmpty("" + SpUtils.get(App.getInstance(), "loading_hash", ""));
  }

  final void preloadLoadingImage(String imageHash)
  {
    String imageUrl = ChatApi2.getImageUrl(imageHash);
    // loadImageSync blocks the calling thread, and the hash is saved only after that call returns.
    ImageLoader.getInstance().loadImageSync(imageUrl);
    SpUtils.put(App.getInstance(), "loading_hash", imageHash);
  }

  // Moves on once the splash step (4) and a login result (1 = failed, 2 = succeeded) are both in.
  final void dispatchNextStep()
  {
    LogUtils.d("kelper", "mFlag:" + this.loadFlags);
    if (this.loadFlags == 6)
    {
      // 6 is success (2) plus the 4 bit. The base finishLogin runs only if the local token is
      // still valid; otherwise the base logout runs.
      mForceUpdateToken = TokenManager.getInstance().isLocalTokenValidation();
      if (mForceUpdateToken)
        super.finishLogin();
      else
        super.logout();
    }
    else if (this.loadFlags >= 5)
    {
      // Values 5 and 7 both hold the failure bit with the 4 bit and end in the base logout; 1, 2
      // and 3 keep waiting for the 4 bit.
      mForceUpdateToken = false;
      super.logout();
    }
  }

  final void checkLoginAndNavigate()
  {
    if (!(Boolean)SpUtils.get(this, "isinstalled2.4.1", false))
    {
      startActivity(new Intent(this.activity, IndicatorActivity.class));
      finish();
    }
    else
    {
      String userName = ((String)SpUtils.get(this.context, "QiChat_UserName", "")).trim();
      String password = (String)SpUtils.get(this.context, "QiChat_PWD", "");
      String chatName = getIntent().getStringExtra("chatName");
      // When the intent names a chat target, an already logged-in state opens the chat directly,
      // and missing credentials log out without trying.
      if ((chatName != null) && (chatName.trim().length() > 0))
      {
        if (AppConstants.VAR_STATUS_LOGINED.equals("1"))
          enterChatActivity();
        else if ((password.equals("")) || (userName.equals("")))
          logout();
        else
          tryLogin(userName, password);
      }
      else
        tryLogin(userName, password);
    }
  }

  @Override
  protected void finishLogin()
  {
    this.loadFlags |= flagSuccess;
    dispatchNextStep();
  }

  @Override
  public String getPageName()
  {
    return "启动页面";
  }

  @Override
  public boolean isSupportSwipeBack()
  {
    return false;
  }

  @Override
  protected void logout()
  {
    this.loadFlags |= flagFailed;
    dispatchNextStep();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_start);
    AppConstants.isLoginActivity = true;
    bindViews();
    mForceUpdateToken = TokenManager.getInstance().isLocalTokenValidation();
    if (!AppConstants.VAR_STATUS_LOGINED.equals("1"))
      fetchLoadingPage();
    startPrefetchThread();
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
    MiPushServices.clearNotification(App.context);
    HwPushService.clearNotification(App.context);
  }

  private void startPrefetchThread()
  {
    new AdCheckThread(this).start();
  }

  @Override
  protected void showLoginError(String code, String msg)
  {
  }
}
