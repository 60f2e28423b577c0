package me.ele.qichat.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.eldaza.mqttsdk.MQTTUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.IntentInterceptActivity;
import me.ele.qichat.app.base.TitleBarActivity;
import me.ele.qichat.app.bean.Configinfo;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.Department;
import me.ele.qichat.app.contact.tab.ContactTabFragment;
import me.ele.qichat.app.contact.fragment.UserCenterFragment;
import me.ele.qichat.app.view.MainActivityFragmentsViewPager;
import me.ele.qichat.app.work.view.TabWorkFragment;
import me.ele.qichat.app.work.workbench2.WorkChangeListener;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.db.ContactDatabase;
import me.ele.qichat.core.db.DepartmentDatabase;
import me.ele.qichat.core.db.PhoneContactDatabase;
import me.ele.qichat.core.mqtt.ConflictDialogs;
import me.ele.qichat.core.mqtt.event.ClearNewMsgCountEvent;
import me.ele.qichat.core.mqtt.event.NewMessageEvent;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.mqtt.ui.MsgListFragment;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.OrgScope;
import me.ele.qichat.core.sync.VisibleMobileSyncThread;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.core.util.UpdateChecker;
import me.ele.qichat.core.widgets.NumberRadioButton;
import me.ele.qichat.signin.activity.SignInActivity;
import me.ele.qichat.signin.activity.autosign.AutoSignManager;
import me.ele.qichat.ui.channel.ChannelInfoActivity;
import me.ele.qichat.ui.contacts.ContactsActivity;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

import com.support.util.Logger;
import com.support.util.PrefsUtils;
import com.support.util.ToastUtils;

/**
 * Main screen that hosts four tab fragments in a view pager and refreshes the unread badge
 * whenever chat events arrive.
 */
public class MainActivity extends TitleBarActivity implements View.OnClickListener
{
	private List<Contact> selectedContacts;

	private ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Static, so the value outlives this activity. onCreate sets it from the "position" extra
	 * before initViews reads it as the first pager item.
	 */
	public static int indexFragement = 0;

	public static boolean IS_CREATE = false;

	public static String tab_position = "tab_index";

	/**
	 * Static flag for exiting on a second back press. The first press sets it, and a second press
	 * while it is still true exits the process.
	 */
	static Boolean exitPressed = false;

	final List<Fragment> fragments = new ArrayList<Fragment>();

	MainActivityFragmentsViewPager viewPager;

	private String[] tabNames;

	RadioGroup tabGroup;

	NumberRadioButton homeTab;

	NumberRadioButton msgTab;

	private ImageView headImage;

	public Fragment currentFragment;

	boolean pending;

	Handler mainHandler = new MainHandler(this);

	Handler callbackHandler = new Handler(new UpdateResultCallback(this));

	public final static int Request_CreateMulChat = 2000;

	/**
	 * Sets the title, head icon and theme for the selected tab. tabNames[position] needs the
	 * string array to hold an entry for every position that reaches it.
	 */
	public void OnTabCheckedChanged(Fragment currentFragment, RadioGroup group, int checkedId, int position)
	{
		if (position == 0)
		{
			setHeadWithoutBack("企聊", R.drawable.icon_qrcode_white);
			headImage.setOnClickListener(addClickListener);

			setGreenTheme();
		}
		else if (1 == position)
		{
			setHeadWithoutBack("联系人");
			headImage.setVisibility(View.GONE);

			setGreenTheme();
		}
		else if (position == 2)
		{
			setHeadWithoutBack("工作台", R.drawable.icon_qrcode);

			headImage.setOnClickListener(addClickListener);
			setHeadWithoutBack(tabNames[position]);

			setBlackTheme();
		}
		else if (position == 4)
		{
			headImage.setVisibility(View.GONE);

			setHeadTextAction(tabNames[position], "发布动态", this);
		}
		else
		{
			headImage.setVisibility(View.GONE);
			setHeadWithoutBack(tabNames[position]);

			setGreenTheme();
		}

		this.currentFragment = currentFragment;

	}

