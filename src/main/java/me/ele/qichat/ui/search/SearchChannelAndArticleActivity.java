/*
 * Shows a combined search screen with a channel section and an article section for a keyword
 * received in the intent. onCreate checks the keyword, wires the views and asks SearchPresenter
 * for page 1. The presenter and ParseSearchTask then call back through SearchResultView to switch
 * the state view and to fill each section or show a hint in it. Each list is sized to show all its
 * rows, each section has a more link that opens a full result screen, and the two exit buttons
 * return different result codes to the caller.
 */
package me.ele.qichat.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.support.widget.CustomException;

import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.app.view.ClearEditText;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.ui.article.SearchArticleResultActivity;
import me.ele.qichat.ui.channel.ChannelInfoActivity;
import me.ele.qichat.ui.channel.SearchChannelResultActivity;
import me.ele.qichat.ui.contacts.ArticleSearchAdapter;
import me.ele.qichat.ui.contacts.ChannelSearchAdapter;
import me.ele.qichat.utils.SoftInputUtils;

public class SearchChannelAndArticleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SearchResultView {

    private ImageView backButton;// 缺省头部返回按钮
    private ClearEditText searchEditText;
    private Button cancelButton;

    // 刷新状态（没有网络(等网络)，获取中(等响应)，没有数据(回去吧)，显示数据）
    private CustomException stateView;

    private View channelDivider; // 公众号title下面的分割线
    private View channelListDivider;// 公众号列表分割线
    private ListView channelListView; // 公众号列表listview
    /**
     * Returned when the header back arrow closes the screen.
     */
    public static final int RESULT_BACK = 1;
    /**
     * Returned when the cancel button closes the screen, so the caller can tell the two exits
     * apart.
     */
    public static final int RESULT_BACK_IM = 2;
    private TextView channelTips;  // 公众号搜索提示
    private View channelMore; // 更多推荐点击
    private TextView channelTitle; // 公众号title
    private ChannelSearchAdapter channelAdapter;

    private View articleDivider; // 文章title下面的分割线
    private View articleListDivider; // 文章列表分割线
    private ListView articleListView; // 文章列表
    private TextView articleTips; // 文章搜索提示
    private View articleMore; // 更多推荐点击
    private TextView articleTitle;// 文章title
    ArticleSearchAdapter articleAdapter;

    /**
     * Updated on each submitted search and read by the article adapter and the more screens. They
     * therefore use the last submitted keyword, not whatever is being typed.
     */
    private String searchKey; // 此时的搜索key
    private SearchPresenter presenter; // model和view的管家

