/*
 * Holds a process-wide list of card numbers and uses it to decide which cards a manager-mode
 * request may include. initWhiteList fills the list from the cached file or, when that is empty,
 * from a bundled asset. preloadWhiteList, for riders only, downloads a fresh copy, saves it and
 * reloads. It blocks on the network, so it must run off the main thread. getManagerMode sends only
 * listed cards to the server and answers false without a request when none match or the list isn't
 * loaded. The JSON read here has code, hash and a data array of cards.
 */
package me.ele.qichat.core.sync;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.net.HttpClient;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.util.TokenManager;

import com.support.util.FileUtils;
import com.support.util.Logger;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListManager {
    /**
     * Double-checked locking; volatile makes the constructed instance visible to other threads.
     */
    private static volatile WhiteListManager instance;
    /**
     * Null until initWhiteList finds text; copy-on-write lets lookups run during a reload, though
     * a reader between clear and refill can see a partial list.
     */
    private CopyOnWriteArrayList<String> whiteList;

    private String getCachedHash(Context context){
        // Returns null when there is no cache or it isn't JSON, and an empty string when the cache
        // has no hash field.
        String hash = null;
        String str = loadWhiteListCache(context);
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                hash = json.optString("hash");//get hash value
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hash;
    }

    private static void saveWhiteList(Context context, String value) {
        // Save and load both lock on the class, so a write never interleaves with a read of the
        // file.
        synchronized (WhiteListManager.class) {
            FileUtils.saveDataToInternal(context, value, "white_list");
        }
    }

    private static String loadWhiteListCache(Context context){
        synchronized (WhiteListManager.class) {
            return FileUtils.getCacheFromInternal(context, "white_list");
        }
    }

    public static WhiteListManager getInstance(){
        if (instance == null){
            synchronized (WhiteListManager.class){
                if (instance == null){
                    instance = new WhiteListManager();
                }
            }
        }
        return instance;
    }

    public static boolean isRider(){
        Contact person = AppConstants.getUserInfo();
        // True only when a user is logged in and the post name equals the fixed rider post name.
        return person != null && "骑手".equals(person.getPostname());
    }

    public void getManagerMode(final String cardNo, final ManagerModeListener listener){
        List<String> cards = new ArrayList<>();
        cards.add(cardNo);
        getManagerMode(cards,listener);
    }

    public void getManagerMode(List<String> cards, final ManagerModeListener listener){
        // Answers false at once for null or empty input, or before the list is loaded.
        if (cards == null || cards.isEmpty() || whiteList == null){
            listener.onGetManagerMode(false);
            return;
        }
        JSONArray cardList = new JSONArray();
        String cardNo;
        for (int i = 0; i < cards.size(); i++){
            cardNo = cards.get(i);
            if (whiteList.contains(cardNo)) {
                cardList.put(cardNo);
            }
        }
        // Cards are filtered first, e.g. [A, B] with only B listed sends [B]; with no listed cards
        // the answer is false and no request is made.
        if (cardList.length() <= 0){
            listener.onGetManagerMode(false);
            return;
        }

        ChatApi.getManagerMode(cardList, new ManagerModeCallback(WhiteListManager.this, listener));
    }

    public void initWhiteList(Context context){
        String str = loadWhiteListCache(context);
        // A cached file wins over the asset; when neither yields text, the existing list is kept
        // unchanged.
        if (TextUtils.isEmpty(str)){
            try {
                str = FileUtils.readTextInputStream(context.getAssets().open("white_list"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(str)) {
            // The list is cleared before parsing, so malformed JSON leaves it empty rather than
            // holding the old entries.
            if (whiteList == null){
                whiteList = new CopyOnWriteArrayList<>();
            } else {
                whiteList.clear();
            }
            try {
                JSONObject json = new JSONObject(str);
                JSONArray list = json.optJSONArray("data");
                if (list != null){
                    int count = list.length();
                    for (int i = 0; i < count; i++){
                        whiteList.add(list.optString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isWhiteList(String card){
        return whiteList != null && whiteList.contains(card);
    }

    public void preloadWhiteList(Context context){
        if (!isRider()){
            return;//只有骑手才需要预加载白名单
        }
        String token = TokenManager.getInstance().getLocaToken();
        String baseUrl = ServerUrls.GET_WHITE_LIST();
        // The token goes in the query string and a cached hash is added when present, e.g.
        // ?token=T&hash=H.
        String url = baseUrl + "?" + "token" + "=" + token;
        String hash = getCachedHash(context);
        if (!TextUtils.isEmpty(hash)) {
            url += "&hash=" + hash;//拼接hash参数，hash值不为空的情况下
        }
        Logger.v("msg","url="+baseUrl);

        Response response = null;
        try {
            response = HttpClient.getInstance().get(url, null, null, true);
            if (response != null && response.isSuccessful() && response.body() != null
                    && (response.code() != 304 || response.code() != 403)) {
                String str = response.body().string();
                JSONObject json = new JSONObject(str);
                int code = json.optInt("code", -1);
                // Only a body with code 0 replaces the cache; the saved text is then parsed again
                // through initWhiteList, so the file and the list match.
                if (code == 0) {
                    saveWhiteList(context, str);
                    initWhiteList(context);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            // The body is closed on every path, including after a parse error, so the connection
            // is released.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }
}
