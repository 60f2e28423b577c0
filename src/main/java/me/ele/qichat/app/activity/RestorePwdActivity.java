/*
 * Three-step password recovery wizard shown in a ViewFlipper. First the account step (email prefix
 * or phone plus the last four ID digits) requests a verify code. Then the code is validated, and
 * finally a new password is submitted with requestKey. step indexes both the flipper page and
 * stepTitles, and goNext and goPrevious keep the two in sync. Server replies go through two
 * JsonResponseHandler instances to callback objects that receive this activity. A CountdownHandler
 * and the countdown field govern resending.
 */
package me.ele.qichat.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.support.util.ToastHelper;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.view.SimpleAlertDialog;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.StringUtils;
import me.ele.qichat.ui.chat.JsonResponseHandler;
import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.OnSuccessListener;

public class RestorePwdActivity extends BaseActivity implements View.OnClickListener
{
	// steps
	private final short STEP_ACCOUNT = 0;

	private final short STEP_VERIFY_CODE = 1;

	private final short STEP_NEW_PASSWORD = 2;

	// various statuses
	private final short ACTION_RESEND = 10;

	private final short STEP_COMPLETE = 3;

	/**
	 * Holds one of the STEP_ values 0..3; ACTION_RESEND (10) is only passed as a request type and
	 * is never stored here.
	 */
	short step = STEP_ACCOUNT;

	private ViewFlipper flipper;

	private String[] stepTitles = new String[] { "忘记密码", "填写验证码", "设置新密码" };

	String codeSentHint = "已将验证码发送至您的%s手机";

	String verifyTarget = "";

	private TextView nextButton;

	// password retrieve
	EditText emailInput;
	
	EditText identityInput;

	private EditText verifyInput;

	private EditText passwordInput;

	private EditText confirmPasswordInput;

	// curr step related
	String requestKey = "";

	private final short COUNTDOWN_SECONDS = 60;

	/**
	 * 60 means no countdown has started. needsNewCode treats 1..59 as still running.
	 */
	short countdown = COUNTDOWN_SECONDS;

	TextView timeNotice;

	TextView phoneAlert;

	@Override
	public String getPageName()
	{
		return "修改密码页面";
	}

