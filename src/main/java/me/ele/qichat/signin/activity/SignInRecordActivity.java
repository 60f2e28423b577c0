/*
 * Shows sign-in records for either the logged-in user or a chosen subordinate. Records appear in a
 * calendar-headed list, or for one day on a map. A sliding drawer lists subordinate contacts
 * grouped by letter and supports searching them. onCreate resolves the user from the intent or the
 * login, builds views, binds listeners and calls refreshData. The package-private listener classes
 * hold this activity and read and write its fields directly. When viewing one's own records,
 * onRefresh fetches a token, and SubUserTokenCallback then posts a sync request whose result
 * SignInRecordLoader writes into allGroups. filterContacts copies allGroups into filteredGroups,
 * which the drawer adapter shows.
 */
package me.ele.qichat.signin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.Marker;
import com.support.util.Logger;
import com.support.util.PrefsUtils;
import com.support.widget.AlphabetListView;
import com.support.widget.CustomException;
import com.support.widget.PinnedHeaderListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.view.ClearEditText;
import me.ele.qichat.core.api.JsonResultHandler;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.signin.calendar.CalendarDateListener;
import me.ele.qichat.signin.calendar.CalendarFragment;
import me.ele.qichat.signin.calendar.CalendarGridView;
import me.ele.qichat.signin.calendar.CalendarViewPager;
import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.OnSuccessListener;
import me.ele.qichat.utils.SoftInputUtils;

public class SignInRecordActivity extends BaseActivity {

    /**
     * The selected calendar day is static and is reset in onDestroy. -1 means nothing is
     * picked yet. The month is zero-based, as java.util.Calendar expects, because CalendarListener
     * subtracts 1.
     */
    static int selectedYear = -1, selectedMonth = -1, selectedDay = -1;
    LinearLayout mapEmptyView;
    RelativeLayout mapGuideView;
    String userId, userName;
    SlidingDrawer drawer;
    PinnedHeaderListView subUserList;
    AlphabetListView alphabetListView;
    ContactSectionAdapter subUserAdapter;

    TextView alphabetHint;

    private ClearEditText searchInput;
    private LinearLayout searchInputLayout;
    private LinearLayout searchButtonLayout;
    private CustomException exceptionView;

    private UiSettings uiSettings;
    private String workCode;
    View guideView, guideButton;
    private TextView titleText;
    TextView dateText;
    private TextView mapGuideButton;
    ListView listView;
    CalendarViewPager calendarPager;
    private CalendarPagerAdapter calendarAdapter;

    SignRecordAdapter recordAdapter;
    ImageView titleIcon;
    private LinearLayout resignLayout;
    private RelativeLayout headLayout;
    private LinearLayout signContainer;
    RelativeLayout mapLayout;
    AMap aMap;
    MapView mapView;
    TextView mapDateText;
    TextView mapTimesText;
    /**
     * Turned on by a member result, a response-code error or a successful contact load. Only
     * clearData turns it off again.
     */
    boolean hasMember = false;
    /**
     * Every loaded contact group, starting with the synthetic own-record group that
     * SignInRecordLoader adds. onDestroy sets this list to null, and clearData and the loader
     * recreate it if needed.
     */
    List<ContactGroup> allGroups = Collections.synchronizedList(new ArrayList<ContactGroup>());
    /**
     * filterContacts refills this same list in place rather than replacing it, then notifies
     * subUserAdapter, which was built with it.
     */
    List<ContactGroup> filteredGroups = new ArrayList<>();
    int selectedIndex = 0;
    private View.OnClickListener clickListener = new RecordClickListener(this);

    /**
     * Guards loadRecords against overlapping requests; ChatErrorCallback resets it on failure.
     */
    boolean loading = false;

    /**
     * A call made while a request is still running is dropped, not queued. The day range travels
     * with SignLogTokenCallback until the token arrives.
     */
    void loadRecords(long begin, long end) {
        if (!loading) {
            loading = true;
            showWaitDialog(true);
            TokenManager.getInstance().getToken(new SignLogTokenCallback(this, begin, end));
        }
    }

    OnSuccessListener chatListener = new SignLogListener(this);
    private AMap.OnMapClickListener mapClickListener = new MapClickListener(this);
    private AMap.InfoWindowAdapter infoWindowAdapter = new SignInfoWindowAdapter(this);
    Marker selectedMarker = null;
    private AMap.OnMarkerClickListener markerClickListener = new MarkerClickListener(this);
    OnErrorListener chatCallback = new ChatErrorCallback(this);
    CalendarDateListener calendarListener = new CalendarListener(this);

