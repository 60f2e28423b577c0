/*
 * Shows the full list of contact search results, read from the static ContactsCache.conts and not
 * from the intent. The keyword box is only filled with the passed keyword. In select mode a tap
 * returns the contact under EXTRA_SELECTED_CONT with RESULT_OK, which
 * ContactsActivity.onActivityResult adds under REQUEST_SELECT_CONT. Otherwise a tap opens either
 * the user's own profile or the contact's info screen.
 */
package me.ele.qichat.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.UserInfoAcitivity;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Contact;

public class MoreContsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	public static final String EXTRA_CONT_LIST = "extra_cont_list";
	public static final String EXTRA_KEYWORD = "extra_keyword";
	public static final String EXTRA_ISSELECTE_CONT = "extra_isselect_cont";
	private EditText keywordInput;
	private ListView resultList;

	/**
	 * Set from EXTRA_ISSELECTE_CONT and decides whether a tap returns a result or opens a profile.
	 */
	private boolean selectMode;

	@Override
	public String getPageName() {
		return "更多搜索到的联系人页面";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_search_result);
		setHead("通讯录");
		initViews();

	}

	private void initViews() {
		Intent intent = getIntent();
		selectMode = intent.getBooleanExtra(EXTRA_ISSELECTE_CONT, false);
		// This is the shared static list, so whatever the cache holds when the screen opens is
		// what gets listed.
		List<Contact> conts = ContactsCache.conts;
		resultList = (ListView) findViewById(R.id.lv_results);
		ContactSearchAdapter adapter = new ContactSearchAdapter(this, false);
		resultList.setAdapter(adapter);
		adapter.setConts(conts);
		resultList.setOnItemClickListener(this);
		keywordInput = (EditText) findViewById(R.id.et_keyword);
		// Only displays the keyword; nothing in this class runs a new search when it changes.
		keywordInput.setText(intent.getStringExtra(EXTRA_KEYWORD));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Contact cont = (Contact) resultList.getItemAtPosition(position);
		if (selectMode) {
			Intent intent = new Intent();
			intent.putExtra(ContactsActivity.EXTRA_SELECTED_CONT, cont);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		} else {
			// Self is detected by comparing getUsername() with the current user id, while
			// ContactsActivity compares getId().
			if (cont.getUsername().equals(
					AppConstants.getUserId())) {
				Intent intent = new Intent();
				intent.setClass(this, UserInfoAcitivity.class);
				intent.putExtra("userid", cont.getId());
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ContactInfoActivity.class);
				intent.putExtra("userid", cont.getId());
				startActivity(intent);
			}
		}
	}

}
