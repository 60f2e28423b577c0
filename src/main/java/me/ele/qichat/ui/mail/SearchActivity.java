/*
 * Searches stored emails of the folder type given in the "type" extra and shows them through
 * EmailListAdapter. A text watcher and a scroll listener drive the search, and loadMore asks
 * EmailDao.asyncSearch for the next page. Deleting an item or marking it read changes the local
 * list, the DAO and MailManager. rememberScroll records the row whose actions are open, and
 * dispatchTouchEvent scrolls that row back when a touch lands outside it.
 */
package me.ele.qichat.ui.mail;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import java.util.List;

import com.support.util.CommonUtils;
import com.support.util.ScreenUtils;
import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.bean.dao.EmailDao;
import me.ele.qichat.core.mail.MailManager;
import me.ele.qichat.core.mail.ResultCallback;
import me.ele.qichat.core.util.ConfigStore;

public class SearchActivity extends BaseActivity implements ResultCallback {

	List<Email> results;
	EmailDao emailDao;
	MailManager mailManager;
	EmailListAdapter adapter;
	ListView resultList;
	MailAccount account;
	EditText searchInput;
	/**
	 * Holds the latest async search task.
	 */
	AsyncTask searchTask;
	/**
	 * Raised before each request, so a call with page 0 asks for page 1.
	 */
	int page;
	int searchType;
	/**
	 * Set in loadMore, so further calls return until it is cleared.
	 */
	boolean loading = false;
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	HorizontalScrollView scrollView;
	int screenWidth;
	int[] scrollStartArr = new int[2];
	int[] scrollSizeArr = new int[2];

	/**
	 * Records the horizontal hit area of the opened row: x from screenWidth - start to the right
	 * edge. Example: screenWidth 1080 and start 240 give x >= 840. A null view resets the start
	 * values to -1.
	 */
	void rememberScroll(HorizontalScrollView v, int start, int size) {
		scrollView = v;
		if (scrollView != null) {
			scrollStartArr[0] = screenWidth - start;
			scrollSizeArr[0] = start;
			scrollSizeArr[1] = size;
		} else {
			scrollStartArr[0] = -1;
			scrollStartArr[1] = -1;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// a touch outside the opened item's action area scrolls it back and is consumed
		if (ev.getAction() == MotionEvent.ACTION_DOWN && scrollView != null) {
			// A touch inside the area only forgets the row and passes through. The else branch
			// scrolls the row shut and eats the touch.
			if (ev.getX() >= scrollStartArr[0] && ev.getY() >= scrollStartArr[1]
					&& ev.getY() <= scrollStartArr[1] + scrollSizeArr[1]) {
				scrollView = null;
			} else {
				scrollView.smoothScrollTo(0, 0);
				scrollView = null;
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public String getPageName() {
		return "搜索邮件页面";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchType = getIntent().getIntExtra("type", -1);
		// A negative type means the "type" extra was missing.
		if (searchType < 0) {
			finish();
			return;
		}
		screenWidth = ScreenUtils.getScreenWidth(activity);
		setContentView(R.layout.activity_mail_search);
		resultList = (ListView) findViewById(R.id.lv);
		searchInput = (EditText) findViewById(R.id.etSearch);
		emailDao = EmailDao.getDao();
		mailManager = MailManager.instance;
		// Only the first stored account is used.
		account = ConfigStore.getMailAccounts(activity).get(0);
		adapter = new EmailListAdapter(this, activity, results);
		resultList.setAdapter(adapter);
		searchInput.addTextChangedListener(textWatcher);
		resultList.setOnScrollListener(new SearchScrollListener(this));
	}

	public void loadMore() {
		if (loading || TextUtils.isEmpty(searchInput.getText()))
			return;
		loading = true;
		// The typed text goes through the CommonUtils conversion before the DAO uses it as the
		// keyword.
		String keyword = CommonUtils.decodeSpecialCharsWhenLikeUseBackslash(searchInput.getText().toString());
		searchTask = emailDao.asyncSearch(keyword, searchType, ++page, new SearchLoadMoreListener(this));
	}

	@Override
	public void onResult(int code, boolean result, long taskId) {
	}

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headback:
			finish();
			break;
		}
	}

	/**
	 * Removes the email from the list, the database and the server. onResult does nothing, so the
	 * server's outcome does not change the list.
	 */
	public void itemDel(View v) {
		Email email = (Email) v.getTag();
		results.remove(email);
		emailDao.delete(email);
		mailManager.deleteMail(email.getUID(), searchType, this);
		adapter.notifyDataSetChanged();
	}

	public void itemMore(View v) {
		adapter.notifyDataSetChanged();
		Email email = (Email) v.getTag();
		// Each label offers the opposite of the email's current read or flag state.
		String[] items = new String[] { email.isRead() ? "标记未读" : "标记已读", email.isFlag() ? "取消红旗" : "标为红旗" };
		new AlertDialog.Builder(activity).setTitle("更多操作")
				.setItems(items, new EmailActionListener(this, email)).setNegativeButton("取消", null).create().show();
	}
	public void selItem(View v){}

	public void onItemClick(View view) {
		Email bean = (Email) view.getTag();
		// An unread email is marked read in memory, in the database and on the server before it
		// opens.
		if (!bean.isRead()) {
			bean.setRead(true);
			emailDao.update(bean);
			adapter.notifyDataSetChanged();
			mailManager.setRead(bean.getUID(), true, searchType);
		}
		// Type 2 opens in WriteMailActivity through the static EMAIL. Every other type opens
		// MessageActivity.
		if(bean.getType() == 2){
			MessageActivity.EMAIL = bean;
			Intent intent = new Intent(activity, WriteMailActivity.class);
			intent.putExtra("type", MessageActivity.TYPE_CG);
			startActivity(intent);
		}else{
			Intent intent = new Intent(activity, MessageActivity.class);
			// The same list is shared, so next and previous in MessageActivity move through these
			// search results.
			MessageActivity.BEANS = results;
			int position = results.indexOf(bean);
			intent.putExtra("bean", results.get(position));
			intent.putExtra("i", position);
			startActivity(intent);
		}
	}
}
