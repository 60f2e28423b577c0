/*
 * Shows one mail folder, chosen by mailType, as a swipe-to-refresh list over the emails field.
 * Server fetches go out through mailService and come back through onFinish and onReceiveMailInfo.
 * Stored pages come from emailDao through the page listener classes, which add to or replace
 * emails and redraw. Row and batch actions each change the Email, persist it through emailDao and
 * send the new state to mailService. swipeLayout's enabled state doubles as the not-loading signal
 * that editMode checks, and initValue must run before onCreateView.
 */
package me.ele.qichat.ui.mail.adapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.util.ScreenUtils;
import com.support.widget.swipyRefreshLayout.MultiSwipyRefreshLayout;
import com.support.widget.swipyRefreshLayout.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseFragment;
import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.bean.dao.EmailDao;
import me.ele.qichat.core.mail.MailCallback;
import me.ele.qichat.core.mail.MailManager;
import me.ele.qichat.core.mail.MessageChangeListener;
import me.ele.qichat.core.mail.MessageTaskManager;
import me.ele.qichat.core.mail.ResultCallback;
import me.ele.qichat.core.widgets.LoadMoreListener;
import me.ele.qichat.core.widgets.MyListView;
import me.ele.qichat.ui.mail.MailListActivity;
import me.ele.qichat.ui.mail.MessageActivity;
import me.ele.qichat.ui.mail.WriteMailActivity;