	private void applyThemeColors(int statusBarColor, int headBgColor, int headTitleColor)
	{
		setHeadBgColor(headBgColor);
		setHeadTitleColor(headTitleColor);
	}

	/**
	 * Only state 3 (full update) and state 1 (visible mobile numbers) start any work. The dialog
	 * cannot be cancelled and is handed to DownloadProgressHandler.
	 */
	final void syncAddressBook(int state)
	{
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在下载通讯录数据...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		DownloadProgressHandler syncAddressBookHandler = new DownloadProgressHandler(this, state
				, progressDialog);

		if (state == 3)
		{
			// update All:
			ContactRepository.getInstance().updateAll(syncAddressBookHandler);
		}
		else if (state == 1)
		{
			new VisibleMobileSyncThread(syncAddressBookHandler).start();
		}
	}

	/**
	 * Work that needs the local contact database. onCreate calls it directly only when checkDB
	 * returns 0.
	 */
	final void initExtras()
	{
		// Reloads contacts only when the fragment is attached. Index 1 holds the
		// ContactTabFragment added in initViews.
		if (fragments != null && fragments.get(1) != null && fragments.get(1).isAdded())
		{
			((ContactTabFragment) fragments.get(1)).onReload();
		}

		updateCornerNumber();
		ContactRepository.getInstance().update();
		checkUpdate(false);
		ConfigStore.changeAllRemindClose(context);
		ConfigStore.addDefaultRemind(context);

		initHeadLayout();
		checkForceTokenUpdate();
		AutoSignManager.getInstaces().doAutoSign();
	}

	/**
	 * The order matters: fragments must be in the list before initViewPager builds the adapter,
	 * and tabGroup must already be found.
	 */
	private void initViews(int index)
	{
		setHeadWithoutBack("企聊", R.drawable.icon_qrcode_white);
		headImage = (ImageView) findViewById(R.id.iv_headimg);
		tabNames = getResources().getStringArray(R.array.main_tab_pageNames);
		fragments.add(new MsgListFragment());
		fragments.add(new ContactTabFragment());
		fragments.add(new TabWorkFragment());
		fragments.add(new UserCenterFragment());

		// tab页面切换
		initViewPager();

		if (index == 2)
		{
			headImage.setVisibility(View.GONE);

			setHeadIconAction(tabNames[2], R.drawable.icon_add, addClickListener);

		}

		headImage.setOnClickListener(addClickListener);
		homeTab = (NumberRadioButton) tabGroup.findViewById(R.id.rb_tab_home);
		msgTab = (NumberRadioButton) tabGroup.findViewById(R.id.rb_tab_msg);
		
		applyThemeColors(getResources().getColor(R.color.background_green2), getResources()
				.getColor(R.color.background_green2), getResources().getColor(R.color.white));
	}

	private void checkForceTokenUpdate()
	{
		// The flag is cleared before the request, so one set of the flag triggers only one forced
		// update.
		if (AppStartActivity.mForceUpdateToken)
		{
			AppStartActivity.mForceUpdateToken = false;
			TokenManager.getInstance().forceTokenUpdate(new LoginErrorListener(this));
		}
	}

	private void handleExitPress()
	{
		if (!exitPressed)
		{
			exitPressed = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Each first press schedules a new Timer 2000 ms out. A second press within that
			// window skips the toast and exits.
			new Timer().schedule(new ResetFlagTask(this), 2000);
			return;
		}
		com.umeng.analytics.MobclickAgent.onKillProcess(this.getApplicationContext());
		App.getInstance().exit();
		System.exit(0);
	}

	/**
	 * 初始化fragment_viewpager
	 */
	private void initViewPager()
	{
		viewPager = (MainActivityFragmentsViewPager) findViewById(R.id.view_pager);
		// Three offscreen pages plus the current one keep all four tabs alive, so switching tabs
		// does not recreate fragments.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
		viewPager.setCurrentItem(indexFragement);
		tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
		viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
	}

	/**
	 * 询问用户是否更新通讯录
	 */
	final void showUpdateDialog()
	{
		final MeetingMessageDialog dialog = new MeetingMessageDialog(this, "开始更新通讯录？",
				"(建议在Wifi下操作)", true);
		dialog.setOkText("确定");
		dialog.setClickOkListener(new UpdateClickListener(this, dialog));
		dialog.setCancelText("取消");
		dialog.show();
	}

