/*
 * Settings screen that keeps two toggles in sync with the stored shake and sound preferences for
 * new messages. For users that ConfigStore.isWhiteName accepts, it also shows a manager-mode
 * button. The button's state is fetched through ChatApi.getManagerMode and flipped through
 * ChatApi.updateManagerMode, and each request's callback object receives this activity. Other
 * users have the manager-mode row and its divider hidden.
 */
package me.ele.qichat.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.ConfigStore;

import org.json.JSONArray;

public class MessageNotifySettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
	private View managerModeLayout;

	private View bottomDivider;

	Button managerModeButton;

	/**
	 * Local view of the manager-mode state, starting as off; toggleManagerMode asks the server for
	 * the inverse of this value.
	 */
	boolean managerModeOn = false;

	@Override
	public String getPageName()
	{
		return "新消息通知设置页面";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify_setting);
		setHead("消息设置");

		ToggleButton tButton = (ToggleButton) findViewById(R.id.toggleButton);
		ToggleButton tbSound = (ToggleButton) findViewById(R.id.tbSound);
		// The listener is attached before setChecked, so restoring a stored true value fires
		// onCheckedChanged, which writes the same value back to ConfigStore.
		tButton.setOnCheckedChangeListener(this);
		tButton.setChecked(ConfigStore.isNewMsgIsShake(activity));
		tbSound.setOnCheckedChangeListener(this);
		tbSound.setChecked(ConfigStore.isNewMsgIsSound(activity));

		managerModeLayout = findViewById(R.id.layout_manager_mode);
		managerModeButton = (Button) findViewById(R.id.btn_manager_mode);
		bottomDivider = findViewById(R.id.bottom_divider);

		if (ConfigStore.isWhiteName(this))
		{
			managerModeLayout.setVisibility(View.VISIBLE);
			bottomDivider.setVisibility(View.VISIBLE);

			// The button shows the closed drawable until the loadManagerMode request below
			// returns.
			managerModeButton.setBackgroundResource(R.drawable.toggle_btn_close);

			loadManagerMode();

			managerModeButton.setOnClickListener(new SettingClickListener(this));

		}
		else
		{
			managerModeLayout.setVisibility(View.GONE);
			bottomDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载管家模式。
	 */
	private void loadManagerMode()
	{
		showWaitDialog(true);
		// The status query takes a JSON array holding only the current user's id.
		JSONArray users = new JSONArray();
		users.put(AppConstants.getUserId());
		ChatApi.getManagerMode(users, new NotifyStatusCallback(this));
	}

	/**
	 * 设置管家模式。
	 */
	final void toggleManagerMode()
	{
		showWaitDialog(true);
		// Only the opposite state is sent; managerModeOn itself is not changed in this method.
		boolean open = !managerModeOn;
		ChatApi.updateManagerMode(open, new NotifyToggleCallback(this));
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Both toggles share this listener, so the view id decides which preference gets the new
		// state.
		if (buttonView.getId() == R.id.toggleButton)
		{
			ConfigStore.setNewMsgIsShake(activity, isChecked);
		}
		else if (buttonView.getId() == R.id.tbSound)
		{
			ConfigStore.setNewMsgIsSound(activity, isChecked);
		}
	}

}
