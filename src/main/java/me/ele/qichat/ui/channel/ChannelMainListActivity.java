/*
 * Lists followed channels in a pinned-header ListView grouped by the first pinyin letter of each
 * name, with a BladeView letter index beside it. loadChannels reads followed channels from the
 * local database when the update_channel preference was true at creation, and groups them at once;
 * otherwise it asks the server through ChannelMainLoadCallback. groupChannels turns the static
 * datas list into sorted section titles, start positions and a title-to-position map. On its first
 * run it builds the views, and after that it only pushes new data to the adapter. Loading repeats
 * on every resume and on each FocusStatusEvent or ChannelRef event.
 */
package me.ele.qichat.ui.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import com.support.util.PrefsUtils;
import com.support.widget.BladeView;
import com.support.widget.CustomException;
import com.support.widget.PinnedHeaderListViewNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.ChannelBean;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.db.ChannelDbHelper;
import me.ele.qichat.core.mqtt.event.FocusStatusEvent;
import me.ele.qichat.core.mqtt.event.ChannelRef;
import me.ele.qichat.core.util.StringUtils;

public class ChannelMainListActivity extends BaseActivity {

    private RelativeLayout headerView;
    PinnedHeaderListViewNew listView;
    private BladeView bladeView;
    private ChannelListAdapter adapter;
    /**
     * Rebuilt from scratch by each groupChannels call: channels per section title, each section's
     * start position, and the title-to-position lookup.
     */
    private Map<String, List<ChannelBean>> groupedChannels;
    private List<Integer> sectionPositions;
    Map<String, Integer> sectionIndexMap;
    /**
     * Static, so the list is shared by every instance and reachable from the helper classes
     * without a reference to this activity.
     */
    public static List<ChannelBean> datas;
    /**
     * Starts as A to Z plus "#", but groupChannels replaces it with only the titles actually
     * present.
     */
    private String[] sectionTitles =
            {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private boolean headerInitialized = false;
    int currentSection = 0;

    CustomException exceptionLayout;
    /**
     * Read once in onCreate, so a change to the preference takes effect only when the activity is
     * created again.
     */
    private boolean updateChannel ;

    /**
     * Runs on every onResume and on every FocusStatusEvent or ChannelRef event.
     */
    final void loadChannels() {
        exceptionLayout.loading();
        if (updateChannel){
            datas = ChannelDbHelper.getInstant().getFocusChannels();
            // The database path sets the exception layout's no-data or loaded state itself before
            // grouping.
            if (datas == null || datas.isEmpty()){
                exceptionLayout.showNoDataExceptionView();
            }else {
                exceptionLayout.loaded();
            }
            groupChannels();
        }else {
            ChatApi2.getFocusChannelList(new ChannelMainLoadCallback(this));
        }
    }

    final void groupChannels() {
        List<String> sectionTitlesList = new ArrayList<>();
        groupedChannels = new HashMap<>();
        sectionPositions = new ArrayList<>();
        sectionIndexMap = new HashMap<>();

        /**
         * 首先按照公众号名称的中文首字母进行分组，以后便于按照首字母检索
         */
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                String channelFirstPinYin = StringUtils.getChannelFirstPinYin(datas.get(i).getName());
                // matches needs the whole pinyin result to be letters; anything else, including an
                // empty result, goes into the "~" group.
                if (channelFirstPinYin.matches("[a-zA-Z]+$")) {
                    if (sectionTitlesList.contains(channelFirstPinYin)) {
                        groupedChannels.get(channelFirstPinYin).add(datas.get(i));
                    }
                    else {
                        sectionTitlesList.add(channelFirstPinYin);
                        List<ChannelBean> tempList = new ArrayList<>();
                        tempList.add(datas.get(i));
                        groupedChannels.put(channelFirstPinYin, tempList);
                    }
                }
                else {
                    if (sectionTitlesList.contains("~")) {
                        groupedChannels.get("~").add(datas.get(i));
                    }
                    else {
                        sectionTitlesList.add("~");
                        List<ChannelBean> tempList = new ArrayList<>();
                        tempList.add(datas.get(i));
                        groupedChannels.put("~", tempList);
                    }
                }
            }
        }
        // Natural String order puts uppercase letters before lowercase and "~" after both, since
        // '~' is 126, 'z' is 122 and 'Z' is 90. The catch-all group therefore lands last.
        Collections.sort(sectionTitlesList);

        sectionTitles = new String[sectionTitlesList.size()];
        int position = 0;
        // Positions accumulate section sizes: groups A with 3 items, B with 2 and "~" with 1 start
        // at 0, 3 and 5.
        for (int j = 0; j < sectionTitlesList.size(); j++) {
            sectionIndexMap.put(sectionTitlesList.get(j), position);
            sectionPositions.add(position);
            position += groupedChannels.get(sectionTitlesList.get(j)).size();
            sectionTitles[j] = sectionTitlesList.get(j);
        }
        // 通知adapter重新绘图
        if (!headerInitialized) {
            initViews();
            headerInitialized = true;
        }
        else {
            refreshAdapter();
        }
    }

    private void initViews() {
        headerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_channel_list_header, null);
        View searchButton = findViewById(R.id.iv_headimg);
        searchButton.setOnClickListener(new ChannelMainSearchClickListener(this));
        listView = (PinnedHeaderListViewNew) findViewById(R.id.lv_channel);
        bladeView = (BladeView) findViewById(R.id.bv_channel);
        // The single header row added here is why refreshAdapter sets a header count of 1.
        listView.addHeaderView(headerView);

        // 绑定头部的点击事件
        headerView.setOnClickListener(new ChannelMainHotClickListener(this));
        // 绑定滑动竖条滑动点击items的事件
        bladeView.setOnItemClickListener(new ChannelMainIndexListener(this));
        listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.item_channel_list_header, listView, false));
        // 绑定每一项点击事件
        listView.setOnItemClickListener(new ChannelMainItemClickListener(this));
        // 给ListView绑定一个滑动时间的处理进行sectionHeader的效果
        listView.setOnScrollListener(new ChannelMainScrollListener(this));

        adapter = new ChannelListAdapter(this, datas, sectionTitles, sectionPositions);
        listView.setAdapter(adapter);
        // refreshAdapter also installs the adapter as scroll listener, replacing the
        // ChannelMainScrollListener set just above.
        refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.setHeaderCount(1);
        // The index bar shows only when there are channels; set on the first grouping and on
        // every refresh.
        bladeView.setVisibility(datas != null && !datas.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setOnScrollListener(adapter);
        adapter.setDatas(datas, sectionTitles, sectionPositions);
    }

    @Override
    public String getPageName() {
        return "公众号终端页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // PrefsUtils returns an Object, cast here to boolean with false as the default.
        updateChannel = (boolean) PrefsUtils.get(getApplicationContext(),"update_channel",false);
        setContentView(R.layout.activity_channel_main);
        setHeadWithImage("公众号", R.drawable.icon_add);
        exceptionLayout = (CustomException) findViewById(R.id.exception_layout);
        exceptionLayout.setClickReLoadListener(new ChannelMainReloadListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FocusStatusEvent info) {
        loadChannels();
    }

    public void onEventMainThread(ChannelRef ref) {
        loadChannels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No load happens in onCreate, so the first load comes from the first resume, after
        // exceptionLayout has been bound.
        loadChannels();
    }
}