	private void setGreenTheme()
	{
		applyThemeColors(getResources().getColor(R.color.background_green2), getResources()
				.getColor(R.color.background_green2), getResources().getColor(R.color.white));
	}

	private void setBlackTheme()
	{
		applyThemeColors(getResources().getColor(R.color.black), getResources().getColor(R.color.white), getResources()
				.getColor(R.color.black));
	}

	/**
	 * UPDATE_TIME is static and shared by every instance. Example: after a fetch at t, a call at
	 * t+5 min returns early, and one at t+10 min (600000 ms) fetches again.
	 */
	protected void initHeadLayout()
	{
		// 每10分钟最多拉取一次配置
		if (System.currentTimeMillis() - UPDATE_TIME < 10 * 60 * 1000)
		{
			return;
		}
		// The timestamp is taken before the request, so a failed fetch still blocks another try
		// for ten minutes.
		UPDATE_TIME = System.currentTimeMillis();
		final Configinfo config = ConfigStore.getConfig(MainActivity.this);
		// Sends version 0 when no config is stored yet.
		int version = config == null ? 0 : config.getVersion();

		ChatApi.getConfiginfo(version, new ConfigFetchCallback(this, config));
	}

	public void checkUpdate(boolean hideDlg)
	{
		new UpdateChecker(this, hideDlg);
	}

	@Override
	public String getPageName()
	{
		return "企聊主页面";
	}

	@Override
	public boolean isSupportSwipeBack()
	{
		return false;
	}

	private final View.OnClickListener clickListener = new MainClickListener(this);

	private final View.OnClickListener addClickListener = new ScanClickListener(this);

	private WorkChangeListener workChangeListener = new WorkStateListener(this);

	private final HttpCallback httpCallback = new DataRequestCallback(this);

	public static long UPDATE_TIME = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.i("onActivityResult");
		Logger.i("onActivityResult" + requestCode);
		switch (requestCode)
		{

		// Scan result: type 1 shows the text, type 2 opens that channel, and other types are
		// ignored. data must be non-null when the result is OK.
		case 16:
			// 扫码结果
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle bundle = data.getExtras();
				switch (bundle.getInt("type"))
				{
				case 1:
					String result = bundle.getString("result");
					ToastUtils.showLong(getApplicationContext(), result);
					break;
				case 2:
					String channelId = bundle.getString("result");

					ChannelInfoActivity.startChannelInfoActivity(MainActivity.this, null, channelId);
					break;
				default:
					break;
				}

			}
			break;

		case 200:
			fragments.get(4).onActivityResult(requestCode, resultCode, data);
			break;
		case 201:
			fragments.get(4).onActivityResult(requestCode, resultCode, data);
			break;
		case 203:

			fragments.get(4).onActivityResult(requestCode, resultCode, data);
			break;
		case Request_CreateMulChat:

