/*
 * Browses the contact tree and collects a selection, then either returns it, opens a one-to-one
 * chat or creates a temporary group. onCreate reads the launch extras (preselected "contlist",
 * contacts that cannot be cancelled, canSelSelf, "Action", an optional department and groupId),
 * builds the ContactTreeAdapter, shows a chip for each preselected contact and registers for
 * repository updates until onDestroy. Picks arrive through onActivityResult, onNewIntent or the
 * tree adapter. Each new pick is added to selectedContacts, marked in the adapter and shown by
 * addSCont. Helper classes in this package read and write the package-private fields directly,
 * mostly confirmButton, selectedContacts, contactAdapter and uncancelableContacts.
 */
package me.ele.qichat.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.support.util.Logger;
import com.support.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.activity.UserInfoAcitivity;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.Department;
import me.ele.qichat.app.bean.RoomMember;
import me.ele.qichat.app.contacts.ContactTreeAdapter;
import me.ele.qichat.app.contacts.OnContactClickListener;
import me.ele.qichat.app.contacts.OnInitListener;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.ContactUpdateListener;
import me.ele.qichat.core.sync.WhiteListManager;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class ContactsActivity extends BaseActivity implements
		OnContactClickListener, OnInitListener, ContactUpdateListener {
	public static final String CANNOT_CANCELED_LIST = "uncancelableList";


	/**
	 * With "Create_Room", one contact opens a chat, none shows a prompt, and two or more create a
	 * group. Riders go through WhiteListManager.getManagerMode first. The confirm button stays
	 * disabled until the manager-mode callback enables it again, so a second tap can't start a
	 * second request. Any other action hands the selection back through onSelectedOk.
	 */
	final void confirm() {
		//创建群聊
		if (action != null && action.equals("Create_Room")) {
			//如果群成员只有一个人，进入聊天界面
			if (selectedContacts.size() == 1) {
				if (WhiteListManager.isRider()) {
					List<String> ids = new ArrayList<>();
					ids.add(selectedContacts.get(0).getId());
					confirmButton.setEnabled(false);
					WhiteListManager.getInstance().getManagerMode(ids,new ManagerModeChatCallback(this));
				}else{
					Intent intent = new Intent();
					intent.setClass(activity, ChatActivityNew.class);
					ChatActivityNew.startActivity(ContactsActivity.this, selectedContacts.get(0).getId(), selectedContacts.get(0).getPsnname(), 0);
					finish();
				}

			} else if (selectedContacts.size() == 0) {
				//选择值为空，提示选择联系人
				ToastUtil.showToast(this, "请选择联系人", Toast.LENGTH_SHORT);
			} else {
				//创建临时群
				if (WhiteListManager.isRider()) {
					List<String> ids = new ArrayList<>();
					for (Contact contact :selectedContacts) {
						ids.add(contact.getId());
					}

					confirmButton.setEnabled(false);
					WhiteListManager.getInstance().getManagerMode(ids,new ManagerModeCreateCallback(this));
				}else{
					createTempGroup();
				}

			}
		} else {
			//返回所选联系人
			onSelectedOk(selectedContacts);
		}

	}

	/**
	 * Each selected contact goes in as a member with role "30", and the current user is added last
	 * with role "10". The room name is the user's name plus a suffix, used for both name
	 * arguments. The button stays disabled until CreateRoomCallback enables it again.
	 */
	final void createTempGroup() {
		ToastUtil.showToast(this, "正在创建群,请稍等...", Toast.LENGTH_LONG);
		confirmButton.setEnabled(false);
		if (AppConstants.getUserInfo() == null) {
			ToastUtil.showToast(this, "创建失败!", Toast.LENGTH_SHORT);
			return;
		}
		String name = AppConstants.getUserInfo().getPsnname() + "的临时群";
		List<RoomMember> list = new ArrayList<RoomMember>();
		for (int i = 0; i < selectedContacts.size(); i++) {
			RoomMember member = new RoomMember();
			member.nick_name = selectedContacts.get(i).getPsnname();
			member.user_code = selectedContacts.get(i).getId();
			member.role = "30";
			list.add(member);
		}
		RoomMember member = new RoomMember();
		member.nick_name = AppConstants.getUserInfo().getPsnname();
		member.user_code = AppConstants.getUserId();
		member.role = "10";
		list.add(member);
		//调用创建群的接口
		ChatApi2.createRoom(name, name, list, new CreateRoomCallback(this));
	}

	final void showUpdateRecordDialog() {
		MeetingMessageDialog dialog = new MeetingMessageDialog(this,
				"开始更新通讯录？", "(建议在Wifi下操作)", true);
		dialog.setOkText("确定");
		// UpdateConfirmListener handles the OK tap and also receives the dialog; cancel only
		// dismisses it.
		dialog.setClickOkListener(new UpdateConfirmListener(this, dialog));
		dialog.setCancelText("取消");
		dialog.show();
	}


	public static final String EXTRA_SELECTED_DEPT = "extra_selected_dept";
	public static final String EXTRA_SELECTED_CONT = "extra_selected_cont";
	public static final String EXTRA_IS_SELECT_CONT = "extra_is_select_cont";
	/**
	 * This flag is static, so every instance shares it, and each onCreate overwrites it from the
	 * "canSelSelf" extra.
	 */
	public static boolean canSelSelf = false;
	public static final int REQUEST_SELECT_CONT = 1001;

	/**
	 * Null when the launch intent has no "contlist" extra; in that case the footer with chips and
	 * the confirm button is not made visible.
	 */
	List<Contact> selectedContacts;
	/**
	 * Starts from the launch extra and is replaced by UncancelableListUpdater once the group
	 * members for groupId have loaded.
	 */
	List<Contact> uncancelableContacts;

	HorizontalScrollView selectedScrollView;
	LinearLayout selectedLayout;
	TextView confirmButton;
	ContactTreeAdapter contactAdapter;
	ListView contactListView;


	/**
	 * Adds a chip for the contact, tagged with it so the click listener knows which contact to
	 * remove. The scroll is posted 100 ms later so the new chip is laid out before the view
	 * scrolls. The count label reads selectedContacts.size(), so callers add the contact to the
	 * list before calling this.
	 */
	public void addSCont(Contact cont) {
		if (cont != null) {
			TextView textView = (TextView) LayoutInflater.from(activity).inflate(R.layout.textview_selected_cont_back, null);
			textView.setText(cont.getPsnname());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.rightMargin = 10;
			selectedLayout.addView(textView, params);
			selectedScrollView.postDelayed(new ScrollRunnable(this), 100);
			confirmButton.setText("确定(" + selectedContacts.size() + ")");
			textView.setTag(cont);
			textView.setOnClickListener(selectedTagClickListener);

		}
	}

	/**
	 * 点击已选联系人去除功能实现
	 */
	private View.OnClickListener selectedTagClickListener = new SelectedTagClickListener(this);

	public void initView() {
		confirmButton = (TextView) findViewById(R.id.btn_ok);
		ImageView imageView = (ImageView) findViewById(R.id.iv_headimg2);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.ic_cont_refresh);

		//点击刷新界面
		imageView.setOnClickListener(new ContactsRefreshListener(this));
	}

	/**
	 * The anchors make find() match the whole name, which must be ASCII letters, digits or CJK
	 * ideographs and at least one character long. For example, "Team1" passes, while "Team 1" and
	 * "" fail.
	 */
	public boolean isRoomName(String name) {
		String regex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(name);
		return m.find();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply is handled, and REQUEST_SELECT_CONT is the only request code that
		// acts.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_SELECT_CONT:
					if (data != null) {
						Serializable contObj = data
								.getSerializableExtra(EXTRA_SELECTED_CONT);
						Serializable objDept = data
								.getSerializableExtra(EXTRA_SELECTED_DEPT);
						// In "select_a_cont" mode the contact is returned at once with result code
						// 1001. Otherwise it is added only if contains() finds no equal contact
						// already selected. The user's own id is rejected unless canSelSelf is
						// set, and the break leaves the switch without adding it.
						if (contObj != null && contObj instanceof Contact) {
							Contact cont = (Contact) contObj;
							if (action != null
									&& "select_a_cont".equals(action)) {
								Intent intent = new Intent();
								intent.putExtra(EXTRA_SELECTED_CONT, cont);
								ContactsActivity.this.setResult(1001, intent);
								ContactsActivity.this.finish();
							} else if (cont != null
									&& !selectedContacts.contains(cont)) {
								if (!canSelSelf) {
									if (cont.getId().equals(
											AppConstants.getUserId())) {
										tos("不能选择自己");
										break;
									}
								}
								selectedContacts.add(cont);
								contactAdapter.selectCont(cont);
								addSCont(cont);
							}
						} else if (objDept != null && objDept instanceof Department) {
							Department dept = (Department) objDept;
							if (dept != null) {
								contactAdapter.setSelectedDept(dept);
							}
						}
					}
					break;

				default:
					break;
			}
		}
	}


	@Override
	public void onContactClick(Contact contact) {
		// In "select_a_cont" mode a tap returns the contact, blocking self unless canSelSelf is
		// set. Otherwise the tap opens the user's own profile screen or the contact's info screen,
		// chosen by comparing ids.
		if (action != null && "select_a_cont".equals(action)) {
			if (!canSelSelf) {
				if (contact.getId().equals(AppConstants.getUserId())) {
					tos("不能选择自己");
					return;
				}
			}
			Intent intent = new Intent();
			intent.putExtra(EXTRA_SELECTED_CONT, contact);
			ContactsActivity.this.setResult(1001, intent);
			ContactsActivity.this.finish();
		} else if (contact.getId().equals(AppConstants.getUserId())) {
			Intent intent = new Intent();
			intent.setClass(this, UserInfoAcitivity.class);
			intent.putExtra("userid", contact.getId());
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, ContactInfoActivity.class);
			intent.putExtra("userid", contact.getId());
			startActivity(intent);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		setHead("通讯录");
		uncancelableContacts = (List<Contact>) getIntent().getSerializableExtra(CANNOT_CANCELED_LIST);
		selectedContacts = (List<Contact>) getIntent().getSerializableExtra("contlist");

		canSelSelf = getIntent().getBooleanExtra("canSelSelf", false);
		action = getIntent().getStringExtra("Action");
		//设置“确定”按钮和刷新按钮
		initView();
		//显示、加载联系人数据
		contactListView = (ListView) findViewById(R.id.treeview);
		contactAdapter = new ContactTreeAdapter(this, contactListView, ConfigStore.isWhiteName(activity));
		Department dept = (Department) getIntent().getSerializableExtra(
				EXTRA_SELECTED_DEPT);
		// The adapter gets this activity as its callback only when a department was passed in, so
		// that onInit can apply it.
		if (dept != null) {
			contactAdapter.setmCallback(this);
		}
		contactAdapter.setsCont(selectedContacts);
		contactAdapter.setUncancelableCont(uncancelableContacts);
		contactAdapter.setOnContactClickListener(this);
		contactListView.setAdapter(contactAdapter);
		contactListView.setOnItemClickListener(contactAdapter);
		// Removed again in onDestroy.
		ContactRepository.addOnContactUpdateListener(this);
		//点击联系人的搜索框
		((LinearLayout) findViewById(R.id.ll_search))
				.setOnClickListener(new SearchOpenClickListener(this));
		((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new ContactsClickListener(this));
		selectedLayout = (LinearLayout) findViewById(R.id.ll_select_qunchat);
		selectedScrollView = (HorizontalScrollView) findViewById(R.id.hsv_selected_conts);
		// Each preselected entry is swapped for the repository's contact with the same id, so
		// selection checks use the repository objects. An id the repository doesn't know becomes
		// null, and remove(null) then drops the first such null before the chips are built.
		if (selectedContacts != null) {
			((RelativeLayout) findViewById(R.id.rl_foot))
					.setVisibility(View.VISIBLE);
			int size = selectedContacts.size();
			for (int i = 0; i < size; i++) {
				Contact cont = ContactRepository.getInstance().getContactByUserid(selectedContacts.get(i).getId());
				selectedContacts.remove(i);
				selectedContacts.add(i, cont);
			}
			selectedContacts.remove(null);
			for (Contact contact : selectedContacts) {
				addSCont(contact);
			}
			confirmButton.setText("确定(" + selectedContacts.size() + ")");
		}

		//groupId不为空时，加载群成员作为不可取消的联系人
		if (getIntent() != null) {
			String groupId = getIntent().getStringExtra("groupId");
			if (!TextUtils.isEmpty(groupId)) {
				loadGroupMembers(groupId);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate; the repository would otherwise keep this screen.
		ContactRepository.delOnContactUpdateListener(this);
	}

	/**
	 * 在后台线程取出群成员对应的联系人
	 */
	private void loadGroupMembers(final String groupId) {
		// GroupMembersLoader does the lookup off the UI thread and posts its result back through
		// runOnUiThread.
		new Thread(new GroupMembersLoader(this, groupId)).start();
	}

	@Override
	public void onInit() {
		// Reads the department from the launch intent again, so this applies only the department
		// the screen was started with.
		Department dept = (Department) getIntent().getSerializableExtra(
				EXTRA_SELECTED_DEPT);
		if (dept != null) {
			Logger.i("XYF", "show dept" + dept.getDept_name());
			contactAdapter.setSelectedDept(dept);
		}
	}

	Handler handler = new Handler(
			new ContactsUpdateCallback(this));

	@Override
	public void onContactUpdate(Contact contact, boolean contactsChanged) {
		// When the contact set changes, a fresh adapter is built with the same selected and
		// uncancelable lists and attached again. The contact argument is not used here.
		if (contactsChanged) {
			contactAdapter = new ContactTreeAdapter(this, contactListView, ConfigStore.isWhiteName(activity));
			contactAdapter.setsCont(selectedContacts);
			contactAdapter.setUncancelableCont(uncancelableContacts);
			contactAdapter.setOnContactClickListener(this);
			contactListView.setAdapter(contactAdapter);
			contactListView.setOnItemClickListener(contactAdapter);
		}

	}

	/**
	 * The names in list are only logged. The result always carries the selectedContacts field
	 * under "contlist", the same key onCreate reads, so a caller can pass it back in later.
	 */
	public void onSelectedOk(List<Contact> list) {
		for (Contact cont : list) {
			Logger.i(cont.getPsnname());
		}
		Intent intent = new Intent();
		intent.putExtra("contlist", (Serializable) selectedContacts);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public String getPageName() {
		return "选择联系人页面";
	}

	/**
	 * Read from the "Action" extra; "Create_Room" and "select_a_cont" change what confirm, taps
	 * and returned picks do.
	 */
	String action = null;

	@Override
	protected void onNewIntent(Intent intent) {
		// A department extra takes priority over a contact extra. The contact path matches
		// onActivityResult except that it has no self check.
		Department dept = (Department) intent.getSerializableExtra(
				EXTRA_SELECTED_DEPT);
		if (dept != null) {
			contactAdapter.setSelectedDept(dept);
		} else {
			Contact cont = (Contact) intent
					.getSerializableExtra(EXTRA_SELECTED_CONT);
			if (cont != null) {
				if (action != null && "select_a_cont".equals(action)) {
					Intent result = new Intent();
					result.putExtra(EXTRA_SELECTED_CONT, cont);
					this.setResult(1001, result);
					this.finish();
				} else if (cont != null && !selectedContacts.contains(cont)) {
					selectedContacts.add(cont);
					contactAdapter.selectCont(cont);
					addSCont(cont);
				}
				super.onNewIntent(intent);
			}
		}
	}

	/**
	 * Chips are matched by their displayed name, and only the first match is removed. The count
	 * comes from selectedContacts, so the contact must already be out of that list.
	 */
	public void removeSCont(String name) {
		int size = selectedLayout.getChildCount();
		for (int i = 0; i < size; i++) {
			if (((TextView) selectedLayout.getChildAt(i)).getText().toString()
					.equals(name)) {
				selectedLayout.removeViewAt(i);
				confirmButton.setText("确定(" + selectedContacts.size() + ")");
				break;
			}
		}
	}
}
