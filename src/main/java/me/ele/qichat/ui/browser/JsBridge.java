/*
 * Object exposed to page JavaScript: the page can call each @JavascriptInterface method. Most of
 * them only forward to an on* hook that does nothing here or returns "p", so a subclass supplies
 * the real behaviour. The rest act directly on the host activity: they close it, queue downloads
 * with the file download service, open the file explorer, view http(s) links and show toasts.
 * saveSource and getSource share one stack of strings, so the page can push values that native
 * code later pops, newest first.
 */
package me.ele.qichat.ui.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.support.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Stack;

import me.ele.qichat.ui.fileexplorer.FileDowloadService;
import me.ele.qichat.ui.fileexplorer.FileExplorerActivity;
import me.ele.qichat.ui.fileexplorer.FileManager;

public class JsBridge {
    /**
     * Host used for finish, intents, services and toasts; JsBridgeImpl passes its host activity in
     * here.
     */
    private Activity activity;
    /**
     * Filled by saveSource and drained by getSource in last-in, first-out order.
     */
    Stack<String> sourceStack = new Stack<String>();

    JsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void allowtakeScreen(int visible) {
        onAllowtakeScreen(visible);
    }

    @JavascriptInterface
    public void changeHorizontalScreen() {
        onChangeHorizontalScreen();
    }

    @JavascriptInterface
    public void changePortraitScreen() {
        onChangePortraitScreen();
    }

    @JavascriptInterface
    public void changeSensorScreen() {
        onChangeSensorScreen();
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @JavascriptInterface
    public void downloadFile(String url, String fileName) {
        // URL-decodes the name with UTF-8, so "a%20b.pdf" becomes "a b.pdf". If the checked
        // encoding exception is thrown, it is printed and the raw name is kept. A malformed escape
        // such as "%zz" throws IllegalArgumentException, which is not caught here.
        try {
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Keeps only the last path element, so "../x/report.pdf" becomes "report.pdf" and only a
        // bare name reaches the toast and the download service.
        fileName = new File(fileName).getName();
        showToast(String.format("%s 已添加入下载队列", fileName));
        Logger.d(String.format("downloadFile[%s][%s]", url, fileName));
        // The download is handed to FileDowloadService as a started service with four string
        // extras: URL, name, the "cmd_download_add" command and the directory from FileManager's
        // getYunPanPath.
        Intent intent = new Intent(activity, FileDowloadService.class);
        intent.putExtra("download_url", url);
        intent.putExtra("download_filename", fileName);
        intent.putExtra("download_cmd", "cmd_download_add");
        intent.putExtra("download_dir", FileManager.getInstances().getYunPanPath(activity));
        activity.startService(intent);
    }

    @JavascriptInterface
    public void downloadVideo(String url, String fileName) {

    }

    @JavascriptInterface
    public void explorerFile() {
        Logger.d("explorer local files");
        Intent intent = new Intent(activity, FileExplorerActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public String getCurrentScreenOrientation() {
        return onGetCurrentScreenOrientation();
    }

    /**
     * Not annotated, so pages cannot call it. After saveSource("a") and saveSource("b") it returns
     * "b", then "a", then "" once the stack is empty.
     */
    public String getSource() {
        if (sourceStack.size() > 0)
            return sourceStack.pop();
        return "";
    }

    @JavascriptInterface
    public String getVideoPath(String fileName) {
        return null;
    }

    @JavascriptInterface
    public void getfile(String url) {
        Logger.i("WEB_download", url);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Only http and https are opened, compared without regard to case. Any other scheme, or a
        // URL with no scheme (getScheme returns null), makes the method return without doing
        // anything.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void hideBar() {
        onBarHide();
    }

    @JavascriptInterface
    public void jumpChannelInfo(String channel) {
        onChannelInfo(channel);
    }

    /**
     * The on* hooks below are what the annotated methods call. Each one does nothing in this class
     * and is overridden in JsBridgeImpl.
     */
    public void onAllowtakeScreen(int visible) {
    }

    public void onBarHide() {
    }

    public void onBarShow() {
    }

    public void onChangeHorizontalScreen() {
    }

    public void onChangePortraitScreen() {
    }

    public void onChangeSensorScreen() {
    }

    public void onChannelInfo(String channelId) {

    }

    public void onDataShare(String data) {
    }

    /**
     * The default reports portrait ("p"); JsBridgeImpl can also report "h" for landscape.
     */
    public String onGetCurrentScreenOrientation() {
        return "p";
    }

    public void onSupportZoom(int support) {
    }

    public void onTitleNameChange(String title) {
    }

    @JavascriptInterface
    public void saveSource(String source) {
        // Pushes instead of replacing, so several saves pile up until getSource pops them.
        sourceStack.push(source);
    }

    @JavascriptInterface
    public void setShareData(String data) {
        onDataShare(data);
    }

    @JavascriptInterface
    public void setTitleName(String name) {
        onTitleNameChange(name);
    }

    @JavascriptInterface
    public void showBar() {
        onBarShow();
    }

    @JavascriptInterface
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void supportZoom(int support) {
        onSupportZoom(support);
    }
}
