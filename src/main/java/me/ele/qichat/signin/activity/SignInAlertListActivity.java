/*
 * Shows the stored sign-in reminders in a list and keeps that list in step with the screens that
 * add, edit or delete one. An add result appends to reminders, while edit and delete results act
 * on the row recorded in editIndex, which is reset after each edit-screen result. The list is
 * loaded from ConfigStore on create and on refresh, and written back on pause or through the
 * throttled saveReminders.
 */
package me.ele.qichat.signin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.support.widget.swipyRefreshLayout.OnRefreshListener;
import com.support.widget.swipyRefreshLayout.SwipyRefreshLayout;

import java.util.ArrayList;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.webbean.Remind;
import me.ele.qichat.core.util.ConfigStore;

public class SignInAlertListActivity extends BaseActivity implements
    OnRefreshListener {

  private SwipyRefreshLayout refreshLayout;
  private ListView listView;

  private void setTitle(String title) {
    ((TextView) findViewById(R.id.tv_headtitle)).setText(title);
  }

  ArrayList<Remind> reminders;
  RemindAdapter adapter;
  private long lastSaveTime;

  @Override
  public String getPageName() {
    return "提醒页面";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 1 is an add and request 2 an edit; result 1 carries the reminder as the "bean"
    // extra, and result 2 from the edit screen means delete.
    switch (requestCode) {
      case 1:
        if (resultCode == 1) {
          Remind remind = (Remind) data.getSerializableExtra("bean");
          tos("添加成功：" + remind.getHour() + ":" + remind.getMinute() + " " + SignTimeUtil.Days2String(
              remind.getDays()));
          reminders.add(remind);
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        }
        break;
      case 2:
        if (resultCode == 1) {
          Remind remind = (Remind) data.getSerializableExtra("bean");
          tos("修改成功：" + remind.getHour() + ":" + remind.getMinute() + " " + SignTimeUtil.Days2String(
              remind.getDays()));
          // The index is checked against the current size, so a stale or unset index (-1) changes
          // nothing.
          if (editIndex != -1 && reminders != null && reminders.size() > editIndex) {
            reminders.remove(editIndex);
            reminders.add(editIndex, remind);
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          }
        } else if (resultCode == 2) {
          tos("删除成功");
          if (editIndex != -1 && reminders != null && reminders.size() > editIndex) {
            reminders.remove(editIndex);
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          }
        }
        // Reset after any edit result, including a cancel, so the next result cannot act on an old
        // row.
        editIndex = -1;
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signin_alert_list);
    initViews();
    refreshLayout.setRefreshing(false);
    // Pull-to-refresh is turned off; onRefresh only runs if it is enabled elsewhere.
    refreshLayout.setEnabled(false);
    loadReminders();
  }

  boolean changed = false;

  @SuppressWarnings("deprecation")
  private void initViews() {
    setHeadWithBackListener("提醒", addClickListener);
    refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe);
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setColorSchemeResources(
        android.R.color.holo_blue_bright,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);
    listView = (ListView) findViewById(R.id.lvAlert);
    ImageView edit = (ImageView) findViewById(R.id.iv_headimg2);
    ImageView add = (ImageView) findViewById(R.id.iv_headimg);
    edit.setVisibility(View.VISIBLE);
    add.setVisibility(View.VISIBLE);
    edit.setImageResource(R.drawable.icon_signin_alert_edit);
    add.setImageResource(R.drawable.icon_signin_alert_add);
    edit.setOnClickListener(addClickListener);
    add.setOnClickListener(addClickListener);
    findViewById(R.id.llImg1).setOnClickListener(addClickListener);
    findViewById(R.id.llImg2).setOnClickListener(addClickListener);
  }

  final void saveReminders() {
    // Writes at most once per second: calls at t and t+400 ms store once. The first call always
    // writes because lastSaveTime starts at 0.
    if (System.currentTimeMillis() - lastSaveTime > 1000) {
      lastSaveTime = System.currentTimeMillis();
      ConfigStore.setReminds(activity, reminders);
    }
  }

  private void loadReminders() {
    // Replaces the in-memory list with the stored one and builds a new adapter, discarding unsaved
    // edits.
    reminders = ConfigStore.getReminds(activity);
    adapter = new RemindAdapter(this);
    listView.setAdapter(adapter);
    refreshLayout.setRefreshing(false);
    listView.setOnItemClickListener(itemClickListener);
  }

  private View.OnClickListener addClickListener = new AlertListClickListener(this);

  int editIndex = -1;

  private AdapterView.OnItemClickListener itemClickListener = new AlertListItemClickListener
      (this);

  @Override
  protected void onPause() {
    super.onPause();
    // Saves every time without the one-second throttle, so changes made by onActivityResult are
    // stored when the screen is left.
    ConfigStore.setReminds(activity, reminders);
  }

  @Override
  public void onRefresh() {
    refreshLayout.setRefreshing(false);
    loadReminders();
  }
}
