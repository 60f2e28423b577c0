/*
 * Handles clicks on the sign-in record screen by view id, mostly by changing views and fields of
 * the host activity: switching between list and map modes, toggling the drawer, switching the
 * search bar, opening a date picker, opening the browser, going back and hiding guide overlays.
 * selectedIndex records the mode, 0 for list and 1 for map, and the date label names the mode that
 * the next click switches to.
 */
package me.ele.qichat.signin.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

import me.ele.qichat.R;
import me.ele.qichat.ui.browser.WebBrowserActivity;

class RecordClickListener implements View.OnClickListener {

    final SignInRecordActivity activity;

    RecordClickListener(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_date:
            activity.closeDrawerIfOpen(false);
            if (activity.selectedIndex == 0) {
                // 当前为列表显示,切换到地图显示
                activity.listView.setVisibility(View.GONE);
                activity.mapLayout.setVisibility(View.VISIBLE);
                // 刷新数据
                activity.refreshData();
                activity.selectedIndex = 1;
                activity.dateText.setText(activity.getResources().getString(R.string.sign_listmode));
            } else {
                // 当前为地图显示,切换到列表显示
                activity.listView.setVisibility(View.VISIBLE);
                activity.mapLayout.setVisibility(View.GONE);
                // 刷新数据
                activity.refreshData();
                // 更新calendar指示到所选月份
                if (null != activity.calendarPager) {
                    int currentMonth = Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH) + 1;
                    int minMonth = currentMonth - 5;
                    // Turns the selected month into a pager page, where page 0 is minMonth and
                    // selectedMonth is 0-based. With current month 8 and selectedMonth 6, the
                    // result is 7 − 3 = 4. Across a year, current month 2 and selectedMonth 11
                    // give 12 + 3 = 15, and 15 % 12 = 3, the December page.
                    int delta = SignInRecordActivity.selectedMonth + 1 - minMonth;
                    // A remainder more than 5 away falls outside the six pages, so the pager goes
                    // to page 5, the current month.
                    if (Math.abs(delta % 12) > 5) {
                        delta = 5;
                    }
                    activity.calendarPager.setCurrentItem(delta % 12);
                }
                activity.selectedIndex = 0;
                activity.dateText.setText(activity.getResources().getString(R.string.sign_mapmode));
            }
            break;

        case R.id.ivTitle:
        case R.id.tv_title:
            if (activity.hasRecords()) {
                activity.setDrawerOpen(!activity.drawer.isOpened(), true);
            }
            break;

        case R.id.llSearchBtn:
            activity.switchSearchBtn(2);
            break;

        case R.id.sign_map_date:
            final Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // The listener receives today's year and 0-based month as the upper bound of the
            // window it accepts.
            DatePickerDialog pickerDialog = new DatePickerDialog(activity, new RecordDateSetListener(this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            pickerDialog.setCancelable(true);
            pickerDialog.show();
            break;

        case R.id.tvResign:
            Intent intent = new Intent(activity, WebBrowserActivity.class);
            intent.putExtra("enter_from", 2);
            intent.putExtra("extra_title", "补打卡");
            activity.startActivity(intent);
            break;
        case R.id.iv_headback:
            // Back navigation runs only when closeDrawerIfOpen reports false.
            if (!activity.closeDrawerIfOpen(true)) {
                activity.onBackPressed();
            }
            break;
        case R.id.btn_search_cancel:
            activity.switchSearchBtn(1);
            break;
        case R.id.guide_button:
            if (activity.guideView != null) {
                activity.guideView.setVisibility(View.GONE);
                activity.guideButton.setVisibility(View.GONE);
            }
            break;
        case R.id.map_guide_button:
            activity.mapGuideView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

}
