/*
 * Handles clicks in the article screen's header. The back icon goes through the activity's back
 * handling. The header button toggles the share dialog, closing it if it is visible and showing it
 * otherwise.
 */
package me.ele.qichat.ui.article;

import android.view.View;

import me.ele.qichat.R;

class ArticleClickListener implements View.OnClickListener {
    final ArticleActivity activity;

    ArticleClickListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_headback:
                activity.onBackPressed();
                break;
            case R.id.btn_headtext:
                if (activity.shareDialog.isVisible()) {
                    activity.shareDialog.dismiss();
                } else {
                    activity.shareDialog.show(activity.getSupportFragmentManager(), "share");
                }
                break;
            default:
                break;
        }
    }
}
