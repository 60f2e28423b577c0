/*
 * Lets a signed-in user change their password from a form whose header confirm button reaches
 * onBtnAmendOnClick through onChildClick. The three inputs are checked locally first. Then the old
 * password is compared with the copy saved under QiChat_PWD, and only after that is a token
 * requested. ChangePwdTokenCallback receives the old, new and confirmed passwords, plus an
 * AmendPwdCallback that holds the new one.
 */
package me.ele.qichat.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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

  public void onBtnAmendOnClick(View view)
  {
    EditText oldPwdInput = (EditText)findViewById(R.id.et_oldpwd);
    EditText newPwdInput = (EditText)findViewById(R.id.et_newpwd);
    EditText confirmPwdInput = (EditText)findViewById(R.id.et_newpwd_again);
    // Checks stop at the first failure, so only one toast appears: empty fields first, then a
    // mismatch between the two new entries, then the strength rules from StringUtils.
    if (TextUtils.isEmpty(oldPwdInput.getText()))
      tos("原密码不能为空");
    else if (TextUtils.isEmpty(newPwdInput.getText()))
      tos("新密码不能为空");
    else if (TextUtils.isEmpty(confirmPwdInput.getText()))
      tos("确认新密码不能为空");
    else if (!newPwdInput.getText().toString().equals(confirmPwdInput.getText().toString()))
      ToastUtils.show(this, "两次输入的密码不一致", Toast.LENGTH_SHORT);
    else if (!StringUtils.isPasswordValidate("" + newPwdInput.getText()))
      tos(StringUtils.getPasswordValidateError(newPwdInput.getText().toString()));
    else
    {
      String oldPwd = oldPwdInput.getText().toString();
      // The old password is checked only against the locally stored value. Because the field is
      // already known to be non-empty, a missing stored value (default "") always fails here.
      if (!oldPwd.equals((String)SpUtils.get(this, "QiChat_PWD", "")))
        ToastUtils.show(this, "原密码错误", Toast.LENGTH_SHORT);
      else
      {
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        AmendPwdCallback amendPwdCallback = new AmendPwdCallback(this, newPwd);
        // The wait dialog goes up before the token request, whose callbacks carry the rest of the
        // change.
        showWaitDialog(true);
        TokenManager.getInstance().getToken(new ChangePwdTokenCallback(this, oldPwd, newPwd, confirmPwd, amendPwdCallback));
      }
    }
  }

  @Override
  public void onChildClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_headtext:
      onBtnAmendOnClick(view);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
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
  protected void showLoginError(String code, String msg)
  {
  }
}
