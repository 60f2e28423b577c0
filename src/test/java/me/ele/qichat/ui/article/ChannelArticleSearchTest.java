/*
 * Tests the combined channel and article search. ChanCase logs in and opens the work tab, and it
 * tracks every opened screen so it can close them and restore the backend data afterwards. The
 * first test opens the search with a key, checks the channel list and the three-item article
 * preview, follows a channel into its info screen, opens all channel results, pages the full
 * article results, and opens one article in the browser. The second test opens an article by its
 * intent and checks the page loaded.
 */
package me.ele.qichat.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.ele.qichat.R;
import me.ele.qichat.app.bean.ArticleBean;
import me.ele.qichat.ui.search.SearchChannelAndArticleActivity;
import me.ele.qichat.ui.browser.WebBrowserActivity;
import me.ele.qichat.ui.channel.ChanCase;
import me.ele.qichat.ui.channel.ChannelInfoActivity;
import me.ele.qichat.ui.channel.SearchChannelResultActivity;

@RunWith(RobolectricTestRunner.class)
public class ChannelArticleSearchTest extends ChanCase {

    private static android.widget.Adapter articles(SearchChannelAndArticleActivity a) {
        return ((ListView) a.findViewById(R.id.lv_article)).getAdapter();
    }

    @Test
    public void channelsAndArticlesThenAllArticlesPagedAndOpened() throws Exception {
        workTab("zhangwei");
        SearchChannelAndArticleActivity search = open(SearchChannelAndArticleActivity.class,
                new Intent().putExtra("searchKey", "企聊"));
        // Waiting until the article list is filled means the background search has answered.
        waitFor("results", () -> articles(search).getCount() > 0);
        ListView channels = search.findViewById(R.id.lv_channel);
        assertEquals(1, channels.getAdapter().getCount());
        // The search screen shows only three articles as a preview.
        assertEquals(3, articles(search).getCount());   // a preview of the first page
        assertTrue(texts(search).contains("企聊助手"));
        channels.performItemClick(null, 0, 0);
        ChannelInfoActivity info = follow(search, ChannelInfoActivity.class);
        waitFor("channel", () -> texts(info).contains("企聊使用帮助"));

        // all matching channels
        search.findViewById(R.id.tv_channel_more).performClick();
        SearchChannelResultActivity channelResults = follow(search, SearchChannelResultActivity.class);
        waitFor("channel results", () -> texts(channelResults).contains("企聊助手"));

        // the full article results, ten a page
        Thread.sleep(310);   // the screen ignores a second tap within 300 ms
        search.findViewById(R.id.tv_article_more).performClick();
        SearchArticleResultActivity all = follow(search, SearchArticleResultActivity.class);
        // The full results load ten per page.
        waitFor("first page", () -> all.adapter.getCount() == 10);
        RecyclerView list = null;
        // The loop keeps the last RecyclerView in tree order.
        for (View v : views(all.getWindow().getDecorView())) if (v instanceof RecyclerView) list = (RecyclerView) v;
        // Scrolling to position 10, the end of the first page, makes the screen load the next
        // page; a total of 11 means that page held one article.
        list.scrollToPosition(10);   // to the end: the next page loads
        waitFor("all articles", () -> all.adapter.getCount() == 11);
        assertEquals("企聊安全", ((ArticleBean) all.adapter.getItem(10)).getTitle());
        all.onItemClick(10);
        waitFor("article opened", () -> shadowOf(all).peekNextStartedActivity() != null);
        Intent web = shadowOf(all).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The URL must carry a token and the id of the eleventh article, 511.
        assertTrue(web.getStringExtra("extra_url"), web.getStringExtra("extra_url").matches(".*/im/html/card/#/detail\\?token=\\w+&id=511"));
    }

    @Test
    public void articleOpenedByIntentLoadsItsPage() {
        workTab("zhangwei");
        ArticleActivity article = open(ArticleActivity.class, ArticleActivity.createIntent(RuntimeEnvironment.getApplication(), "512"));
        waitFor("article page", () -> shadowOf(article.webView).getLastLoadedUrl() != null);
        // The page URL carries the id passed to createIntent, 512.
        assertTrue(shadowOf(article.webView).getLastLoadedUrl().matches(".*/im/html/card/#/detail\\?token=\\w+&id=512"));
    }
}
