/*
 * Drives the channel screens (followed list, hot list, search, channel detail, QR code, options
 * menu) through Robolectric against the test backend. Helpers inherited from ChanCase open
 * screens, follow started intents, wait on conditions and read shown texts. The backend's JSON
 * store is read through item(), and some tests change it before acting. A followed channel is
 * checked in the store, where followers lists hold user ids, and separately on a freshly opened
 * list screen.
 */
package me.ele.qichat.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonPrimitive;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.mqtt.ui.ShareActivity;
import me.ele.qichat.ui.browser.WebBrowserActivity;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest extends ChanCase {

    /**
     * Opens the 服务号 tile from the given user's work tab; listView stays null until the followed
     * channels have loaded, which is why the wait is on it.
     */
    private ChannelMainListActivity channelList(String user) {
        ChannelMainListActivity list = openTile(workTab(user), "服务号", ChannelMainListActivity.class);
        waitFor("followed channels", () -> list.listView != null);
        return list;
    }

    /**
     * Reads the adapter's items rather than the views, so every loaded channel counts even if its
     * row is not laid out.
     */
    private static List<String> names(ChannelHotListActivity hot) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < hot.adapter.getCount(); i++) out.add(hot.adapter.getItem(i).getName());
        return out;
    }

    @Test
    public void followedChannelsWithPinyinIndex() {
        ChannelMainListActivity list = channelList("zhangwei");
        List<String> t = texts(list);
        // The list is cut from the first "Q" header onward, so anything shown above the index is
        // ignored; each pinyin letter header is followed by its channels: two under Q, then two
        // under X.
        assertEquals(Arrays.asList("Q", "企聊助手", "企聊使用帮助", "X", "行政通知", "行政部发布"), t.subList(t.indexOf("Q"), t.size()));
    }

    @Test
    public void hotChannelsCachedThenRefreshedAndPaged() {
        List<String> all = Arrays.asList("企聊助手", "行政通知", "技术周刊", "Android开发", "食堂菜单");
        ChannelMainListActivity list = channelList("zhangwei");
        clickText(list, "热门推荐");
        ChannelHotListActivity hot = follow(list, ChannelHotListActivity.class);
        waitFor("hot channels", () -> names(hot).equals(all));
        // a new visit shows the saved list at once, while the server (held here) has not answered
        item("channels", "105").getAsJsonArray("followers").add("1009");
        ChannelHotListActivity again;
        // While this block holds the backend store's monitor, the server cannot answer, so the
        // list asserted inside can only come from the saved copy.
        synchronized (me.ele.qichat.Stands.backend.store()) {
            again = open(ChannelHotListActivity.class, new Intent());
            assertEquals(all, names(again));
        }
        // Once the lock is released the server's reply arrives and replaces the cached order.
        waitFor("refreshed order", () -> names(again).get(3).equals("食堂菜单"));
        // pull to refresh in pages of two: load more walks every page once
        List<String> refreshed = Arrays.asList("企聊助手", "行政通知", "技术周刊", "食堂菜单", "Android开发");
        // With five channels and pages of two, the refresh loads 2 rows and load-more adds 2 and
        // then 1: three requests in all.
        again.pageSize = 2;
        // The refresh listener is invoked directly instead of through a swipe gesture.
        new ChannelHotListRefreshListener(again).onRefresh();
        waitFor("first page", () -> names(again).equals(refreshed.subList(0, 2)));
        RecyclerView rows = null;
        // Takes the last RecyclerView found in the window's view tree as the hot list's rows.
        for (View v : views(again.getWindow().getDecorView())) if (v instanceof RecyclerView) rows = (RecyclerView) v;
        RecyclerView hotRows = rows;
        waitFor("all pages", () -> {
            // Each poll scrolls to the current last row, so the next page is requested until all
            // five are in.
            hotRows.scrollToPosition(hotRows.getAdapter().getItemCount() - 1);   // the end in view: the next page loads
            return names(again).size() >= 5;
        });
        // Exact equality after reaching five proves no page was loaded twice or skipped.
        assertEquals(refreshed, names(again));
    }

    @Test
    public void searchChannelsAndOpenOne() {
        ChannelMainListActivity list = channelList("zhangwei");
        // In this screen iv_headimg is the entry to search.
        list.findViewById(R.id.iv_headimg).performClick();
        ChannelSearchActivity search = follow(list, ChannelSearchActivity.class);
        EditText input = search.findViewById(R.id.et_search);
        input.setText("周刊");
        // Fires the keyboard's search action, as pressing search on the IME would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("results", () -> search.adapter.getCount() == 1);
        assertTrue(texts(search).contains("技术周刊"));
        // The activity's item handler is called directly with position 0, the only result.
        search.onItemClick(0);
        ChannelInfoActivity info = follow(search, ChannelInfoActivity.class);
        waitFor("detail", () -> texts(info).contains("每周技术文章"));
    }

    @Test
    public void followShareHistoryQrCodeAndUnfollow() throws Exception {
        // This user does not follow 技术周刊 (channel 103) yet, so following it is a change the store
        // can show.
        ChannelMainListActivity list = channelList("lina");
        assertFalse(texts(list).contains("技术周刊"));
        Intent i = new Intent().putExtra("channelId", "103");
        ChannelInfoActivity info = open(ChannelInfoActivity.class, i);
        waitFor("detail", () -> texts(info).contains("每周技术文章"));
        clickText(info, "关注");
        waitFor("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(item("channels", "103").getAsJsonArray("followers").contains(new JsonPrimitive("1002")));
        // Following also starts the channel's chat and turns the button into 进入消息.
        assertEquals(ChatActivityNew.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(texts(info).contains("进入消息"));
        // A new list screen reloads from the server, which is how the follow is seen outside the
        // detail screen.
        ChannelMainListActivity again = open(ChannelMainListActivity.class, new Intent());
        waitFor("list follows", () -> texts(again).contains("技术周刊"));

        // its history page and its QR code
        info.findViewById(R.id.tv_history).performClick();
        waitFor("history", () -> shadowOf(info).peekNextStartedActivity() != null);
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The history page is the card site's root with hid set to the channel id, 103.
        assertTrue(web.getStringExtra("extra_url"), web.getStringExtra("extra_url").matches(".*/im/html/card/#/\\?token=\\w+&hid=103"));
        info.findViewById(R.id.tv_qrcode).performClick();
        ChannelQRCodeActivity qr = follow(info, ChannelQRCodeActivity.class);
        // The QR code is decoded from the ImageView's pixels with ZXing, so the check is on what
        // it encodes, not on how it is drawn.
        Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals("helper:{\"id\":103}", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());

        // share it into a chat, then unfollow through the menu
        info.findViewById(R.id.group_chat).performClick();
        // Idling lets the options dialog show before its list is read.
        idle();
        ListView options = info.optionsDialog.getView().findViewById(R.id.list_view);
        // Option 0 shares the channel; option 1, used further down, unfollows it.
        options.performItemClick(null, 0, 0);
        // The share activity only starts after the menu's 350 ms close, so reading it any sooner
        // would find nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));   // the menu's closing animation
        Intent share = shadowOf(info).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Content type 101 marks a shared channel card, and it travels with the channel's name.
        assertEquals(101, share.getIntExtra("contentType", 0));
        assertEquals("技术周刊", share.getStringExtra("channelName"));
        info.findViewById(R.id.group_chat).performClick();
        idle();
        options = info.optionsDialog.getView().findViewById(R.id.list_view);
        options.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        // Unfollowing asks for confirmation first; ok_btn on the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitFor("unfollowed", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(item("channels", "103").getAsJsonArray("followers").contains(new JsonPrimitive("1002")));
        // After unfollowing, the detail screen sends the user back to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        ChannelMainListActivity after = open(ChannelMainListActivity.class, new Intent());
        // Waiting for a channel that is still followed shows the list has loaded before the
        // removed one is checked as absent.
        waitFor("list follows", () -> texts(after).contains("行政通知"));
        assertFalse(texts(after).contains("技术周刊"));
    }

    @Test
    public void optionsMenuOpenWhenTheScreenIsRecreated() {
        channelList("lina");
        ChannelInfoActivity info = open(ChannelInfoActivity.class, new Intent().putExtra("channelId", "103"));
        waitFor("detail", () -> texts(info).contains("每周技术文章"));
        info.findViewById(R.id.group_chat).performClick();
        idle();
        // recreate() rebuilds the activity while its dialog is showing, as a configuration change
        // would.
        info.recreate();   // e.g. the phone turned while the menu is open
        idle();
        // The restored dialog belongs to the new activity instance, which must load the channel
        // again on its own.
        Dialog menu = ShadowDialog.getLatestDialog();   // the menu the system restored
        assertTrue(menu.isShowing());
        ChannelInfoActivity again = (ChannelInfoActivity) menu.getOwnerActivity();
        waitFor("detail again", () -> texts(again).contains("每周技术文章"));
    }

    @Test
    public void broadcastersCannotBeFollowedUnknownChannelFailsEmptySearchRefused() {
        channelList("zhangwei");
        // Channel 104 is a broadcaster: neither the follow button nor the history link is shown.
        ChannelInfoActivity broadcaster = open(ChannelInfoActivity.class, new Intent().putExtra("channelId", "104"));
        waitFor("detail", () -> texts(broadcaster).contains("移动端开发分享"));
        assertFalse(broadcaster.findViewById(R.id.tv_focus).isShown());
        assertFalse(broadcaster.findViewById(R.id.tv_history).isShown());

        // An unknown id shows the retry message, and the follow button stays disabled.
        ChannelInfoActivity unknown = open(ChannelInfoActivity.class, new Intent().putExtra("channelId", "999"));
        waitFor("failure shown", () -> texts(unknown).contains("数据加载失败，点击重试"));
        assertFalse(unknown.findViewById(R.id.tv_focus).isEnabled());

        ChannelSearchActivity search = open(ChannelSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, search.adapter.getCount());
    }
}
