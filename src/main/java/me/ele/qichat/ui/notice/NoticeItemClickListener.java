/*
 * Opens the detail screen for a tapped notice, passing its position and bean so the result
 * returned to NoticeListActivity under DETAIL_REQ can be matched to the row.
 */
package me.ele.qichat.ui.notice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.ele.qichat.app.bean.NoticeListBean;

/**
 * 列表Item点击监听
 */
class NoticeItemClickListener implements AdapterView.OnItemClickListener {

    final NoticeListActivity activity;

    NoticeItemClickListener(NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = System.currentTimeMillis();
        // Taps within one second of the last accepted tap are ignored, e.g. taps at 0 ms and 600
        // ms open only one screen. The timestamp lives on the activity rather than in this
        // listener.
        if (now - activity.timestamp < 1000) {
            return;
        }
        activity.timestamp = now;
        // Guards against a null list or a position past its end; in either case nothing opens.
        NoticeListBean item = (activity.notices != null && activity.notices.size() > position) ? activity.notices.get(position) : null;
        if (item != null) {
            Intent intent = new Intent(activity.context, NoticeDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("Notice_Detail_Info", item);
            activity.startActivityForResult(intent, NoticeListActivity.DETAIL_REQ);
        }
    }
}
