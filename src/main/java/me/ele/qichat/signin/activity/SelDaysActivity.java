/*
 * Lets the user toggle which of seven days a reminder repeats on. The boolean array from the
 * "days" extra is edited in place. Each row click flips one entry, and refreshDayViews shows the
 * check view for every true entry. finish sends the array back under "days" with result code 0.
 */
package me.ele.qichat.signin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;

/**
 * 选择重复天
 *
 */
public class SelDaysActivity extends BaseActivity {

  View[] dayViews = new View[7];
  boolean[] dayStates;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll0:
        toggleDay(0);
        break;
      case R.id.ll1:
        toggleDay(1);
        break;
      case R.id.ll2:
        toggleDay(2);
        break;
      case R.id.ll3:
        toggleDay(3);
        break;
      case R.id.ll4:
        toggleDay(4);
        break;
      case R.id.ll5:
        toggleDay(5);
        break;
      case R.id.ll6:
        toggleDay(6);
        break;
    }
  }

  @Override
  public String getPageName() {
    return "选择重复天页面";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signin_sel_days);
    setHead("重复");
    // The array must be present and hold exactly seven entries: a shorter one fails when a later
    // row is toggled, and a longer one overruns dayViews in refreshDayViews.
    dayStates = getIntent().getBooleanArrayExtra("days");
    dayViews[0] = findViewById(R.id.iv0);
    dayViews[1] = findViewById(R.id.iv1);
    dayViews[2] = findViewById(R.id.iv2);
    dayViews[3] = findViewById(R.id.iv3);
    dayViews[4] = findViewById(R.id.iv4);
    dayViews[5] = findViewById(R.id.iv5);
    dayViews[6] = findViewById(R.id.iv6);
    refreshDayViews();
  }

  private void toggleDay(int dayIndex) {
    // Example: if entry 2 is false, it becomes true and the check view for that row turns visible.
    dayStates[dayIndex] = !dayStates[dayIndex];
    refreshDayViews();
  }

  private void refreshDayViews() {
    for (int i = 0; i < dayStates.length; i++)
      dayViews[i].setVisibility(dayStates[i] ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public void finish() {
    Intent intent = new Intent(activity, SetActivity.class);
    intent.putExtra("days", dayStates);
    setResult(0, intent);
    super.finish();
  }
}
