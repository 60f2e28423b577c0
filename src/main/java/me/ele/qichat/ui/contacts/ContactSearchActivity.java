/*
 * Searches contacts and departments for a keyword and shows both result lists on one page. search
 * shows a pending tip, hides the "more" links, toggles the article and channel entry, and starts
 * two repository queries whose answers arrive separately in onGetConts and onGetDepts. Each
 * callback sizes its ListView to fit all rows, so both lists lay out in full on one page, and
 * shows a "more" link when there are more than three results. The Intent flags read in onCreate
 * decide what a selection does: a contact is either returned to the caller or opened as a profile,
 * and a department either starts MainActivity or is returned as the result.
 */
package me.ele.qichat.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.util.Logger;

import java.io.Serializable;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.activity.UserInfoAcitivity;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.Department;
import me.ele.qichat.app.view.ClearEditText;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.GetContactsCallback;
import me.ele.qichat.core.sync.GetDeptsCallback;
import me.ele.qichat.core.util.CacheStore;
import me.ele.qichat.ui.search.SearchChannelAndArticleActivity;
import me.ele.qichat.utils.TextHighlightUtils;
import me.ele.qichat.app.AppConstants;

/**
 * 联系人搜索
 */
public class ContactSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GetContactsCallback, GetDeptsCallback {
    /**
     * Intent keys, plus the CacheStore key under which the current contact results are handed to
     * MoreContsActivity.
     */
    public final static String EXTRA_IS_FROM_MAINACTIVITY = "is_from_mainactivity";
    public final static String CACHE_KEY_MORE_SEARCHED_CONTS = "more_conts";
    public final static String EXTRA_SHOW_ARTICLE_AND_CHANNEL="is_show_article_channel";

    private boolean fromMainActivity = false;//判断是否来自MainActivity
    private boolean showArticleChannel = false;// 是否显示文章和公众号Channel
    /**
     * Read in initViews from the literal extra "extra_is_select_cont". When true, a tapped contact
     * is returned to the caller instead of opened, and the more-contacts page is started for a
     * result.
     */
    boolean selectCont = false;

    //声明View的资源
    private RelativeLayout channelLayout;
    private TextView channelView;
    private View channelDivider;
    private TextView channelTipsView;
    private TextView tipsView;
    private ClearEditText searchInput;
    private TextView contTipsView;
    private TextView deptTipsView;
    ListView contsListView;
    ListView deptsListView;
    ContactSearchAdapter contsAdapter;
    DeptSearchAdapter deptAdapter;
    TextView contTitleView;
    TextView deptTitleView;
    View contMoreView;
    View deptMoreView;
    View contDivider;
    View deptDivider;
    View contsListDivider;
    View deptsListDivider;
    private Button cancelButton;


    //显示tip
    void showTip(String msg) {
        // Guarded because the tip views are only assigned in initViews.
        if (tipsView != null) {
            tipsView.setText(msg);
            tipsView.setVisibility(View.VISIBLE);
        }
    }

