/*
 * Reruns the activity's doSearch on a reload request, the same call the keyboard search action
 * makes.
 */
package me.ele.qichat.ui.search;

import com.support.widget.OnReloadListener;

class SearchReloadListener implements OnReloadListener {

    final SearchChannelAndArticleActivity activity;

    SearchReloadListener(SearchChannelAndArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reLoad() {
        activity.doSearch();
    }
}