    /**
     * 进入到综合搜索
     */
    public static void StartActivityForSearchChannelAndArticle(Context context, String searchKey, int requestCode) {
        // The context must be an Activity, because it is cast to start this screen for a result;
        // any other Context throws ClassCastException.
        Intent intent = new Intent(context, SearchChannelAndArticleActivity.class);
        intent.putExtra("searchKey", searchKey);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onChildClick(View v) {
        // Receives clicks from the four views registered with this activity in initViews. Back and
        // cancel finish with their result codes, and each more link opens the full result screen
        // for the current keyword.
        switch (v.getId()) {
            case R.id.search_headback:
                setResult(RESULT_BACK);
                finish();
                break;
            case R.id.btn_search_cancel:
                setResult(RESULT_BACK_IM);
                finish();
                break;
            case R.id.tv_channel_more:
                SearchChannelResultActivity.startChannelResultActivity(this, searchKey);
                break;
            case R.id.tv_article_more:
                SearchArticleResultActivity.startArticleResultActivity(this, searchKey);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_channel_article);
        // 启动时，判断是否为空
        if (getIntent() == null) {
            tos("搜索关键字不能为空!");
            finish();
        } else {
            // An empty or missing keyword, like a missing intent, closes the screen before
            // initViews runs, so none of the view fields are used.
            searchKey = getIntent().getStringExtra("searchKey");
            if (TextUtils.isEmpty(searchKey)) {
                tos("搜索关键字不能为空!");
                finish();
            } else {
                // initViews must run first because prefillAndSearch writes into the search field
                // that initViews looks up.
                initViews();
                prefillAndSearch();
            }
        }
    }

    private void prefillAndSearch() {
        searchEditText.setText(searchKey);
        // Places the cursor after the prefilled text, e.g. a four-character key puts it at index
        // 4.
        searchEditText.setSelection(searchKey.length());
        // The presenter is created only here, so doSearch and any later search depend on onCreate
        // having reached this point.
        presenter = new SearchPresenter(this);
        presenter.get(1, searchKey);
    }

    /**
     * 初始化控件
     */
    @SuppressWarnings("unchecked")
    private void initViews() {
        // Looks up every widget and attaches listeners. The editor-action, text-change and reload
        // listeners each receive this activity. Both adapters are attached before any result can
        // arrive.
        stateView = (CustomException) findViewById(R.id.csexception);
        backButton = (ImageView) findViewById(R.id.search_headback);
        searchEditText = (ClearEditText) findViewById(R.id.et_search);
        cancelButton = (Button) findViewById(R.id.btn_search_cancel);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        channelTips = (TextView) findViewById(R.id.tv_channel_tips);
        articleTips = (TextView) findViewById(R.id.tv_article_tips);

        articleListView = (ListView) findViewById(R.id.lv_article);
        channelListView = (ListView) findViewById(R.id.lv_channel);
        articleListView.setOnItemClickListener(this);
        channelListView.setOnItemClickListener(this);
        // The adapters start empty; results arrive later through showArticles and showChannels.
        articleAdapter = new ArticleSearchAdapter(this, true);
        channelAdapter = new ChannelSearchAdapter(this, true);
        channelListView.setAdapter(channelAdapter);
        articleListView.setAdapter(articleAdapter);
        channelMore = findViewById(R.id.tv_channel_more);
        articleMore = findViewById(R.id.tv_article_more);
        channelMore.setOnClickListener(this);
        articleMore.setOnClickListener(this);

        articleTitle = (TextView) findViewById(R.id.tv_article);
        channelTitle = (TextView) findViewById(R.id.tv_channel);
        articleDivider = findViewById(R.id.view_article_divider);
        channelDivider = findViewById(R.id.view_channel_divider);
        channelListDivider = findViewById(R.id.view_divider_lvchannel);
        articleListDivider = findViewById(R.id.view_divider_lvarticle);

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        stateView.setClickReLoadListener(new SearchReloadListener(this));
    }

    /**
     * 刷新时，当前数据在刷新中，暂存的数据也需要隐藏了
     */
    final void resetViews() {
        articleAdapter.setArticles(null, "");
        channelAdapter.setChannels(null);
        // Heights are collapsed to zero because showArticles and showChannels set explicit pixel
        // heights. Without this, the old sizes would stay while the new search loads.
        articleListView.getLayoutParams().height = 0;
        channelListView.getLayoutParams().height = 0;
        channelListDivider.setVisibility(View.GONE);
        articleListDivider.setVisibility(View.GONE);

        final TextView articleTipsView = articleTips;
        if (articleTipsView != null) {
            articleTipsView.setVisibility(View.GONE);
        }

        final TextView channelTipsView = channelTips;
        if (channelTipsView != null) {
            channelTipsView.setVisibility(View.GONE);
        }
        // All titles, dividers and more links are hidden, so only the sections that the next
        // response fills become visible again.
        articleDivider.setVisibility(View.GONE);
        articleTitle.setVisibility(View.GONE);
        articleMore.setVisibility(View.GONE);
        channelDivider.setVisibility(View.GONE);
        channelTitle.setVisibility(View.GONE);
        channelMore.setVisibility(View.GONE);
    }

    final void doSearch() {
        // Clears the previous results, then searches with the trimmed field text, e.g. "  news "
        // becomes "news", and finally closes the keyboard. searchKey must hold the new text before
        // presenter.get, because the adapters and more links read it later.
        resetViews();
        searchKey = searchEditText.getText().toString().trim();
        presenter.get(1, searchKey);
        SoftInputUtils.closedSoftInput(this);
    }

    private void hideChannelTips() {
        if (channelTips != null)
            channelTips.setVisibility(View.GONE);
    }

    private void hideArticleTips() {
        if (articleTips != null)
            articleTips.setVisibility(View.GONE);
    }

    /**
     * Left empty; results reach this screen through showArticles and showChannels.
     */
    @Override
    public void addDatas(List<ArticleBean> articles, List<ChannelBean> channels) {
    }

    /**
     * 统计当前的页面名称
     */
    @Override
    public String getPageName() {
        return "搜索公众号和文章界面";
    }

    @Override
    public void loadFailed() {
        // This method and the two below forward the presenter's state changes to stateView.
        // loadFailed can follow loadSuccess when ParseSearchTask cannot use the response.
        stateView.loadFaile();
    }

    @Override
    public void loadSuccess() {
        stateView.loaded();
    }

    @Override
    public void loading() {
        stateView.loading();
    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent's id decides which one was tapped. A
        // channel opens its info screen at once. An article first obtains a token and is opened in
        // ArticleOpenCallback with the tapped position.
        switch (parent.getId()) {
            case R.id.lv_channel:
                ChannelBean channelBean = channelAdapter.getItem(position);
                ChannelInfoActivity.startChannelInfoActivity(SearchChannelAndArticleActivity.this, channelBean, null);
                break;
            case R.id.lv_article:
                TokenManager.getInstance().getToken(new ArticleOpenCallback(this, position));
                break;
        }
    }

    @Override
    public void showArticleTips(String msg) {
        final TextView articleTipsView = articleTips;
        if (articleTipsView != null) {
            articleTipsView.setText(msg);
            articleTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showArticles(List<ArticleBean> articles) {
        final ListView listView = articleListView;
        // The current keyword is handed to the adapter together with the articles.
        articleAdapter.setArticles(articles, searchKey);

        showArticletvs();
        final ArticleSearchAdapter adapter = articleAdapter;
        // Measures only the first row, unconstrained in both directions, and assumes every row has
        // that height. The list is never empty here because ParseSearchTask only calls this with
        // items.
        View listItem = adapter.getView(0, null, null);
        listItem.measure(0, 0);
        int counter = adapter.getCount();
        int itemsHeight = counter * listItem.getMeasuredHeight();
        int dividersHeight = counter > 0 ? (counter - 1) * listView.getDividerHeight() : 0;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list gets the height of all rows plus the dividers between them so it shows fully
        // without scrolling, e.g. 3 rows of 120 px with 2 px dividers gives 360 + 2 * 2 = 364.
        params.height = dividersHeight + itemsHeight;
        articleListDivider.setVisibility(View.VISIBLE);
        hideArticleTips();

        int size = articles.size();
        // The more link appears only for more than three results. SearchModel asks for four, so it
        // shows exactly when a fourth article came back.
        if (size > 3)
            articleMore.setVisibility(View.VISIBLE);
    }

    @Override
    public void showArticletvs() {
        // Reveals only the section title and divider; it is called both before a list and before a
        // tip.
        articleTitle.setVisibility(View.VISIBLE);
        articleDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void showChannelTips(String msg) {
        final TextView channelTipsView = channelTips;
        if (channelTipsView != null) {
            channelTipsView.setText(msg);
            channelTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showChannels(List<ChannelBean> channels) {
        final ListView listView = channelListView;
        final ChannelSearchAdapter adapter = channelAdapter;
        channelAdapter.setChannels(channels); // 显示公众号列表
        showChanneltvs();
        channelTitle.setVisibility(View.VISIBLE);
        channelDivider.setVisibility(View.VISIBLE);
        // Sized as in showArticles: the first row's height times the count plus the dividers, e.g.
        // 2 rows of 100 px with a 1 px divider gives 201 px.
        View listItem = adapter.getView(0, null, null);
        listItem.measure(0, 0);
        int counter = adapter.getCount();
        int itemsHeight = counter * listItem.getMeasuredHeight();
        int dividersHeight = counter > 0 ? (counter - 1) * listView.getDividerHeight() : 0;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = dividersHeight + itemsHeight;
        channelListDivider.setVisibility(View.VISIBLE);
        hideChannelTips();

        int size = channels.size();
        // As for articles, the more link appears only when a fourth channel came back.
        if (size > 3)
            channelMore.setVisibility(View.VISIBLE);
    }

    @Override
    public void showChanneltvs() {
        channelTitle.setVisibility(View.VISIBLE);
        channelDivider.setVisibility(View.VISIBLE);
    }
}
