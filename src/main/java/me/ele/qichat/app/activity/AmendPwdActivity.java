package me.ele.qichat.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.support.util.SpUtils;
import com.support.util.ToastUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.base.LoginBaseActivity;
import me.ele.qichat.core.util.StringUtils;
import me.ele.qichat.core.util.TokenManager;

public class AmendPwdActivity extends LoginBaseActivity
{
  @Override
  public String getPageName()
  {
    return "修改密码页面";
  }

  public void onBtnAmendOnClick(View paramView)
  {
    EditText localEditText1 = (EditText)findViewById(R.id.et_oldpwd);
    EditText localEditText2 = (EditText)findViewById(R.id.et_newpwd);
    EditText localEditText3 = (EditText)findViewById(R.id.et_newpwd_again);
    if (TextUtils.isEmpty(localEditText1.getText()))
      tos("原密码不能为空");
    else if (TextUtils.isEmpty(localEditText2.getText()))
      tos("新密码不能为空");
    else if (TextUtils.isEmpty(localEditText3.getText()))
      tos("确认新密码不能为空");
    else if (!localEditText2.getText().toString().equals(localEditText3.getText().toString()))
      ToastUtils.show(this, "两次输入的密码不一致", 0);
    else if (!StringUtils.isPasswordValidate("" + localEditText2.getText()))
      tos(StringUtils.getPasswordValidateError(localEditText2.getText().toString()));
    else
    {
      String str1 = localEditText1.getText().toString();
      if (!str1.equals((String)SpUtils.get(this, "QiChat_PWD", "")))
        ToastUtils.show(this, "原密码错误", 0);
      else
      {
        String str2 = localEditText2.getText().toString();
        String str3 = localEditText3.getText().toString();
        AmendPwdCallback localAmendPwdCallback = new AmendPwdCallback(this, str2);
        showWaitDialog(true);
        TokenManager.getInstance().getToken(new ChangePwdTokenCallback(this, str1, str2, str3, localAmendPwdCallback));
      }
    }
  }

  @Override
  public void onChildClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.btn_headtext:
      onBtnAmendOnClick(paramView);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_amendpwd);
    setHeadWithText("修改密码", "确认");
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
  protected void showLoginError(String paramString1, String paramString2)
  {
  }
}