	@SuppressLint("HandlerLeak")
	Handler waitHandler = new CountdownHandler(this);

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.tvTimeNotice:
			// resend the verify code
			onStepAction(ACTION_RESEND);
			break;
		case R.id.tvBtn:
			onNextClick();
			break;
		case R.id.iv_headback:
			goPrevious();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restorepwd);
		bindViews();
	}

	private void bindViews()
	{
		this.flipper = (ViewFlipper) findViewById(R.id.vfView);
		this.nextButton = (TextView) findViewById(R.id.tvBtn);
		this.timeNotice = (TextView) findViewById(R.id.tvTimeNotice);
		this.emailInput = (EditText) findViewById(R.id.etEmail);
		this.verifyInput = (EditText) findViewById(R.id.etVerify);
		this.passwordInput = (EditText) findViewById(R.id.etPassword);
		this.confirmPasswordInput = (EditText) findViewById(R.id.etConfirmPassword);
		this.phoneAlert = (TextView) findViewById(R.id.tvPhoneAlert);
		this.identityInput = (EditText) findViewById(R.id.etIdentity); 

		setHeadWithBackListener(stepTitles[STEP_ACCOUNT], this);

		timeNotice.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		findViewById(R.id.iv_headback).setOnClickListener(this);

		// Shared by the code-validation and password-reset requests; it reads the "code" and
		// "data" keys of the reply.
		restoreHelper = new JsonResponseHandler(context, emailCallback, emailCodeCallback).addCodeKey(
				"code").addDataKey("data");

		// email code
		emailCodeHelper = new JsonResponseHandler(context, restoreCallback, restoreCodeCallback)
				.addIsRawData(true).addCodeKey("code").addDataKey("mobile");
	}

	@SuppressWarnings("deprecation")
	private void onStepAction(int currStep)
	{
		String email, identity, password, confirm;

		switch (currStep)
		{
		case STEP_ACCOUNT:

			// Concatenating with "" turns the Editable into a String for the checks below.
			email = this.emailInput.getText() + "";
			
			identity = this.identityInput.getText() + "";
				
			
			if (TextUtils.isEmpty(email))
			{
				showTip("请输入邮箱前缀或手机号");
				return;
			}
			
			if (TextUtils.isEmpty(identity))
			{
				showTip("请输入身份证后4位");
				return;
			}

			// setWaiting ignores its requestType and only shows the wait dialog.
			setWaiting(true, step);
			ChatApi.postGetVerifyCodeRequest(email, identity, emailCodeHelper);

			break;

		case STEP_VERIFY_CODE:
			verifyCode = this.verifyInput.getText() + "";

			if (TextUtils.isEmpty(this.verifyCode))
			{
				showTip("必须输入验证码");
				return;
			}

			if (!StringUtils.isVerifyCodeValidation(this.verifyCode))
			{
				showTip("请输入有效验证码");
				return;
			}

			setWaiting(true, step);
			ChatApi.postVerifyCodeValidationRequest(requestKey, this.verifyCode, restoreHelper);
			break;
		case STEP_NEW_PASSWORD:
			password = this.passwordInput.getText() + "";
			confirm = this.confirmPasswordInput.getText() + "";

			if (TextUtils.isEmpty(password))
			{
				showTip("新密码不能为空");
				return;
			}

			// The mismatch check runs before the strength rule, so two different inputs report a
			// mismatch even when both are weak.
			if (!password.equals(confirm))
			{
				showTip("两次输入的密码不一致");
				return;
			}
			
			if (!StringUtils.isPasswordValidate(password))
			{
				showTip(StringUtils.getPasswordValidateError(password));
				return ;
			}
			setWaiting(true, step);
			ChatApi.postRestorePwdRequest(requestKey, password, confirm, restoreHelper);
			break;
		case ACTION_RESEND:
			setWaiting(true, step);
			// Resending uses savedEmail and savedIdentity rather than the current input fields.
			ChatApi.postGetVerifyCodeRequest(this.savedEmail, this.savedIdentity, emailCodeHelper);

			break;
		default:
			break;
		}
	}

	private JsonResponseHandler restoreHelper = null;

	private JsonResponseHandler emailCodeHelper;

	private OnSuccessListener emailCallback = new RestoreSuccessCallback(this);

	private OnErrorListener emailCodeCallback = new RestoreErrorCallback(this);

	private OnSuccessListener restoreCallback = new RestoreInfoCallback(this);

	OnErrorListener restoreCodeCallback = new CodeSendErrorCallback(this);

	String savedEmail = "";

	String savedIdentity = "";

	private String verifyCode = "";

	private SimpleAlertDialog tipDialog = null;

	void showTip(String tip)
	{
		// One dialog is created on first use and reused afterwards, with only its message
		// replaced.
		if (tipDialog == null)
		{
			tipDialog = new SimpleAlertDialog(this, tip);
		}

		tipDialog.setMessage(tip);
		tipDialog.show();
	}

	void onRequestFinished(short requestType)
	{
		super.closeWaitDialog();

		// A resend leaves the next button alone; every other request type re-enables it.
		if (requestType != ACTION_RESEND)
		{
			this.nextButton.setEnabled(true);
		}
	}

	private void setWaiting(boolean waitFor, short requestType)
	{
		super.showWaitDialog(waitFor);
	}

	private boolean needsNewCode()
	{
		String email = this.emailInput.getText() + "";
		
		String identity = this.identityInput.getText() + "";

		// Starts at 1 and is ANDed with three conditions, so a new code is skipped only when email
		// and identity equal non-empty saved values and countdown is 1..59. For example, the same
		// inputs with countdown 45 give 1, so the method returns false and goNext is called.
		// Countdown 60 or 0 gives 0, so a new request is sent.
		int result = 1;
		result &= !TextUtils.isEmpty(this.savedEmail)
				&& email.equals(this.savedEmail) ? 1 : 0;
		
		result &= !TextUtils.isEmpty(this.savedIdentity)
				&& identity.equals(this.savedIdentity) ? 1 : 0; 

		// 输入未变且仍在倒计时中时，不需要重新请求验证码
		result &= (countdown > 0 && countdown < COUNTDOWN_SECONDS) ? 1 : 0;

		return result == 0;
	}

	private void onNextClick()
	{
		switch (this.step)
		{
		case STEP_ACCOUNT:
			if (this.needsNewCode())
			{
				// 新邮箱，发Request：
				onStepAction(STEP_ACCOUNT);
			}
			else
			{
				goNext();
			}

			break;
		case STEP_VERIFY_CODE:
			// next with verify check
			onStepAction(STEP_VERIFY_CODE);
			break;
		case STEP_NEW_PASSWORD:

			onStepAction(STEP_NEW_PASSWORD);
			break;
		default:
			break;
		}
	}

	private void goPrevious()
	{
		// Going back from the account step makes step -1, which resets it to 0 and closes the
		// screen instead of flipping.
		this.step--;

		if (this.step >= STEP_ACCOUNT)
		{
			this.flipper.showPrevious();
			setHeadWithBackListener(stepTitles[step], this);
		}
		else
		{
			this.step = STEP_ACCOUNT;
			finish();
		}
	}

	final void goNext()
	{
		// From STEP_NEW_PASSWORD this reaches 3 (STEP_COMPLETE), so the wizard shows the success
		// toast and finishes without flipping.
		this.step++;

		if (this.step < STEP_COMPLETE)
		{
			this.flipper.showNext();
			setHeadWithBackListener(stepTitles[step], this);
		}
		else
		{
			this.step = STEP_COMPLETE;

			ToastHelper.showToast(this, "密码重置成功！", Toast.LENGTH_LONG);
			finish();
		}
	}

	private void dismissTip()
	{
		if (tipDialog != null && tipDialog.isShowing())
		{
			tipDialog.dismiss();
		}

		// Cleared so that the next showTip builds a new dialog.
		tipDialog = null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Dismissing here stops a shown tip dialog from outliving the destroyed activity.
		dismissTip();
	}

}
