/*
 * Login screen that validates the user name, the password and, when shown, a four-character code.
 * It then calls requestTokenUpdate behind a wait dialog, with the login button disabled until
 * finishLogin or logout re-enables it. The code row starts hidden and appears when showLoginError
 * gets ERROR_CODE_5. Code images are requested through verifyCodeRequest and arrive in
 * handleVerifyCode, which decodes the Base64 image and stops the spinner. mIsRunning is true
 * between onCreate and onDestroy.
 */
package me.ele.qichat.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.support.util.NetUtils;
import com.support.util.SpUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.LoginBaseActivity;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.util.CommonUtil;
import me.ele.qichat.core.util.StringUtils;
import me.ele.qichat.push.PushManager2;
import me.ele.qichat.ui.chat.JsonResponseHandler;
import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.OnSuccessListener;

public class LoginActivity extends LoginBaseActivity
  implements View.OnClickListener
{
  /**
   * Static flag visible to other classes, set in onCreate and cleared in onDestroy.
   */
  public static boolean mIsRunning = false;
  private OnSuccessListener codeSuccess;
  private OnErrorListener codeCallback;
  InputMethodManager inputMethodManager;
  private Button loginButton;
  private EditText emailInput;
  private JsonResponseHandler verifyCodeRequest;
  private LinearLayout verifyCodeLayout;
  private View verifyCodeDivider;
  private ImageView verifyCodeImage;
  EditText verifyCodeInput;
  /**
   * The decoded code image, recycled before it is replaced so only one bitmap is held at a time.
   */
  private Bitmap verifyBitmap;
  private ProgressBar progressBar;
  /**
   * Guards taps on the code image so a second request is not sent while one is loading;
   * hideVerifyCodeLoading clears it.
   */
  private boolean verifyCodeLoading;
  private TextWatcher textWatcher;
  private EditText passwordInput;

  public LoginActivity()
  {
    this.verifyBitmap = null;
    this.verifyCodeLoading = false;
    // The listeners are built in the constructor, but verifyCodeRequest stays null until onCreate
    // wraps them in a JsonResponseHandler.
    this.textWatcher = new SearchTextWatcher(this);
    this.verifyCodeRequest = null;
    this.codeSuccess = new LoginSuccessCallback(this);
    this.codeCallback = new LoginErrorCallback(this);
  }

  private void setVerifyCodeVisible(boolean visible)
  {
    this.verifyCodeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    this.verifyCodeDivider.setVisibility(!visible ? View.GONE : View.VISIBLE);
  }

  // A verification code always has four characters.
  private boolean isVerifyCodeValid(String code)
  {
    // Counts characters of the string form, so "12345" and "abc" both fail.
    return ("" + code).length() == 4;
  }

  private void showVerifyCodeImage(String base64Image)
  {
    // The previous bitmap is recycled and dropped first. An empty or undecodable input therefore
    // leaves no stale image and falls back to the default drawable.
    if ((this.verifyBitmap != null) && (!this.verifyBitmap.isRecycled()))
      this.verifyBitmap.recycle();
    this.verifyBitmap = null;
    if (!TextUtils.isEmpty(base64Image))
    {
      byte[] imageBytes = StringUtils.decodeBase64Str(base64Image);
      if (imageBytes != null)
      {
        Log.d("kelper", "img size:" + imageBytes.length);
        this.verifyBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
      }
    }
    if (this.verifyBitmap != null)
      this.verifyCodeImage.setImageBitmap(this.verifyBitmap);
    else
      showDefaultVerifyCode();
  }

  final boolean isVerifyCodeShown()
  {
    return this.verifyCodeLayout.getVisibility() == View.VISIBLE;
  }

  final void showDefaultVerifyCode()
  {
    this.verifyCodeImage.setImageResource(R.drawable.icon_default_verifycode);
  }

  private void showVerifyCodeLoading()
  {
    this.verifyCodeLoading = true;
    this.progressBar.setVisibility(View.VISIBLE);
  }

  final void hideVerifyCodeLoading()
  {
    this.verifyCodeLoading = false;
    this.progressBar.setVisibility(View.GONE);
  }

  @Override
  protected void handleVerifyCode(String image)
  {
    setVerifyCodeVisible(true);
    showVerifyCodeImage(image);
    hideVerifyCodeLoading();
  }

  @Override
  protected void showLoginError(String code, String msg)
  {
    // ERROR_CODE_3 is shown only while the code row is visible; other codes always reach the base
    // handler.
    if (AppConstants.ERROR_CODE_3.equals(code))
    {
      if (isVerifyCodeShown())
        super.showLoginError(code, msg);
    }
    else
      super.showLoginError(code, msg);
    if (AppConstants.ERROR_CODE_5.equals(code))
    {
      // A new code image is requested only when the row was hidden, so repeated code-5 errors
      // don't reload it; the row is shown either way.
      if (!isVerifyCodeShown())
        ChatApi2.getLoginVerifyCode("" + this.emailInput.getText(), this.verifyCodeRequest);
      setVerifyCodeVisible(true);
    }
  }

  @Override
  protected void finishLogin()
  {
    super.finishLogin();
    this.loginButton.setEnabled(true);
    // Push channels are set up once the login completes.
    PushManager2.initPushChannel(App.context);
  }

  @Override
  public String getPageName()
  {
    return "登录页面";
  }

  @Override
  public boolean isSupportSwipeBack()
  {
    return false;
  }

  @Override
  protected void logout()
  {
    super.logout();
    this.loginButton.setEnabled(true);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.ivVerifyCode:
      if (!this.verifyCodeLoading)
      {
        ChatApi2.getLoginVerifyCode("" + this.emailInput.getText(), this.verifyCodeRequest);
        showVerifyCodeLoading();
      }
      break;
    case R.id.btn_login:
    {
      // Checks stop at the first failure with a toast: network, then blank fields (user name
      // trimmed, password not), then the code length when the row is shown.
      if (!NetUtils.isConnected(this.context))
      {
        CommonUtil.showToast("当前网络未连接，请检查网络");
        break;
      }
      String userName = this.emailInput.getText().toString().trim();
      String password = this.passwordInput.getText().toString();
      if ((userName.equals("")) || (password.equals("")))
      {
        CommonUtil.showToast("用户名或密码未填写");
        break;
      }
      String verifyCode = "";
      if (isVerifyCodeShown())
      {
        verifyCode = "" + this.verifyCodeInput.getText();
        if (!isVerifyCodeValid(verifyCode))
        {
          CommonUtil.showToast("验证码错误");
          break;
        }
      }
      showWaitDialog(false);
      // Disabled to block repeat submits while the token request is pending; finishLogin and
      // logout turn it back on.
      this.loginButton.setEnabled(false);
      requestTokenUpdate(userName, password, verifyCode);
      break;
    }
    case R.id.btn_forget_password:
      startActivity(new Intent(this, RestorePwdActivity.class));
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    // Clears the flag that AppStartActivity set from the local token check.
    AppStartActivity.mForceUpdateToken = false;
    mIsRunning = true;
    AppConstants.isLoginActivity = false;
    this.loginButton = ((Button)findViewById(R.id.btn_login));
    this.emailInput = ((EditText)findViewById(R.id.edit_email));
    this.emailInput.addTextChangedListener(this.textWatcher);
    this.passwordInput = ((EditText)findViewById(R.id.edit_password));
    this.verifyCodeLayout = ((LinearLayout)findViewById(R.id.llCode));
    this.verifyCodeDivider = findViewById(R.id.vCodeSpit);
    this.verifyCodeInput = ((EditText)findViewById(R.id.etVerifyCode));
    this.verifyCodeImage = ((ImageView)findViewById(R.id.ivVerifyCode));
    this.verifyCodeImage.setOnClickListener(this);
    this.progressBar = ((ProgressBar)findViewById(R.id.progressBar));
    // Prefills the user name last saved under QiChat_UserName.
    String userName = (String)SpUtils.get(this.context, "QiChat_UserName", "");
    this.emailInput.setText(userName);
    this.loginButton.setOnClickListener(this);
    if (!NetUtils.isConnected(this.context))
      CommonUtil.showToast("当前网络未连接，请检查网络");
    this.inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    findViewById(R.id.btn_forget_password).setOnClickListener(this);
    setVerifyCodeVisible(false);
    // Built here because it needs the activity. It reads the "image" and "code" keys and is given
    // codeSuccess and codeCallback.
    this.verifyCodeRequest = new JsonResponseHandler(this, this.codeSuccess, this.codeCallback).addDataKey("image").addCodeKey("code");
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    mIsRunning = false;
    // Passing an empty string recycles the held bitmap and resets the image to the default
    // drawable.
    showVerifyCodeImage("");
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    // Launches flagged isRelogin show a notice that the account was signed in elsewhere.
    if (getIntent().getBooleanExtra("isRelogin", false))
      CommonUtil.showToast("此账号已在别处登录");
    super.onResume();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // A touch that reaches the activity while a focused view has a window hides the soft keyboard.
    if ((event.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null))
      this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    return super.onTouchEvent(event);
  }
}
