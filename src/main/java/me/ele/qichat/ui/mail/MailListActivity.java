/*
 * Shows the mailbox for the first configured account, with three InboxFragment tabs created on
 * first use and kept in one container, only one of them shown at a time. onCreate finds the views,
 * then initAccount either opens a setup dialog when there is no account or selects tab 0 and gets
 * the MailManager. Item and action clicks go to the fragment of currentTab. A result from the
 * settings screen removes every fragment and runs initAccount again. finish asks the current
 * fragment first, while exit skips it.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.core.mail.MailManager;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;
import me.ele.qichat.ui.mail.adapter.InboxFragment;

public class MailListActivity extends BaseActivity {
	/**
	 * requestCode_set makes onActivityResult rebuild the tabs; any other request code is handed to
	 * the current fragment.
	 */
	public static final int requestCode_set = 1, requestCode_search = 2;
	FrameLayout fragmentContainer;
	/**
	 * One slot per tab, with the index equal to the tab index. A slot is null until its tab is
	 * first selected, and it is set back to null after a settings result.
	 */
	InboxFragment[] fragments = new InboxFragment[3];
	FragmentManager fragmentManager;
	/**
	 * Read only in onActivityResult: while it is true, a settings result other than 1 leaves the
	 * fragments alone.
	 */
	boolean needsSetup = false;
	/**
	 * Index 3 is the write-mail button. It opens settings and has no fragment, and selectTab is
	 * only called with 0 to 2.
	 */
	RadioButton[] tabButtons = new RadioButton[4];
	int currentTab;
	TextView headTitle;
	public MailManager mBox;
	public MailAccount account;
	public View tabs_edit,tabs_mail;
	
	@Override
	public String getPageName() {
		return "邮箱页面";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_list);
		fragmentContainer = (FrameLayout) findViewById(R.id.flFragment);
		fragmentManager = getSupportFragmentManager();
		headTitle = (TextView) findViewById(R.id.tv_headtitle);
		tabs_edit = findViewById(R.id.tabs_edit);
		tabs_mail = findViewById(R.id.tabs_mail);
		tabButtons[0]=(RadioButton)findViewById(R.id.tabInbox);
		tabButtons[1]=(RadioButton)findViewById(R.id.tabSentMessages);
		tabButtons[2]=(RadioButton)findViewById(R.id.tabDrafts);
		tabButtons[3]=(RadioButton)findViewById(R.id.tab_writemail);
		initAccount();
	}
	/**
	 * Only the first stored account is used. account is set before selectTab, and the MailManager
	 * is fetched after the tab is added.
	 */
	void initAccount(){
		List<MailAccount> accounts = ConfigStore.getMailAccounts(this);
		if(accounts == null || accounts.size() == 0){
			showSetDialog();
		}else{
			account = accounts.get(0);
			selectTab(0);
			mBox = MailManager.getInstance(activity, new MailListConnectListener(this));
		}
	}
	/**
	 * The previous fragment is hidden and the new one is added or shown, all in one transaction.
	 * Example: going from 0 to 2 the first time hides fragments[0], then creates fragments[2] with
	 * initValue(2, true) and adds it. Only the inbox gets false.
	 */
	private void selectTab(int index) {
		tabButtons[index].setChecked(true);
		switch (index) {
		case 0:
			headTitle.setText("收件箱 ");
			break;
		case 1:
			headTitle.setText("发件箱");
			break;
		case 2:
			headTitle.setText("草稿箱");
			break;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// When index equals currentTab, the same fragment is hidden and then shown in this
		// transaction, so it stays visible.
		if (fragments[currentTab] != null) {
			ft.hide(fragments[currentTab]);
		}
		if (fragments[index] == null) {
			fragments[index] = new InboxFragment();
			fragments[index].initValue(index, index == 0 ? false : true);
			ft.add(R.id.flFragment, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		currentTab = index;
		// Allowing state loss lets this run from onActivityResult, after the state may already
		// have been saved.
		ft.commitAllowingStateLoss();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tabInbox:
			selectTab(0);
			break;
		case R.id.tabSentMessages:
			selectTab(1);
			break;
		case R.id.tabDrafts:
			selectTab(2);
			break;
		}
	}
	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headsearch:
			toast("暂未开通");
			break;
		case R.id.writeEmail:
			startActivity(new Intent(activity, WriteMailActivity.class));
			break;
		case R.id.tab_writemail:
			// Re-checking the current tab button keeps the selected radio matching the fragment
			// that is shown, because this button opens settings instead of a tab.
			tabButtons[currentTab].setChecked(true);
			startActivityForResult(new Intent(activity, SetActivity.class), requestCode_set);
			break;
		case R.id.tab_flag:
		case R.id.tab_move:
		case R.id.tab_del:
		case R.id.tv_allread:
		case R.id.tv_edit:
			// These list actions belong to the fragment that is shown, which handles them itself.
			fragments[currentTab].onClick(v);
			break;
		case R.id.llSearch:
			Intent intent = new Intent(activity, SearchActivity.class);
			// SearchActivity finishes at once if this type is negative.
			intent.putExtra("type", currentTab);
			startActivityForResult(intent, requestCode_search);
			break;
		case R.id.iv_headback:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestCode_set:
			// needsSetup starts false, so in that case a settings result always goes on to rebuild
			// the tabs.
			if (needsSetup && resultCode != 1) {
				if(account == null)
					showSetDialog();
				return;
			}
			// account settings may have changed: drop all fragments and reload
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (int i = 0; i < fragments.length; i++)
				if (fragments[i] != null) {
					ft.remove(fragments[i]);
					fragments[i] = null;
				}
			ft.commitAllowingStateLoss();
			// Reads the accounts again. If there are still none, the setup dialog appears again.
			initAccount();
			break;
		default:
			fragments[currentTab].onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	public void showSetDialog() {
		showSetDialog("当前无账户，是否设置邮箱？", false);
	}
	
	/**
	 * With isCancelable false, back cannot close the dialog and the cancel button reads as exit.
	 * The cancel listener also receives the flag.
	 */
	public void showSetDialog(String msg,boolean isCancelable){
		// Does not show on a finishing activity. Any exception from show is swallowed, so no
		// dialog appears.
		if (!isFinishing()) {
			MeetingMessageDialog dialog = new MeetingMessageDialog(this, "登录提示", msg, true);
			dialog.setOkText("设置邮箱");
			dialog.setCancelText("取消");
			if(!isCancelable){
				dialog.setCancelable(false);
				dialog.setCancelText("退出邮箱");
			}
			dialog.setClickOkListener(new OpenSettingsListener(this, dialog));
			dialog.setClickCancelListener(new DismissAndRetryListener(this, dialog, isCancelable));

			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
	}

	public void onItemClick(View v){
		fragments[currentTab].onItemClick(v);
	}
	public void itemDel(View v){
		fragments[currentTab].itemDel(v);
	}
	public void itemMore(View v){
		fragments[currentTab].itemMore(v);
	}
	public void itemFlag(View v){
		fragments[currentTab].itemFlag(v);
	}
	public void selItem(View v){
		fragments[currentTab].selItem(v);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The fragment sees the touch first. If it returns true, the touch is consumed and the
		// views never get it.
		if(fragments[currentTab] == null){
			return super.dispatchTouchEvent(ev);
		}
		return fragments[currentTab].dispatchTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
	}
	@Override
	public void finish() {
		// The fragment can veto finishing by returning false. The MailManager is closed only once
		// finishing goes ahead.
		if(fragments[currentTab].onActivityWillFinish()){
			super.finish();
			if(mBox != null)mBox.close();
		}
	}

	/**
	 * Leaves the mailbox without asking the fragment, which may not exist yet when no account is
	 * set up.
	 */
	static void exitActivity(MailListActivity activity) {
		activity.exit();
	}

	/**
	 * Same as finish, but without the fragment check, so it also works when currentTab has no
	 * fragment.
	 */
	void exit() {
		super.finish();
		if (mBox != null) mBox.close();
	}
}