			if (resultCode == Activity.RESULT_OK)
			{
				// Contacts picked for a new group chat. The log line reads element 0, so the list
				// must not be empty.
				selectedContacts = (List<Contact>) data.getSerializableExtra("contlist");

				Logger.v("ly", "sCont >>> " + selectedContacts.get(0).getUsername());
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Both flags are set before any other work, including the intent handling below.
		AppConstants.appRunning = true;

		IS_CREATE = true;
		if (getIntent() != null)
		{
			IntentInterceptActivity.onMainActivityCreate(this, getIntent());
			indexFragement = getIntent().getIntExtra("position", 0);
		}

		// Both organisation lists are read from local storage, keyed by the stored work code.
		AppConstants.my_pk_orgs = ContactRepository.getLocalOrgs((String) PrefsUtils.get(App.context, "QiChat_work_code", "")
				, OrgScope.MYORG);
		AppConstants.my_visiable_orgs = ContactRepository.getLocalOrgs((String) PrefsUtils.get(App.context, "QiChat_work_code", "")
				, OrgScope.VISIABLEORG);
		
		// MQTT setup runs on its own thread, so onCreate does not wait for it.
		new Thread(new MqttInitTask(this)).start();
		
		executor.execute(new WhiteListPreloadTask(this));
		TabWorkFragment.setOnChangeListener(workChangeListener);

		// Paired with the unregister call at the start of onDestroy. It makes the
		// onEventMainThread methods below receive events.
		de.greenrobot.event.EventBus.getDefault().register(this);
		setContentView(R.layout.activity_main);

		getWindow().setBackgroundDrawable(null);

		// tabGroup must be set before initViews, because initViewPager and the tab button lookups
		// use it.
		tabGroup = (RadioGroup) findViewById(R.id.rg_maintab);

		initViews(indexFragement);

		// 更新通讯录
		switch (ContactRepository.getInstance().checkDB())
		{
		case 0:
			initExtras();
			break;
		case 1: // visible mobile phone number
			// sync
			syncAddressBook(1);

			break;
		case 2: // sync all the address book
			syncAddressBook(3);
			break;
		default:
			break;
		}

		// 如果mqtt状态码，表明其他地方登录了，显示相应的对话框
		if (MQTTUtil.STATUS_CONN == -2)
		{
			ConflictDialogs.showConflictDialog(this, new MqttStateListener(this));
		}
	}

	@Override
	public void onDestroy()
	{
		// Unregister
		de.greenrobot.event.EventBus.getDefault().unregister(this);

		super.onDestroy();
		// The executor is shut down and nulled, so updateCornerNumber must not run after this
		// point.
		executor.shutdownNow();
		executor = null;

		IS_CREATE = false;

		try
		{
			// One failing close skips the closes after it. The exception is logged and destruction
			// goes on.
			ContactDatabase.getInstance().close();
			DepartmentDatabase.getInstance().close();
			PhoneContactDatabase.getInstance().close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 收到事件后刷新角标
	 * 
	 * @param event
	 */
	public void onEventMainThread(ClearNewMsgCountEvent event)
	{
		updateCornerNumber();
	}

	/**
	 * 收到新消息后刷新角标
	 * 
	 * @param event
	 */
	public void onEventMainThread(NewMessageEvent event)
	{
		Logger.v("msg", "receive msg:" + event.getMessage().getContent());
		updateCornerNumber();
	}

	/**
	 * Both event handlers land here. The count is worked out on the executor, off the main thread.
	 */
	public void updateCornerNumber()
	{
		// 在后台线程刷新角标
		executor.execute(new UnreadBadgeTask(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every back press goes to handleExitPress. false is returned for all keys, and super is
		// never called.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handleExitPress();
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{

		super.onNewIntent(intent);

		if (intent != null)
		{

			// Defaults to -1 when the "tab_index" extra is missing. A given position must be below
			// the RadioGroup's child count.
			int position = intent.getIntExtra(tab_position, -1);

			if (position >= 0 && null != tabGroup)
			{
				tabGroup.check(tabGroup.getChildAt(position).getId());
			}

			// The "action" extra chooses an optional screen to open on top of the main screen.
			String action = intent.getStringExtra("action");
			if ("SignInActivity".equalsIgnoreCase(action))
			{
				startActivity(new Intent(context, SignInActivity.class));
			}
			else if ("ChatActivity".equalsIgnoreCase(action))
			{
				ChatActivityNew.startActivity(context
						, intent.getStringExtra("chatId")
						, intent.getStringExtra("chatCNName")
						, intent.getIntExtra("chatType", 0));
			}
			
			Department selectedDept = (Department) intent//
					.getSerializableExtra("extra_selected_dept");

			// 带有选中的部门时，跳转到组织结构列表页面
			if (null != selectedDept)
			{
				Intent deptIntent = new Intent(this, ContactsActivity.class);
				deptIntent.putExtra("extra_selected_dept", selectedDept);
				startActivity(deptIntent);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.v("ly", " push host : " + AppConstants.MQTT_SERVER_HOST);
	}

	/**
	 * With nothing saved, the fragment manager has nothing to restore, and onCreate rebuilds the
	 * four tab fragments.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// 有意不调用 super，不保存状态
	}
}