    /**
     * Switches the map area to its empty state and writes a count of 0 into the times text.
     */
    final void showMapEmpty() {
        if (mapView != null) {
            mapView.setVisibility(View.GONE);
        }
        if (mapEmptyView != null) {
            mapEmptyView.setVisibility(View.VISIBLE);
        }
        mapTimesText.setText(String.format(getResources().getString(R.string.sign_times_mode), 0));
    }

    JsonResultHandler syncCallback = new SignInRecordLoader(this, "data", "code", true);

    /**
     * Puts the exception view into its failed state, and its reload click then calls onRefresh.
     */
    void showLoadFailed(String msg) {
        exceptionView.loadFaile();
    }

    /**
     * Mode 0 hides both the search button and the search box and shows the head layout until
     * contacts arrive. Clearing the data first means an empty workCode leaves an empty drawer
     * without sending a request.
     */
    public void onRefresh() {

        alphabetListView.setVisibility(View.GONE);
        switchSearchBtn(0);
        exceptionView.loaded();

        clearData();

        if (TextUtils.isEmpty(workCode)) {
            showLoadFailed("登录失效，请重新登录！");
        } else {
            TokenManager.getInstance().getToken(new SubUserTokenCallback(this));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_record);
        this.userName = getIntent().getStringExtra("name");
        Contact contact = AppConstants.getUserInfo();
        this.workCode = getIntent().getStringExtra("psncode");
        // Intent extras override the logged-in user. An empty psncode falls back to the logged-in
        // workcode, or to "" with no login, which onRefresh then treats as failed.
        this.workCode = TextUtils.isEmpty(workCode) ? (contact == null ? "" : contact.getWorkcode()) : workCode;
        this.userId = getIntent().getStringExtra("data");
        this.userId = TextUtils.isEmpty(userId) ? AppConstants.getUserId() : userId;
        // Views must exist before bindListeners and refreshData use them. mapView.onCreate must
        // run before initMap calls getMap.
        initViews();
        bindListeners();
        refreshData();
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    /**
     * Does anything only in map mode. The map guide is shown once per install, tracked by the
     * MAP_SignInRecord pref flag.
     */
    private void loadSelectedMap() {
        if (mapLayout.getVisibility() == View.VISIBLE) {
            Logger.d("XYF_TEST", "loadSelectedMap");
            if (!((Boolean) PrefsUtils.get(SignInRecordActivity.this, "MAP_SignInRecord", false))) {
                PrefsUtils.put(SignInRecordActivity.this, "MAP_SignInRecord", true);
                mapGuideButton.setVisibility(View.VISIBLE);
                mapGuideView.setVisibility(View.VISIBLE);
            }
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // With no calendar selection the map shows today, because the Calendar instance starts
            // at the current time.
            if (selectedYear != -1 && selectedMonth != -1 && selectedDay != -1)
                calendar.set(selectedYear, selectedMonth, selectedDay);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mapDateText.setText(sdf.format(calendar.getTime()));
            // The range spans 00:00:00.000 to 23:59:59.999 of that day.
            calendar.set(Calendar.HOUR_OF_DAY, 00);
            calendar.set(Calendar.MINUTE, 00);
            calendar.set(Calendar.SECOND, 00);
            calendar.set(Calendar.MILLISECOND, 0);
            long begin = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            long end = calendar.getTimeInMillis();
            loadRecords(begin, end);
        }
    }


    private void initViews() {

        //新手引导
        if (!((Boolean) PrefsUtils.get(SignInRecordActivity.this, "SignInRecordActivity", false))) {
            PrefsUtils.put(SignInRecordActivity.this, "SignInRecordActivity", true);
            guideView = findViewById(R.id.sign_guide);
            guideButton = findViewById(R.id.guide_button);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(clickListener);
            guideButton.setOnClickListener(clickListener);
        }

        signContainer = (LinearLayout) findViewById(R.id.sign_container);

        mapLayout = (RelativeLayout) findViewById(R.id.rl_map);
        // Starting with the map hidden makes list mode the default that refreshData checks.
        mapLayout.setVisibility(View.GONE);


        mapView = (MapView) findViewById(R.id.sign_mapview);
        mapDateText = (TextView) findViewById(R.id.sign_map_date);
        mapTimesText = (TextView) findViewById(R.id.sign_map_times);
        mapEmptyView = (LinearLayout) findViewById(R.id.sign_map_empty);
        mapGuideView = (RelativeLayout) findViewById(R.id.sign_map_guide);
        mapGuideButton = (TextView) findViewById(R.id.map_guide_button);
        mapGuideButton.setOnClickListener(clickListener);


        titleText = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.ivTitle);
        dateText = (TextView) findViewById(R.id.tv_date);
        View listHeader = LayoutInflater.from(this).inflate(R.layout.list_head_sign_in_record, null);
        calendarPager = (CalendarViewPager) listHeader.findViewById(R.id.viewpager);
        int height = CalendarGridView.getCalendarItemHeight(this);
        // The pager gets six calendar rows of height, enough for a month grid that spans six
        // weeks.
        calendarPager.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height * 6));
        listView = (ListView) findViewById(R.id.listView);
        // The calendar is a list header, so it scrolls together with the day's records below it.
        listView.addHeaderView(listHeader);

        headLayout = (RelativeLayout) findViewById(R.id.rlHead);
        resignLayout = (LinearLayout) findViewById(R.id.llResign);
        drawer = (SlidingDrawer) findViewById(R.id.slDrawer);
        drawer.close();
        subUserList = (PinnedHeaderListView) findViewById(R.id.lvSubUsers);
        alphabetHint = (TextView) findViewById(R.id.tv_alphabet);
        alphabetListView = (AlphabetListView) findViewById(R.id.alphabet_listview);
        subUserAdapter = new ContactSectionAdapter(this, filteredGroups);
        subUserList.setAdapter(subUserAdapter);
        alphabetHint.setVisibility(View.GONE);
        searchInput = (ClearEditText) findViewById(R.id.et_search);
        searchInputLayout = (LinearLayout) findViewById(R.id.llSearchInput);
        searchButtonLayout = (LinearLayout) findViewById(R.id.llSearchBtn);
        exceptionView = (CustomException) findViewById(R.id.exception_view);
    }

    private void initMap() {
        if (mapView != null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            aMap.setOnMarkerClickListener(markerClickListener);
            aMap.setInfoWindowAdapter(infoWindowAdapter);
            aMap.setOnMapClickListener(mapClickListener);

        }
    }

    private void bindListeners() {
        mapDateText.setOnClickListener(clickListener);
        findViewById(R.id.iv_headback).setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);
        titleIcon.setOnClickListener(clickListener);
        dateText.setOnClickListener(clickListener);
        calendarPager.setOnPageChangeListener(new CalendarPageListener(this));
        // The resign button is wired only for one's own records; refreshData also hides its layout
        // for other users.
        if (isSelf())
            findViewById(R.id.tvResign).setOnClickListener(clickListener);
        alphabetListView.setAlphabetPositionListener(new AlphabetListener(this));
        subUserList.setOnItemClickListener(new SubUserItemClickListener(this));
        exceptionView.setClickReLoadListener(new ReloadListener(this));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
        drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
        findViewById(R.id.btn_search_cancel).setOnClickListener(clickListener);
        searchButtonLayout.setOnClickListener(clickListener);
    }

    private boolean isSelf() {
        // Appending "" turns a null userId into "null", so the comparison never throws and a null
        // id does not match.
        return (userId + "").equals(AppConstants.getUserId());
    }


    private void initCalendar() {
        calendarAdapter = new CalendarPagerAdapter(this, getSupportFragmentManager());
        calendarPager.setAdapter(calendarAdapter);
        calendarPager.setCurrentItem(5);
    }

    /**
     * Runs on create and whenever a drawer pick changes the viewed user. In list mode the first
     * call builds the calendar and record adapters, and later calls re-point the calendar at
     * userId and empty the records. Only one's own view reloads the subordinate contacts, and the
     * title icon starts hidden until updateTitleIcon reports records.
     */
    final void refreshData() {
        resignLayout.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        titleText.setText(TextUtils.isEmpty(userName) ? "我的记录" : userName);
        if (listView.getVisibility() == View.VISIBLE) {
            showWaitDialog(true);
            if (calendarAdapter != null) {
                calendarAdapter.updateParameter(userId);
            } else {
                initCalendar();
            }
            if (recordAdapter != null) {
                recordAdapter.clearData();
            } else {
                recordAdapter = new SignRecordAdapter(this);
                listView.setAdapter(recordAdapter);
            }
        }
        if (mapLayout.getVisibility() == View.VISIBLE) {
            loadSelectedMap();
        }
        if (isSelf()) {
            titleIcon.setVisibility(View.GONE);
            onRefresh();
        }
    }

    final void filterContacts() {
        // With nothing loaded it returns without touching filteredGroups or the adapter.
        if (allGroups == null || allGroups.size() == 0) return;
        if (filteredGroups == null) filteredGroups = new ArrayList<>();
        filteredGroups.clear();
        String key = searchInput.getText() + "";
        if (TextUtils.isEmpty(key)) {
            filteredGroups.addAll(allGroups);
        } else {
            for (ContactGroup group : allGroups) {
                if (group == null) continue;
                List<Contact2> matches = new ArrayList<>();
                for (Contact2 contact : group.data) {
                    // The key and the names are lowercased. For example, the key "Li"
                    // matches both "li" and "Li". A null name is compared as the text "null".
                    if ((contact.psnname + "").toLowerCase().contains(key.toLowerCase()) ||
                            (contact.username + "").toLowerCase().contains(key.toLowerCase())) {
                        matches.add(contact);
                    }
                }
                // Groups with no matching contact are dropped, and the rest keep their index
                // letter. For example, a group of three contacts with one match becomes a
                // one-contact group.
                if (matches.size() > 0) {
                    filteredGroups.add(new ContactGroup(
                            group.index,
                            matches
                    ));
                }
            }
        }
        if (subUserAdapter != null) {
            subUserAdapter.notifyDataSetChanged();
        }
    }

    final void showEmpty() {
        exceptionView.setNoDataDefaultHit();
        exceptionView.setVisible(false, true);
    }

    final void showLoadError() {
        showLoadFailed("加载失败,请稍后重试！");
    }

    private void clearData() {
        hasMember = false;
        // allGroups is recreated here because onDestroy sets it to null, and loader callbacks can
        // still arrive afterwards.
        if (allGroups == null) allGroups = Collections.synchronizedList(new ArrayList<ContactGroup>());
        allGroups.clear();
        if (filteredGroups != null) filteredGroups.clear();
        if (subUserAdapter != null) subUserAdapter.notifyDataSetChanged();
    }

    @Override
    public String getPageName() {
        return TextUtils.isEmpty(userName) ? "我的记录" : "签到记录页面";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static calendar state is shared with CalendarFragment and CalendarListener, so it is
        // reset here so that the next instance starts with no selected day.
        CalendarFragment.selectedAdapter = null;
        CalendarFragment.selectedDay = null;
        CalendarFragment.hasToast = false;
        selectedYear = selectedMonth = selectedDay = -1;
        if (calendarAdapter != null) calendarAdapter.onDestory();
        if (filteredGroups != null) filteredGroups.clear();
        filteredGroups = null;
        if (allGroups != null) allGroups.clear();
        allGroups = null;
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer with animation and consumes the key; only a closed
        // drawer lets Back leave the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && closeDrawerIfOpen(true)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    @SuppressWarnings("RedundantIfStatement")
    boolean closeDrawerIfOpen(boolean anim) {
        if (drawer.isOpened()) {
            setDrawerOpen(false, anim);
            return true;
        } else {
            return false;
        }
    }

    void setDrawerOpen(boolean opened, boolean anim) {
        if (opened) {
            if (anim)
                drawer.animateOpen();
            else
                drawer.open();
        } else {
            // Closing the drawer always returns the header to search-button mode, which also
            // empties the search text.
            switchSearchBtn(1);
            if (anim)
                drawer.animateClose();
            else
                drawer.close();
        }
    }

    final void updateTitleIcon() {
        titleIcon.setVisibility(this.hasRecords() ? View.VISIBLE : View.GONE);
    }

    final boolean hasRecords() {
        // && binds tighter than ||, so this is hasMember, or a non-null, non-empty allGroups.
        return this.hasMember || allGroups != null && allGroups.size() > 0;
    }

    public void switchSearchBtn(int mode) {
        // 1:搜索按钮   2：搜索框
        searchButtonLayout.setVisibility((mode & 1) > 0 ? View.VISIBLE : View.GONE);
        searchInputLayout.setVisibility((mode & 2) > 0 ? View.VISIBLE : View.GONE);
        headLayout.setVisibility((mode & 2) > 0 ? View.GONE : View.VISIBLE);
        // Any mode switch clears a non-empty search, so filtering always restarts from the full
        // list.
        if (!TextUtils.isEmpty(searchInput.getText() + ""))
            searchInput.setText("");
        if ((mode & 2) > 0) {
            searchInput.requestFocus();
            SoftInputUtils.openSoftInput(this);
        } else {
            SoftInputUtils.closedSoftInput(this);
        }
        Logger.d("kelper", "result:" + (mode & 1) + "---" + (mode & 2));
    }

}
