/*
 * Robolectric tests that drive WebBrowserActivity. Each test opens the browser with an intent,
 * either one started by a work-tab tile or one built directly with enter-from and URL extras. It
 * then waits on the shadow WebView for the URL it loaded and checks that URL, the request headers,
 * the page fetched from the backend, calls through the "App" JavaScript bridge, the links the
 * WebViewClient intercepts, and the error, back and close controls. load() fills the shared
 * headers field, so a test reads headers straight after the load whose headers it checks.
 */
package me.ele.qichat.work;

import static me.ele.qichat.work.Work.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ShareActivity;
import me.ele.qichat.ui.browser.JsBridge;
import me.ele.qichat.ui.browser.WebBrowserActivity;
import me.ele.qichat.ui.channel.ChannelInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Looks the web view up again on each call and returns its Robolectric shadow, which records
     * the last URL, the extra headers, the JavaScript interfaces, the client and the history.
     */
    static ShadowWebView web(WebBrowserActivity b) {
        return shadowOf((WebView) b.findViewById(R.id.mywebview));
    }

    /**
     * The headers of the most recent load() call; each later load overwrites them.
     */
    static java.util.Map<String, String> headers;

    /** Opens the browser as the intent asks and waits for the URL it loads (and its headers). */
    static String load(Intent i) {
        WebBrowserActivity b = open(WebBrowserActivity.class, i);
        // Polls until the activity has loaded something, since the URL can be set after open
        // returns.
        waitFor("page load", () -> web(b).getLastLoadedUrl() != null);
        headers = web(b).getLastAdditionalHttpHeaders();
        // Every load must carry the device header, so any entry path that omits it fails here.
        assertEquals("android", headers.get("device"));
        return web(b).getLastLoadedUrl();
    }

    /**
     * Clicks the named tile and returns the intent it started for WebBrowserActivity, ready for
     * load or open.
     */
    static Intent fromTile(MainActivity main, String name) {
        tile(main, name).performClick();
        return next(main, WebBrowserActivity.class);
    }

    @Test
    public void eachEntryLoadsItsPageWithTheToken() throws Exception {
        MainActivity main = workTab("lina");
        // The token of the signed-in user and the backend's base URL, from which every expected
        // address is built.
        String t = WorkbenchTest.token(), base = Stands.backend.baseUrl();
        // approvals: the H5 route takes the token after its "#/"
        assertEquals(base + "/im/html/approval/#/?token=" + t, load(fromTile(main, "移动审批")));
        String home = load(fromTile(main, "应用中心"));
        assertEquals(base + "/auth/phonehome?token=" + t, home);
        // The served home page must greet the signed-in user, which shows the token identified
        // them.
        assertTrue(fetch(home).contains("你好，李娜"));
        // No URL extra: the activity builds the meeting-room address from the enter-from value
        // alone.
        Intent meetings = new Intent(main, WebBrowserActivity.class).putExtra(WebBrowserActivity.EXTRA_ENTER_FROM, WebBrowserActivity.FROM_METTING_ORDER);
        assertEquals(base + "/appservice/meetingroom/getmeetingroom.html?token=" + t, load(meetings));
        // re-sign-in: the page's address comes from the act server first
        Intent resign = new Intent(main, WebBrowserActivity.class).putExtra(WebBrowserActivity.EXTRA_ENTER_FROM, WebBrowserActivity.FROM_SIGNIN);
        String form = load(resign);
        assertEquals(base + "/act/html/resign.html?token=" + t, form);
        assertTrue(fetch(form).contains("<form"));
        // A bare URL with no enter-from value is loaded as given, with no token added.
        Intent plain = new Intent(main, WebBrowserActivity.class).putExtra(WebBrowserActivity.EXTRA_URL, base + "/auth/phonehome");
        assertEquals(base + "/auth/phonehome", load(plain));
        // a link shared in a chat: the token goes in a header
        assertEquals(base + "/auth/phonehome", load(new Intent(plain).putExtra(WebBrowserActivity.EXTRA_ENTER_FROM, WebBrowserActivity.FROM_SHARE_URL)));
        // Read straight after the share load, so these are that load's headers.
        assertEquals(t, headers.get("infoplatform_qichat_token"));
    }

    @Test
    public void thePageReachesTheAppBridgeAndLinks() throws Exception {
        MainActivity main = workTab("lina");
        WebBrowserActivity b = open(WebBrowserActivity.class, fromTile(main, "应用中心"));
        waitFor("page load", () -> web(b).getLastLoadedUrl() != null);
        String page = fetch(web(b).getLastLoadedUrl());
        // The page reaches the app through the JavaScript interface registered as "App".
        JsBridge app = (JsBridge) web(b).getJavascriptInterface("App");
        WebView view = b.findViewById(R.id.mywebview);
        WebViewClient client = web(b).getWebViewClient();

        // open a service account: App.jumpChannelInfo('1')
        app.jumpChannelInfo(arg(page, "App\\.jumpChannelInfo\\('([^']*)'"));
        Intent channel = next(b, ChannelInfoActivity.class);
        assertNotNull(channel);
        // share the page into a chat: the qichat: link
        assertTrue(client.shouldOverrideUrlLoading(view, arg(page, "href='(qichat:[^']*)'")));
        Intent share = next(b, ShareActivity.class);
        assertNotNull(share);
        // The page's title must reach the share screen; the extras are also the failure message.
        assertTrue(share.getExtras().toString(), share.getExtras().toString().contains("应用中心"));
        // a title with a bare '%' is shared as it stands
        assertTrue(client.shouldOverrideUrlLoading(view, "qichat:link=" + Stands.backend.baseUrl() + "/auth/phonehome&title=100%"));
        assertEquals("100%", next(b, ShareActivity.class).getStringExtra("title"));
        // mail and phone links
        assertTrue(client.shouldOverrideUrlLoading(view, arg(page, "href='(mailto:[^']*)'")));
        // A mail link starts an activity whose data is the link itself.
        assertEquals("mailto:lina@qichat.test", shadowOf(b).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, arg(page, "href='(tel:[^']*)'")));
        // A phone link shows a dialog rather than starting a call at once.
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // an ordinary link stays in the page
        assertFalse(client.shouldOverrideUrlLoading(view, Stands.backend.baseUrl() + arg(page, "id=meetings href='([^']*)'")));
        app.close();
        assertTrue(b.isFinishing());
    }

    @Test
    public void backCloseReloadAndTheErrorView() throws Exception {
        MainActivity main = workTab("lina");
        WebBrowserActivity b = open(WebBrowserActivity.class, fromTile(main, "应用中心"));
        waitFor("page load", () -> web(b).getLastLoadedUrl() != null);
        String url = web(b).getLastLoadedUrl();
        WebView view = b.findViewById(R.id.mywebview);
        View error = b.findViewById(R.id.exception_view);

        // the page fails: the error view shows; a tap on it loads the page again
        web(b).getWebViewClient().onReceivedError(view, -2, "net::ERR_CONNECTION_REFUSED", url);
        web(b).getWebViewClient().onPageFinished(view, url);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Changes the last URL, so the wait below passes only after a real reload of url.
        view.loadUrl("about:blank");
        b.findViewById(com.support.IdResources.exceptionLayout).performClick();
        waitFor("reload", () -> url.equals(web(b).getLastLoadedUrl()));
        web(b).getWebViewClient().onPageFinished(view, url);
        assertEquals(View.GONE, error.getVisibility());
        // Once a page has loaded, the close button is shown.
        assertEquals(View.VISIBLE, b.findViewById(R.id.iv_headclose).getVisibility());

        // back walks the page's history first, then leaves; close leaves at once
        web(b).pushEntryToHistory(url);
        // Two entries make the WebView able to go back, so back calls goBack once and does not
        // finish.
        web(b).pushEntryToHistory(url + "&page=2");
        b.findViewById(R.id.iv_headback).performClick();
        assertEquals(1, web(b).getGoBackInvocations());
        assertFalse(b.isFinishing());
        Thread.sleep(310);   // the header drops taps within 300 ms of the last
        b.findViewById(R.id.iv_headclose).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void tokenRulesAndFailures() {
        login("lina");
        String t = WorkbenchTest.token(), home = Stands.backend.baseUrl() + "/auth/phonehome";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra(WebBrowserActivity.EXTRA_ENTER_FROM, WebBrowserActivity.FROM_URL_WITH_TOKEN);
        assertEquals(home + "?from=work&token=" + t, load(new Intent(i).putExtra(WebBrowserActivity.EXTRA_URL, home + "?from=work")));
        assertEquals(home + "?token=given", load(new Intent(i).putExtra(WebBrowserActivity.EXTRA_URL, home + "?token=given")));
        assertTrue("no address, nothing to show", open(WebBrowserActivity.class, i).isFinishing());
        // the act server refuses the re-sign-in address: the error view
        Stands.backend.store().dropTokens("1002");
        WebBrowserActivity b = open(WebBrowserActivity.class, new Intent(i).putExtra(WebBrowserActivity.EXTRA_ENTER_FROM, WebBrowserActivity.FROM_SIGNIN));
        waitFor("error view", () -> b.findViewById(R.id.exception_view).getVisibility() == View.VISIBLE);
        // Nothing was loaded, because the address never arrived.
        assertNull(web(b).getLastLoadedUrl());
    }

    /**
     * Returns group 1 of the first match and fails, naming the regex, when there is none. HTML
     * escapes '&' in attributes, so "a?x=1&amp;y=2" comes back as "a?x=1&y=2".
     */
    static String arg(String page, String regex) {
        Matcher m = Pattern.compile(regex).matcher(page);
        assertTrue(regex, m.find());
        return m.group(1).replace("&amp;", "&");
    }
}