    //根据条件显示公众号及文章搜索入口
    void showChannel(boolean showChannel, String keyword) {
        if (showChannel) {
            channelLayout.setVisibility(View.VISIBLE);
            channelView.setVisibility(View.VISIBLE);
            channelDivider.setVisibility(View.VISIBLE);
            channelTipsView.setVisibility(View.VISIBLE);
            // The tip embeds the keyword and then colours that same keyword inside it. For the
            // keyword "li", the sentence is built with "li" in it and only that part is
            // highlighted.
            String tipText = String.format("搜索关于 %s 的公众号及文章",keyword);
            Spanned highlightedTip = TextHighlightUtils.spanColorString(tipText, keyword);
            channelTipsView.setText(highlightedTip);
        }else {
            channelLayout.setVisibility(View.GONE);
            channelView.setVisibility(View.GONE);
            channelDivider.setVisibility(View.GONE);
            channelTipsView.setVisibility(View.GONE);
        }
    }
    //控件初始化
    private void initViews() {
        channelLayout = (RelativeLayout) findViewById(R.id.rl_channel);
        channelView = (TextView) findViewById(R.id.tv_channel);
        channelDivider = findViewById(R.id.view_channel_divider);
        channelTipsView = (TextView) findViewById(R.id.tv_channel_tips);
        channelTipsView.setOnClickListener(this);

        tipsView = (TextView) findViewById(R.id.tv_tips);
        searchInput = (ClearEditText) findViewById(R.id.et_search);
        contTipsView = (TextView) findViewById(R.id.tv_cont_tips);
        deptTipsView = (TextView) findViewById(R.id.tv_dept_tips);
        contsListView = (ListView) findViewById(R.id.lv_conts);
        deptsListView = (ListView) findViewById(R.id.lv_depts);
        contsListView.setOnItemClickListener(this);
        deptsListView.setOnItemClickListener(this);
        contsAdapter = new ContactSearchAdapter(this, true);
        deptAdapter = new DeptSearchAdapter(this, true);
        contsListView.setAdapter(contsAdapter);
        deptsListView.setAdapter(deptAdapter);
        contMoreView = findViewById(R.id.tv_cont_more);
        deptMoreView = findViewById(R.id.tv_dept_more);
        contMoreView.setOnClickListener(this);
        deptMoreView.setOnClickListener(this);
        contTitleView = (TextView) findViewById(R.id.tv_cont);
        deptTitleView = (TextView) findViewById(R.id.tv_dept);
        contDivider = findViewById(R.id.view_cont_divider);
        deptDivider = findViewById(R.id.view_dept_divider);
        contsListDivider = findViewById(R.id.view_divider_lvconts);
        deptsListDivider = findViewById(R.id.view_divider_lvdepts);
        // Selection mode must be known before any result is tapped, so it is read here along with
        // the view setup that onCreate performs.
        selectCont = getIntent().getBooleanExtra("extra_is_select_cont", false);
        //取消按钮
        cancelButton = (Button) findViewById(R.id.btn_search_cancel);
        cancelButton.setOnClickListener(new FinishClickListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
    }

    final void hideTip() {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }

    final void onClickSearch(){
        Logger.i("onClickSearch");
    }

    /**
     * Every call starts both queries, and each answer replaces the previous list in its adapter.
     * The "more" links are hidden first and are only shown again by the callbacks when a list has
     * more than three items.
     */
    final void search(String content) {
        showContTip("正在搜索...");
        contMoreView.setVisibility(View.GONE);
        deptMoreView.setVisibility(View.GONE);
        //判断是否显示公众号和文章
        if (showArticleChannel) {
            showChannel(true,content);
        }else {
            showChannel(false,content);
        }
        // The two searches are independent, so the contact and department sections can fill in
        // either order.
        ContactRepository.getInstance().searchConts(content, this);
        ContactRepository.getInstance().searchDepts(content, this);
    }

    private void showContTip(String msg) {
        if (contTipsView != null) {
            contTipsView.setText(msg);
            contTipsView.setVisibility(View.VISIBLE);
        }
    }

    final void hideContTip() {
        if (contTipsView != null) {
            contTipsView.setVisibility(View.GONE);
        }
    }

    private void showDeptTip(String msg) {
        if (deptTipsView != null) {
            deptTipsView.setText(msg);
            deptTipsView.setVisibility(View.VISIBLE);
        }
    }

    final void hideDeptTip() {
        if (deptTipsView != null) {
            deptTipsView.setVisibility(View.GONE);
        }
    }

    //返回时停止搜索
    @Override
    public void onBackPressed() {
        // Asks the repository to stop searching before the page is left.
        ContactRepository.getInstance().stopSearch();
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        return "搜索联系人页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contacts_search);
        fromMainActivity = getIntent().getBooleanExtra(EXTRA_IS_FROM_MAINACTIVITY, false);
        showArticleChannel = getIntent().getBooleanExtra(EXTRA_SHOW_ARTICLE_AND_CHANNEL,false);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cont_more:
                // The whole contact list is handed over through CacheStore under
                // CACHE_KEY_MORE_SEARCHED_CONTS, while the department list below travels as an
                // Intent extra. MoreContsActivity gets only the keyword in its Intent.
                CacheStore.get(App.context).put(CACHE_KEY_MORE_SEARCHED_CONTS, (Serializable) contsAdapter.getConts());
                Intent intent = new Intent(this, MoreContsActivity.class);
                intent.putExtra("extra_keyword", searchInput.getText().toString());
                if (selectCont) {
                    intent.putExtra("extra_isselect_cont", true);
                    // Request code 0: a contact picked there comes back through onActivityResult
                    // and is forwarded to this page's caller.
                    startActivityForResult(intent, 0);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.tv_dept_more:
                Intent moreDepts = new Intent(this, MoreDeptsActivity.class);
                moreDepts.putExtra("extra_dept_list", (Serializable) deptAdapter.getDepts());
                moreDepts.putExtra("extra_keyword", searchInput.getText().toString());
                if (fromMainActivity) {
                    moreDepts.putExtra(EXTRA_IS_FROM_MAINACTIVITY, true);
                }
                // Request code 1 is always used, so a department picked in the full list goes
                // through openDepartment with the same fromMainActivity behaviour as a direct tap.
                startActivityForResult(moreDepts, 1);
                break;
            case R.id.tv_channel_tips:
                String searchKey = searchInput.getText().toString().trim();
                // Request code 2: that page finishing with result code 2 also closes this one.
                SearchChannelAndArticleActivity.StartActivityForSearchChannelAndArticle(this,searchKey, 2);
                break;
        }
    }


    @Override
    public void onGetConts(List<Contact> conts) {
        hideTip();
        contTitleView.setVisibility(View.VISIBLE);
        contDivider.setVisibility(View.VISIBLE);
        // A null or empty list shows the no-data tip and leaves the previous adapter contents and
        // list height as they were.
        if (conts != null && conts.size() != 0) {
            contsAdapter.setConts(conts);
            // The latest results are also kept in the static ContactsCache field.
            ContactsCache.conts = conts;
            // Measures the first row with unspecified constraints and treats every row as that
            // height. For 5 rows of 60px and a 1px divider, the height is 5*60 + 4*1 = 304px, so
            // the list shows all rows without scrolling on its own.
            View item = contsAdapter.getView(0, null, null);
            item.measure(0, 0);
            int height = contsAdapter.getCount() * item.getMeasuredHeight();
            int divider = contsAdapter.getCount() > 0 ? (contsAdapter.getCount() - 1) * contsListView.getDividerHeight() : 0;
            contsListView.getLayoutParams().height = height + divider;
            contsListDivider.setVisibility(View.VISIBLE);
            hideContTip();
            // More than three results shows the link to the full list. Three or fewer leaves it
            // hidden, as search set it.
            if (conts.size() > 3) {
                contMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            showContTip("没有搜索到更多数据~");
        }
    }

    @Override
    public void onGetDepts(final List<Department> depts) {
        hideTip();
        deptTitleView.setVisibility(View.VISIBLE);
        deptDivider.setVisibility(View.VISIBLE);
        if (depts != null && depts.size() != 0) {
            hideDeptTip();
            deptAdapter.setDepts(depts);
            ContactsCache.depts = depts;
            int count = deptAdapter.getCount();
            // Same sizing as onGetConts: the first row's measured height times the count, plus one
            // divider between each pair of rows.
            View itemView = deptAdapter.getView(0, null, null);
            itemView.measure(0, 0);
            int height = count * itemView.getMeasuredHeight();
            int divider = count > 0 ? (count - 1) * deptsListView.getDividerHeight() : 0;
            deptsListView.getLayoutParams().height = height + divider;
            deptsListDivider.setVisibility(View.VISIBLE);
            if (depts.size() > 3) {
                deptMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            showDeptTip("没有搜索到更多数据~");
        }
    }
    private void openContact(Contact cont) {
        if (selectCont) {//选择联系人
            Intent intent = new Intent();
            intent.putExtra("extra_selected_cont", cont);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {//点击联系人
            // Tapping the signed-in user opens the own-profile page. Any other contact opens
            // ContactInfoActivity by user id.
            if (cont.getId().equals(AppConstants.getUserId())) {
                Intent intent = new Intent();
                intent.setClass(this, UserInfoAcitivity.class);
                intent.putExtra("userid", cont.getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, ContactInfoActivity.class);
                intent.putExtra(ContactInfoActivity.EXTRA_USERID, cont.getId());
                startActivity(intent);
            }
        }
    }

    private void openDepartment(Department dept) {
        // When opened from MainActivity, the department is sent to a new MainActivity start and
        // this page closes. Otherwise it becomes this activity's result.
        if (fromMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("extra_selected_dept", dept);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_selected_dept", dept);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 forwards a chosen contact to this page's caller, request 1 routes a department
        // through openDepartment, and request 2 closes this page when the channel search ends with
        // result code 2. Any other code or result leaves the page open.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent();
                    Contact selectedCont = (Contact) data.getSerializableExtra("extra_selected_cont");
                    intent.putExtra("extra_selected_cont", selectedCont);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case 1:
                if (resultCode==Activity.RESULT_OK){
                    Department selectedDept = (Department) data.getSerializableExtra("extra_selected_dept");
                    openDepartment(selectedDept);
                }
                break;
            case 2:
                if (resultCode==2){
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the list view's id, so one listener serves both lists. The position
        // indexes into the matching adapter.
        switch (parent.getId()) {
            case R.id.lv_conts:
                openContact((Contact) contsAdapter.getItem(position));
                break;
            case R.id.lv_depts:
                openDepartment((Department) deptAdapter.getItem(position));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Empties each adapter's list, detaches it and drops the adapter reference, then requests
        // a garbage collection before the base class tears down.
        if (contsAdapter != null && contsAdapter.getConts() != null) {
            contsAdapter.getConts().clear();
            contsAdapter.setConts(null);
            contsAdapter = null;
        }
        if (deptAdapter != null && deptAdapter.getDepts() != null) {
            deptAdapter.getDepts().clear();
            deptAdapter.setDepts(null);
            deptAdapter = null;
        }
        System.gc();
        super.onDestroy();
    }

}
