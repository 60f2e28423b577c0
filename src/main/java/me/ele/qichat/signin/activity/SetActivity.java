/*
 * Adds or edits a reminder. A Remind passed as the "bean" extra selects edit mode and shows the
 * delete controls; otherwise a new enabled reminder is built at the current time with a default
 * tag. Tag and repeat days are edited in EditTagActivity (request 1) and SelDaysActivity (request
 * 2). Saving returns the Remind with result 1, and delete returns result 2 with no data.
 */
package me.ele.qichat.signin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.webbean.Remind;

/**
 * 添加、编辑提醒页面
 *
 */
public class SetActivity extends BaseActivity {

  TimePicker timePicker;
  TextView tagText, daysText;
  Remind remind;
  /**
   * 是否是编辑模式，若不是则是添加模式
   */
  boolean isEditMode;

  @Override
  public String getPageName() {
    return "添加提醒页面";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_remind_set);
    setHeadWithText("添加提醒", "保存");
    tagText = (TextView) findViewById(R.id.tvTag);
    daysText = (TextView) findViewById(R.id.tvDays);
    timePicker = (TimePicker) findViewById(R.id.tp);
    // Blocking descendant focus keeps the picker's child fields from taking focus.
    timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    timePicker.setIs24HourView(true);
    remind = (Remind) getIntent().getSerializableExtra("bean");
    isEditMode = remind != null;
    if (isEditMode) {
      findViewById(R.id.v0).setVisibility(View.VISIBLE);
      findViewById(R.id.v1).setVisibility(View.VISIBLE);
      findViewById(R.id.btnDel).setVisibility(View.VISIBLE);
    } else {
      remind = new Remind();
      remind.setEnable(true);
      remind.setHour(SignTimeUtil.getCurrentHour());
      remind.setMinute(SignTimeUtil.getCurrentMinute());
      //补充默认标签
      remind.setTag("上班签到");
    }
    timePicker.setCurrentHour(remind.getHour());
    timePicker.setCurrentMinute(remind.getMinute());
    tagText.setText(remind.getTag());
    refreshDaysText();
  }

  private void refreshDaysText() {
    // An empty string from SignTimeUtil.Days2String is shown as 永不 instead of a blank label.
    String days = SignTimeUtil.Days2String(remind.getDays());
    days = TextUtils.isEmpty(days) ? "永不" : days;
    daysText.setText(days);
  }

  @Override
  public void onChildClick(View v) {
    switch (v.getId()) {
      case R.id.llTag:
        Intent intent = new Intent(activity, EditTagActivity.class);
        intent.putExtra("tag", tagText.getText().toString());
        startActivityForResult(intent, 1);
        break;
      case R.id.llDays:
        intent = new Intent(activity, SelDaysActivity.class);
        // The array returned from this request is copied element by element into this same array
        // in onActivityResult.
        intent.putExtra("days", remind.getDays());
        startActivityForResult(intent, 2);
        break;
      case R.id.btnDel:
        tos("删除");
        setResult(2);
        finish();
        break;
      case R.id.btn_headtext:
        // The time is read from the picker only at save. The tag comes from the label, which
        // onActivityResult may have updated, and the days are already in remind.
        remind.setHour(timePicker.getCurrentHour());
        remind.setMinute(timePicker.getCurrentMinute());
        remind.setTag(tagText.getText().toString());
        intent = new Intent(activity, SignInAlertListActivity.class);
        intent.putExtra("bean", remind);
        setResult(1, intent);
        finish();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1:
        // data is used without a null check, so both requests rely on the child page returning an
        // Intent, as each child's finish override does.
        String tag = data.getStringExtra("tag");
        if (!TextUtils.isEmpty(tag)) tagText.setText(tag);
        break;
      case 2:
        boolean[] days = data.getBooleanArrayExtra("days");
        // Values are copied into the existing days array instead of replacing it, so the returned
        // array must be no longer than remind.getDays().
        for (int i = 0; i < days.length; i++)
          remind.getDays()[i] = days[i];
        refreshDaysText();
        break;
    }
  }

}
