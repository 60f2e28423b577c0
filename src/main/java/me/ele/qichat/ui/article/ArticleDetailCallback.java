/*
 * Opens the detail page of a search-result article in the in-app browser once a token arrives. The
 * token and the id of the item at the stored position go into the query string, and the URL is
 * handed over as the "extra_url" extra.
 */
package me.ele.qichat.ui.article;

import android.content.Intent;

import com.support.util.Logger;

import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;
import me.ele.qichat.ui.browser.WebBrowserActivity;

class ArticleDetailCallback extends TokenCallback {

  final SearchArticleResultActivity activity;
  final int position;

  ArticleDetailCallback(SearchArticleResultActivity activity, int position) {
    this.activity = activity;
    this.position = position;
  }

  @Override
  public void onSuccess(String jwtToken) {
    // The item is read from the activity's adapter only when the token arrives, so that position
    // must still exist in the list at that moment.
    String url = ServerUrls.GET_ARTICLE_DETAIL() + "?token=" + jwtToken + "&id="
        + activity.adapter.getItem(position).getId();
    // the token is left out of the log
    Logger.v("msg", "article=" + ServerUrls.GET_ARTICLE_DETAIL() + "?id="
        + activity.adapter.getItem(position).getId());
    Intent intent = new Intent(activity, WebBrowserActivity.class);
    intent.putExtra("extra_url", url);
    activity.startActivity(intent);
  }

  @Override
  public void onError() {
  }
}
