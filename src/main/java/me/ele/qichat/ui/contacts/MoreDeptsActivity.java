/*
 * Shows the full list of department search results, passed in under EXTRA_DEPT_LIST. The
 * "is_from_mainactivity" extra decides where a tap goes. From MainActivity, a tap starts
 * MainActivity with the department and finishes. Otherwise it returns the department with
 * RESULT_OK, and ContactsActivity.onActivityResult passes it to setSelectedDept.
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
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Department;

public class MoreDeptsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	public static final String EXTRA_DEPT_LIST = "extra_dept_list";
	public static final String EXTRA_KEYWORD = "extra_keyword";

	private EditText keywordInput;
	private ListView resultList;
	private DeptSearchAdapter deptAdapter;
	/**
	 * 标记是否从MainActivity跳转而来
	 */
	private boolean fromMainActivity;

	@Override
	public String getPageName() {
		return "更多搜索到的部门页面";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_search_result);
		setHead("通讯录");
		fromMainActivity = getIntent().getBooleanExtra(
				"is_from_mainactivity", false);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		// The extra is cast without a check, so a missing extra gives a null list to setDepts.
		@SuppressWarnings("unchecked")
		List<Department> depts = (List<Department>) intent
				.getSerializableExtra(EXTRA_DEPT_LIST);
		resultList = (ListView) findViewById(R.id.lv_results);
		deptAdapter = new DeptSearchAdapter(this, false);
		resultList.setAdapter(deptAdapter);
		deptAdapter.setDepts(depts);
		resultList.setOnItemClickListener(this);
		keywordInput = (EditText) findViewById(R.id.et_keyword);
		keywordInput.setText(intent.getStringExtra(EXTRA_KEYWORD));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both branches pick the department at the same position, one through the ListView and one
		// through the adapter.
		if (fromMainActivity) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra(ContactsActivity.EXTRA_SELECTED_DEPT,
					(Department) resultList.getItemAtPosition(position));
			startActivity(intent);
			this.finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra(ContactsActivity.EXTRA_SELECTED_DEPT,
					(Department) deptAdapter.getItem(position));
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}

}
