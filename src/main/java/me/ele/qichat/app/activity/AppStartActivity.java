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
  public static boolean mForceUpdateToken = false;
  static int startCount;
  private final String adDurationKey = "ad_duration";
  private final String adMd5Key = "ad_md5";
  private final int flagFailed = 1;
  private final int flagSuccess = 2;
  private final int flagTimeout = 4;
  Handler handler = new SplashHandler(this);
  private final String loadingHashKey = "loading_hash";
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

  private boolean startImService(String paramString1, String paramString2)
  {
    boolean bool;
    if ((!paramString1.equals("")) && (!paramString2.equals("")))
    {
      LogUtils.i("enter login.........");
      long l1 = System.currentTimeMillis();
      loginWithCredentials(paramString1, paramString2);
      LogUtils.i("login time: " + (System.currentTimeMillis() - l1));
      bool = true;
    }
    else
    {
      logout();
      bool = false;
    }
    return bool;
  }

  public void enterChatActivity()
  {
    AppConstants.isLoginActivity = false;
    String str1 = getIntent().getStringExtra("chatName");
    String str2 = getIntent().getStringExtra("chatCNName");
    int i = getIntent().getIntExtra("chatType", 0);
    Intent localIntent = new Intent();
    localIntent.setClass(this.context, ChatActivityNew.class);
    localIntent.putExtra("chatName", str1);
    localIntent.putExtra("chatCNName", str2);
    localIntent.putExtra("chatType", i);
    startActivity(localIntent);
    finish();
  }

  private void fetchLoadingPage()
  {
    ChatApi.getLoadingPage("" + SpUtils.get(App.getInstance(), "ad_md5", ""), new AdConfigCallback(this));
  }

  final boolean hasCachedLoadingPage()
  {
    return !TextUtils.isEmpty("" + SpUtils.get(App.getInstance(), "loading_hash", ""));
  }

  final void preloadLoadingImage(String paramString)
  {
    String str = ChatApi2.getImageUrl(paramString);
    ImageLoader.getInstance().loadImageSync(str);
    SpUtils.put(App.getInstance(), "loading_hash", paramString);
  }

  // Moves on once the splash step (4) and a login result (1 = failed, 2 = succeeded) are both in.
  final void dispatchNextStep()
  {
    LogUtils.d("kelper", "mFlag:" + this.loadFlags);
    if (this.loadFlags == 6)
    {
      mForceUpdateToken = TokenManager.getInstance().isLocalTokenValidation();
      if (mForceUpdateToken)
        super.finishLogin();
      else
        super.logout();
    }
    else if (this.loadFlags >= 5)
    {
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
      String str1 = ((String)SpUtils.get(this.context, "QiChat_UserName", "")).trim();
      String str2 = (String)SpUtils.get(this.context, "QiChat_PWD", "");
      String str3 = getIntent().getStringExtra("chatName");
      if ((str3 != null) && (str3.trim().length() > 0))
      {
        if (AppConstants.VAR_STATUS_LOGINED.equals("1"))
          enterChatActivity();
        else if ((str2.equals("")) || (str1.equals("")))
          logout();
        else
          startImService(str1, str2);
      }
      else
        startImService(str1, str2);
    }
  }

  @Override
  protected void finishLogin()
  {
    this.loadFlags |= 2;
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
    this.loadFlags |= 1;
    dispatchNextStep();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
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
  protected void showLoginError(String paramString1, String paramString2)
  {
  }
}
