/*
 * Mail account settings screen. It lists the stored accounts, with the first in the list as the
 * current one. Add, edit, delete and select actions rewrite the list in ConfigStore and may
 * rebuild the mail connection through reconnect. The result it returns tells the caller whether
 * the accounts changed.
 */
package me.ele.qichat.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.support.widget.AlertDialogBuilder;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.bean.dao.EmailDao;
import me.ele.qichat.core.mail.MailManager;
import me.ele.qichat.core.util.ConfigStore;

public class SetActivity extends BaseActivity {
	
	ViewGroup accountContainer;
	/**
	 * Reloaded from ConfigStore by reloadAccounts; index 0 is the current account.
	 */
	List<MailAccount> accounts = new ArrayList<MailAccount>();
	
	List<View> accountViews = new ArrayList<View>();
	
	/**
	 * Set when the current account or the connection changed; finish turns it into result 1.
	 */
	boolean accountsChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_set);
		setHead("设置");
		accountContainer = (ViewGroup)findViewById(R.id.llContainer);
		reloadAccounts();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 comes from the add-account flow and request 2 from editing an account. Result
		// code 1 asks for a reload, and result code 2 from editing also asks for a reconnect.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				accountContainer.removeAllViews();
				accounts = ConfigStore.getMailAccounts(activity);
				reloadAccounts();
				
				// After an add, a reconnect happens only when the new account is the only one. For
				// example, going from 0 to 1 accounts reconnects, while going from 1 to 2 does
				// not.
				if (accounts.size() == 1) {
					reconnect();
				}
			}
			break;
		case 2:
			if (resultCode == 1) {
				accounts = ConfigStore.getMailAccounts(activity);
				reloadAccounts();
			} else if (resultCode == 2) {
				accounts = ConfigStore.getMailAccounts(activity);
				reloadAccounts();
				reconnect();
			}
			break;
		default:
			break;
		}
	}




	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.tvAddAccount:
			startActivityForResult(new Intent(activity, EmailsActivity.class), 1);
			break;
		case R.id.btnDel:
			MailAccount account = (MailAccount)v.getTag();
			new AlertDialogBuilder(activity)
					.setTitle("提示").setMessage("确定删除该账户？")
					.setPositiveButton("删除", new AccountRemoveListener(this, account))
					.setNegativeButton("取消", new CancelClickListener(this))
					.create().show();
			break;
		case R.id.item_mailaccount:
			MailAccount acc = (MailAccount)v.getTag();
			// The tags set in reloadAccounts are the same objects as in accounts, so this identity
			// check detects a tap on the current account, which just closes the screen.
			if (acc == accounts.get(0)) {
				finish();
				return;
			}
			// Moving the tapped account to index 0 makes it current, and the new order is stored
			// before reconnecting.
			accounts.remove(acc);
			accounts.add(0, acc);
			
			ConfigStore.setMailAccounts(activity, accounts);
			
			// The list is read back from ConfigStore, and an EmailDao is built for its first
			// account before reconnecting.
			List<MailAccount> storedAccounts = ConfigStore.getMailAccounts(this);
			if (storedAccounts.size() > 0) {
				MailAccount firstAccount = storedAccounts.get(0);
				new EmailDao(this, firstAccount);
			}
			
			reconnect();
			break;
		case R.id.btnEdit:
			Intent intent = new Intent(activity, AddAccountActivity.class);
			intent.putExtra("bean", (MailAccount)v.getTag());
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}
	
	void deleteAccount(MailAccount account) {
		EmailDao.getDao().deleteAccount(account);
		// The current account is captured before removal so the code can tell afterwards whether
		// it was the one deleted.
		MailAccount currentAccount = accounts.get(0);
		accounts.remove(account);
		ConfigStore.setMailAccounts(activity, accounts);
		
		reloadAccounts();
		
		// Only deleting the current account touches the connection: with no accounts left the
		// MailManager instance is closed, otherwise the new first account gets an EmailDao and a
		// reconnect.
		if (account == currentAccount) {
			// reconnect
			if (accounts.size() == 0) {
				MailManager.closeInstance();
			} else {
				new EmailDao(this, accounts.get(0));
				reconnect();
			}
			accountsChanged = true;
		}
	}
	
	void reloadAccounts() {
		// Rebuilds the whole list from ConfigStore, one inflated row per account. Each row and its
		// delete and edit buttons are tagged with that account, and onChildClick reads those tags.
		accountContainer.removeAllViews();
		accounts.clear();
		accounts = ConfigStore.getMailAccounts(this);
		
		if (accounts == null)
			return;
		
		for (int i = 0; i < accounts.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.item_mailaccount, null);
			((TextView)view.findViewById(R.id.tvUsername)).setText(accounts.get(i).getUsername());

			view.setTag(accounts.get(i));
			view.findViewById(R.id.btnDel).setTag(accounts.get(i));
			view.findViewById(R.id.btnEdit).setTag(accounts.get(i));
			accountContainer.addView(view);
			accountViews.add(view);
			
			// Only the first row shows the current-account sign.
			if (i == 0) {
				view.findViewById(R.id.ivSign).setVisibility(View.VISIBLE);
			}
			
			if (EmailDao.getDao() == null) 
				new EmailDao(activity, accounts.get(0));
		}
	}
	
	/**
	 * 重连
	 */
	void reconnect() {
		// Shows the wait dialog, marks the accounts as changed, and replaces the MailManager
		// instance with one built with an AccountConnectCallback for this screen.
		showWaitDialog(true);
		accountsChanged = true;
		MailManager.closeInstance();
		MailManager.getInstance(activity, new AccountConnectCallback(this));
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void finish() {
		// Returns 1 when accounts changed and 0 otherwise.
		setResult(accountsChanged ? 1 : 0);
		super.finish();
	}

	@Override
	public String getPageName() {
		return "邮箱配置页面";
	}

}