public class InboxFragment extends BaseFragment implements OnRefreshListener,
        MailCallback, ResultCallback, LoadMoreListener {

    /**
     * Returns the field itself, not a copy, so a caller's changes reach this fragment's list.
     */
    public ArrayList<Email> getBeans() {
        return emails;
    }

    /**
     * Kept newest first by UID: onReceiveMailInfo inserts by descending UID and older pages are
     * appended. onLoadMore, hasLoadedTo and onFinish therefore treat the last element as the
     * oldest one loaded.
     */
    ArrayList<Email> emails = new ArrayList<Email>();
    MyListView listView;
    MailListAdapter adapter;

    /**
     * Marks an unread row read, locally and on the server, before opening it. Type 2 rows open
     * WriteMailActivity with the email passed through the static MessageActivity.EMAIL. Other rows
     * open MessageActivity with the whole list in MessageActivity.BEANS, plus the email and its
     * position as extras.
     */
    public void onItemClick(View view) {
        Email bean = (Email) view.getTag();
        if (!bean.isRead()) {
            bean.setRead(true);
            emailDao.update(bean);
            adapter.notifyDataSetChanged();
            mailService.setRead(bean.getUID(), true, this.mailType);
        }
        if (bean.getType() == 2) {//草稿
            MessageActivity.EMAIL = bean;
            Intent intent = new Intent(activity, WriteMailActivity.class);
            intent.putExtra("type", MessageActivity.TYPE_CG);
            startActivity(intent);
        } else {//邮件
            Intent intent = new Intent(activity, MessageActivity.class);
            MessageActivity.BEANS = emails;
            int position = emails.indexOf(bean);
            intent.putExtra("bean", emails.get(position));
            intent.putExtra("i", position);
            startActivity(intent);
        }
    }

    MessageTaskManager messageManager;

    /**
     * Queues a MessageTaskManager task for each email from the first visible position up to, but
     * not including, the last visible one. ListScrollListener calls this when scrolling stops.
     */
    public void refreshVisibleItems() {
        for (int i = listView.getFirstVisiblePosition(); i < listView.getLastVisiblePosition(); i++) {
            messageManager.addTask(emails.get(i));
        }
    }

    /**
     * Collapses an open swiped row on a new press. A press left of scrollOrigin[0], above
     * scrollOrigin[1], or below the row's height scrolls the row back and returns true to consume
     * the press. A press inside the row only forgets the row. All other events return false, so
     * dispatch continues.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (scrollView != null) {
                // 判断是否点击的是不同的条目
                if (ev.getX() < scrollOrigin[0] || ev.getY() < scrollOrigin[1] || ev.getY() > scrollOrigin[1] + scrollSize[1]) {
                    // 收缩起来
                    scrollView.smoothScrollTo(0, 0);//滚动到起点
                    scrollView = null;
                    return true;
                } else {
                    scrollView = null;
                }
            }
        }
        return false;
    }

    /**
     * True while batch selection is active; only editMode() flips it.
     */
    boolean editMode = false;

    /**
     * Redraws first, then offers two items labelled from the row's current state. MoreMenuListener
     * toggles the chosen state, so index 0 is always read state and index 1 always the flag,
     * whichever label is shown.
     */
    public void itemMore(View view) {
        adapter.notifyDataSetChanged();
        Email bean = (Email) view.getTag();
        new AlertDialog.Builder(activity)
                .setTitle("更多操作")
                .setItems(new String[]{bean.isRead() ? "标记未读" : "标记已读",
                        bean.isFlag() ? "取消红旗" : "标为红旗"},
                        new MoreMenuListener(this, bean))
                .setNegativeButton("取消", null)
                .create().show();

    }

    /**
     * Removes the row from the list and from the store, then asks the server to delete it with
     * this fragment as the callback; onResult does nothing with the outcome.
     */
    public void itemDel(View view) {
        Email bean = (Email) view.getTag();
        emails.remove(bean);
        emailDao.delete(bean);
        mailService.deleteMail(bean.getUID(), mailType, this);
        adapter.notifyDataSetChanged();
    }

    /**
     * Inverts the flag, persists it and sends the new value. MailActionReceiver sets the opposite
     * value first, which turns this toggle into a set.
     */
    public void itemFlag(View view) {
        Email bean = (Email) view.getTag();
        bean.setFlag(!bean.isFlag());
        emailDao.update(bean);
        mailService.setFlag(bean.getUID(), bean.isFlag(), mailType);
        adapter.notifyDataSetChanged();
    }

    /**
     * The tag holds the row position as text, e.g. tag "3" flips selection[3]. selection exists
     * only after editMode has been entered at least once.
     */
    public void selItem(View view) {
        final int position = Integer.parseInt(view.getTag().toString());
        selection[position] = !selection[position];
        adapter.notifyDataSetChanged();
    }


    /**
     * Entering is refused while swipeLayout is disabled, which is how loading is signalled.
     * selection[] is sized to the list at entry, so positions stay valid only while edit mode
     * lasts. Every path that removes rows leaves edit mode afterwards.
     */
    public void editMode() {
        allSelected = false;
        if (editMode || swipeLayout.isEnabled()) {
            editMode = !editMode;
            if (editMode) {
                allReadView.setText("全选");
                editButton.setText("取消");
                listView.setFooterVisible(false);
                // Refresh stays off during edit so that a swipe reload cannot reorder rows beneath
                // the selection indices.
                swipeLayout.setEnabled(false);
                // A fresh all-false array on each entry, so no earlier selection survives.
                selection = new boolean[emails.size()];
                activity.tabs_edit.setVisibility(View.VISIBLE);
                activity.tabs_mail.setVisibility(View.GONE);
            } else {
                allReadView.setText("全部已读");
                editButton.setText("编辑");
                listView.setFooterVisible(true);
                // Re-enabling here also lets the next editMode() call pass its guard.
                swipeLayout.setEnabled(true);
                activity.tabs_edit.setVisibility(View.GONE);
                activity.tabs_mail.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Shown while a load keeps swipeLayout disabled.
            activity.tos("请先等待数据加载完毕");
        }
    }

    /**
     * The flag and delete tabs first copy the checked rows into selectedEmails, which
     * FlagMenuListener and editDel read; with nothing checked, only a toast appears.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                editMode();
                break;
            case R.id.tv_allread:
                allread();
                break;
            case R.id.tab_move:
                activity.toast("暂未开通");
                break;
            case R.id.tab_flag:
                // mailType 2 gets no batch flag dialog.
                if (mailType != 2) {
                    selectedEmails = getSelEmail();
                    if (selectedEmails.size() == 0) {
                        activity.toast("请选择邮件");
                    } else {
                        editFlag();
                    }

                }
                break;
            case R.id.tab_del:
                selectedEmails = getSelEmail();
                if (selectedEmails.size() == 0) {
                    activity.toast("请选择邮件");
                } else {
                    editDel();
                }
                break;
        }
    }

    /**
     * In edit mode this toggles select-all: the first tap checks every row and relabels the
     * button, and the next tap clears them. Otherwise it marks each unread email read locally and
     * on the server, and skips emails already read so that no server call is made for them.
     */
    public void allread() {
        if (editMode) {
            allSelected = !allSelected;
            for (int i = 0; i < selection.length; i++) {
                selection[i] = allSelected;
            }
            if (allSelected) {
                allReadView.setText("取消全选");
            } else {
                allReadView.setText("全选");
            }
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < emails.size(); i++) {
                if (!emails.get(i).isRead()) {
                    mailService.setRead(emails.get(i).getUID(), true,
                            mailType);
                    emails.get(i).setRead(true);
                    emailDao.update(emails.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    List<Email> selectedEmails;

    /**
     * Walks selection in index order, so the result keeps list order.
     */
    public List<Email> getSelEmail() {
        List list = new ArrayList<Email>();
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) {
                list.add(emails.get(i));
            }
        }
        return list;
    }

    /**
     * Deletes each selected email as itemDel does for one row, but without redrawing per item. The
     * closing editMode() toggles edit mode and redraws once.
     */
    public void editDel() {
        for (int i = 0; i < selectedEmails.size(); i++) {
            Email bean = selectedEmails.get(i);
            emails.remove(bean);
            emailDao.delete(bean);
            mailService.deleteMail(bean.getUID(), mailType, this);
        }
        editMode();
    }

    /**
     * Item order fixes the indices that FlagMenuListener switches on: read, unread, flag, unflag.
     */
    public void editFlag() {
        new AlertDialog.Builder(activity)
                .setTitle("更多操作")
                .setItems(new String[]{"标记已读", "标记未读",
                        "标为红旗", "取消红旗"}, new FlagMenuListener(this))
                .setNegativeButton("取消", null)
                .create().show();


    }

    public void editMove() {
        activity.toast("功能暂未开通");
    }

    /**
     * Select-all state; every editMode() call resets it to false.
     */
    boolean allSelected;
    boolean[] selection;
    MultiSwipyRefreshLayout swipeLayout;
    TextView allReadView, editButton;
    View rootView;

    /**
     * Marks loading by showing the footer busy and disabling swipeLayout, then starts the same
     * server fetch as init(); onFinish re-enables swipeLayout.
     */
    @Override
    public void onRefresh() {
        listView.setIsLoading(true);
        swipeLayout.setEnabled(false);
        mailService.receiveByIndex(-1, -1, mailType);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MailListActivity) getActivity();
        rootView = activity.getLayoutInflater().inflate(R.layout.fragment_inbox, null);

        listView = (MyListView) findViewById(R.id.lv);
        messageManager = MessageTaskManager.getInstance();
        listView.setOnScrollListener(new ListScrollListener(this));
        allReadView = (TextView) findViewById(R.id.tv_allread);
        noEmailView = (LinearLayout) rootView.findViewById(R.id.noEmail);
        editButton = (TextView) findViewById(R.id.tv_edit);
        swipeLayout = (MultiSwipyRefreshLayout) findViewById(R.id.swipe);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        listView.setOnLoadMoreListener(this);
        adapter = new MailListAdapter(this, activity, emails);
        listView.setAdapter(adapter);

        screenWidth = ScreenUtils.getScreenWidth(activity);
        // Binding order matters: views and the adapter come first, then mailService, account and
        // emailDao from the activity, because init() and the registrations below need them.
        mailService = activity.mBox;
        account = activity.account;
        emailDao = new EmailDao(activity, account);
        // needInit is set by initValue; when it is false, no fetch starts here.
        if (needInit) {
            init();
        }
        // Starts refreshing and disabled, so editMode refuses until the first onFinish for this
        // folder.
        swipeLayout.setRefreshing(true);
        swipeLayout.setEnabled(false);
        mailService.addOnReceiveListener(this);
        IntentFilter filter = new IntentFilter("xj.saveCG");
        filter.addAction("xj.mail.del");
        filter.addAction("xj.mail.flag");
        filter.addAction("xj.mail.read");
        // From API 33, a receiver registered at runtime must state whether it is exported; this
        // one is registered as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        // Removed again in onDestroy.
        MessageTaskManager.getInstance().addOnMessageChangeListener(messageListener);
        return rootView;
    }

    MessageChangeListener messageListener = new InboxMessageListener(this);

    /**
     * A null view clears the open row. areaWidth and areaHeight are the swipe area's width and height. Example: a
     * 1080 px screen with areaWidth 240 gives scrollOrigin[0] = 840, and a touch left of x = 840
     * collapses the row.
     */
    final void setScrollView(HorizontalScrollView v, int areaWidth, int areaHeight) {
        scrollView = v;// 放置列表的scrollView
        if (scrollView == null) {
            scrollOrigin[0] = -1;
            scrollOrigin[1] = -1;
        } else {
            scrollOrigin[0] = screenWidth - areaWidth;// 用这个值判断是否点击了不同条目
            scrollSize[0] = areaWidth;
            scrollSize[1] = areaHeight;
        }
    }

    /**
     * Folder type, compared with callback and broadcast types so that events for other folders are
     * ignored.
     */
    int mailType;
    /**
     * Row currently swiped open, or null; set through setScrollView and cleared on the next press.
     */
    HorizontalScrollView scrollView;
    int screenWidth;
    int[] scrollOrigin = new int[2];
    int[] scrollSize = new int[2];

    LinearLayout noEmailView;

    /**
     * Must be called before the view is built, because onCreateView reads needInit and mailType.
     */
    public void initValue(int mailType, boolean needInit) {
        this.mailType = mailType;

        this.needInit = needInit;
    }

    boolean needInit = false;

    public void init() {
        mailService.receiveByIndex(-1, -1, mailType);
    }

    MailManager mailService;
    EmailDao emailDao;

    MailListActivity activity;
    MailAccount account;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mailService is assigned only in onCreateView, so it is null if no view was ever built.
        if (mailService != null) {
            mailService.delOnReceiveListener(this);
        }
        MessageTaskManager.getInstance().removeOnMessageChangeListener(messageListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (editMode) {
            editMode();
        }
    }

    /**
     * Valid only after onCreateView has inflated rootView.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onFinish(int type, boolean success, int count) {
        if (type == mailType || type == -1) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
            if (count == 0 && emails.size() == 0) {
                emailDao.asyncGetBeans(-1L, 10, mailType, new LatestPageListener(this));
            } else {
                if (emails.size() == 0) {
                    listView.setFooterVisible(false);
                } else {
                    if (!success || emails.get(emails.size() - 1).getIndex() == 0) {
                        listView.setIsLoading(false, "没有更多数据了");
                        listView.setFooterVisible(true);
                        listView.setFooterEnable(false);
                    } else {
                        listView.setFooterVisible(true);
                        listView.setIsLoading(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResult(int type, boolean success, long uid) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout.setSwipeableChildren(R.id.lv, R.id.noEmail);
    }

    /**
     * Appends in the given order and skips the redraw for an empty page.
     */
    public void insertBeans(List<Email> beans) {
        for (Email bean : beans) {
            emails.add(bean);
        }
        if (beans.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onLoadMore() {
        if (emails.size() == 0) {
            listView.setFooterVisible(false);
        } else {
            swipeLayout.setEnabled(false);
            long uid = emailDao.getTopSignUID(mailType);
            if (hasLoadedTo(uid)) {
                mailService.receiveOldByUID(uid, mailType);
            } else {
                emailDao.asyncGetBeans(emails.get(emails.size() - 1).getUID(),
                        10, mailType, new OlderPageListener(this));
            }
        }
    }

    /**
     * A uid of zero or below counts as not reached. The method reads the last email, so emails
     * must be non-empty, as onLoadMore checks.
     */
    boolean hasLoadedTo(long uid) {
        if (uid <= 0) {
            return false;
        }
        if (emails.get(emails.size() - 1).getUID() <= uid) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceiveMailInfo(Email email, int type) {
        if (type == mailType) {
            if (!emails.contains(email)) {
                int count = emails.size();
                for (int i = 0; i < count; i++) {
                    if (emails.get(i).getUID() < email.getUID()) {
                        emails.add(i, email);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                emails.add(email);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onReceiveMailContent(Email bean, int type) {
        if (type == mailType) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it lives as long as the
     * view.
     */
    BroadcastReceiver receiver = new MailActionReceiver(this);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a search returns, reloads as many stored emails as are shown now, through
            // InitialPageListener.
            case MailListActivity.requestCode_search:
                emailDao.asyncGetBeans(-1L, emails.size(), mailType, new InitialPageListener(this));
                break;
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Returns false after leaving edit mode, so the caller keeps the activity; true lets it
     * finish.
     */
    public boolean onActivityWillFinish() {
        if (editMode) {
            editMode();
            return false;
        } else {
            return true;
        }
    }
}
