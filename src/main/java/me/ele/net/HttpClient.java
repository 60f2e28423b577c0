package me.ele.net;

import android.content.Context;
import android.os.AsyncTask;

import com.support.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.ele.net.http.StringCallback;
import me.ele.qichat.app.App;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one HTTP client over OkHttp, set up from DownloadConfig.createDefault (timeouts, HTTP
 * cache, common headers, the app's TLS context). Asynchronous calls deliver their text through a
 * StringCallback on the main thread (ResponseCallback); pending ones are kept by URL so that
 * cancelByUrl can stop them.
 */
public class HttpClient {

    /** Response types of ResponseCallback: text of a GET, text of a POST. */
    static final int TYPE_GET_STRING = 0;
    static final int TYPE_POST_STRING = 1;

    private static HttpClient instance;

    final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();
    private final Context context;
    private final DownloadConfig config;
    private final OkHttpClient client;

    private HttpClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = DownloadConfig.createDefault(this.context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeOut(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeOut(), TimeUnit.SECONDS)
                .retryOnConnectionFailure(config.isRetryOnConnectionFailure())
                .cache(new Cache(config.getCacheDir(), config.getCacheSize()));
        if (config.getProxy() != null) {
            builder.proxy(config.getProxy());
        }
        if (config.getProxySelector() != null) {
            builder.proxySelector(config.getProxySelector());
        }
        if (config.getSocketFactory() != null) {
            builder.socketFactory(config.getSocketFactory());
        }
        if (config.getSslSocketFactory() != null) {
            builder.sslSocketFactory(config.getSslSocketFactory());
        }
        this.client = builder.build();
    }

    /** The client of the running app (App.context). */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient(App.context);
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /** host followed by path; a path that is itself a full URL (or none) stands alone. */
    static String buildUrl(String host, String path) {
        if (path == null || path.isEmpty() || path.equals(host)) {
            return host;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return host + path;
    }

    private Request.Builder newRequest(String url, Object tag, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> head : config.getHeads().entrySet()) {
            if (head.getValue() != null) {
                builder.header(head.getKey(), head.getValue());
            }
        }
        if (headers != null) {
            for (Map.Entry<String, String> head : headers.entrySet()) {
                if (head.getValue() != null) {
                    builder.header(head.getKey(), head.getValue());
                }
            }
        }
        return builder;
    }

    private static String withParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /** Without a network a cached copy up to cacheTime seconds old is used; refresh always asks the server. */
    private Request buildGet(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean refresh) {
        Request.Builder builder = newRequest(withParams(url, params), tag, headers);
        if (refresh) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        } else if (!NetworkUtils.isConnected(context)) {
            builder.cacheControl(new CacheControl.Builder().onlyIfCached()
                    .maxStale(config.getCacheTime(), TimeUnit.SECONDS).build());
        }
        return builder.get().build();
    }

    private Request buildPost(String url, Object tag, Map<String, String> headers, String params, String contentType) {
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        RequestBody body = RequestBody.create(mediaType, params == null ? "" : params);
        return newRequest(url, tag, headers).post(body).build();
    }

    private void enqueue(Request request, ResponseHandler handler, int type) {
        Call call = client.newCall(request);
        calls.put(request.url().toString(), call);
        call.enqueue(new ResponseCallback(this, request, handler, type));
    }

    public void getString(String url, Object tag, StringCallback callback) {
        getString(url, tag, null, null, callback);
    }

    public void getString(String url, Object tag, Map<String, String> headers, Map<String, String> params, StringCallback callback) {
        enqueue(buildGet(url, tag, headers, params, false), callback, TYPE_GET_STRING);
    }

    /** Like getString, but never answered from the cache. */
    public void getRefreshString(String url, Object tag, Map<String, String> headers, Map<String, String> params, StringCallback callback) {
        enqueue(buildGet(url, tag, headers, params, true), callback, TYPE_GET_STRING);
    }

    /** A GET on the calling thread; refresh bypasses the cache. */
    public Response get(String url, Map<String, String> headers, Map<String, String> params, boolean refresh) throws IOException {
        return client.newCall(buildGet(url, url, headers, params, refresh)).execute();
    }

    /** POSTs params (as contentType) to host + path (see buildUrl). */
    public void postAsync(String host, String path, Map<String, String> headers, String params, String contentType, StringCallback callback) {
        String url = buildUrl(host, path);
        enqueue(buildPost(url, url, headers, params, contentType), callback, TYPE_POST_STRING);
    }

    /** A POST on the calling thread to host + path (see buildUrl). */
    public Response postSync(String host, String path, Map<String, String> headers, String params, String contentType) throws IOException {
        String url = buildUrl(host, path);
        return client.newCall(buildPost(url, url, headers, params, contentType)).execute();
    }

    /** Downloads url into file on the AsyncTask pool, reporting to the listener. */
    public DownloadTask downloadFile(String tag, String url, File file, DownloadListener listener) {
        DownloadTask task = new DownloadTask(tag, url, file, listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /** Cancels every pending or running call to url. */
    public void cancelByUrl(String url) {
        if (url == null) {
            return;
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed != null) {
            url = parsed.toString();
        }
        Call pending = calls.remove(url);
        if (pending != null) {
            pending.cancel();
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (url.equals(call.request().url().toString())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (url.equals(call.request().url().toString())) {
                call.cancel();
            }
        }
    }
}
