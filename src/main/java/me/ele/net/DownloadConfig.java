/*
 * Holds the settings used to build an HTTP client for downloads: a response cache directory and
 * size, a cache lifetime, timeouts, default request headers and an optional SSL socket factory. An
 * instance can only come from createDefault, because the constructor is private and no setters
 * exist. Proxy, proxy selector, plain socket factory and retry flag are never assigned in this
 * class, so they keep their defaults of null and false.
 */
package me.ele.net;

import android.content.Context;

import com.support.util.AppUtils;

import java.io.File;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.HashMap;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public class DownloadConfig {

    private int cacheTime;
    private File cacheDir;
    private long cacheSize;
    private Map<String, String> heads;
    private Proxy proxy;
    private ProxySelector proxySelector;
    private int connectTimeout;
    private long readTimeOut;
    private long writeTimeOut;
    private boolean retryOnConnectionFailure;
    private SocketFactory socketFactory;
    private SSLSocketFactory sslSocketFactory;

    private DownloadConfig() {
    }


    /**
     * Builds the path "<app cache dir>/http_cache" and creates the directory and any missing
     * parents when it does not exist yet, then returns it either way.
     */
    private static File createCacheDir(Context context) {
        String cacheName = "http_cache";
        String cacheDir = context.getCacheDir().getAbsolutePath() + File.separatorChar + cacheName;
        File cacheFile = new File(cacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        return cacheFile;
    }

    public static DownloadConfig createDefault(Context context) {
        DownloadConfig config = new DownloadConfig();
        config.cacheDir = createCacheDir(context);
        // 10 * 1024 * 1024 - 100 * 1024 = 10485760 - 102400 = 10383360 bytes.
        config.cacheSize = (10 * 1024 * 1024) - (100 * 1024);
        // 60 * 60 * 24 * 365 = 31536000 seconds, one 365-day year.
        config.cacheTime = 60 * 60 * 24 * 365;
        config.connectTimeout = 15;
        config.readTimeOut = 30;
        config.writeTimeOut = 30;
        // Default headers meant to go on every request: the app version name under "version" and a
        // fixed User-Agent.
        config.heads = new HashMap<>();
        config.heads.put("version", AppUtils.getVersionName(context));
        config.heads.put("User-Agent", "Android");
        // When the factory returns null, sslSocketFactory stays null.
        if (SslContextFactory.getSSLContext(context) != null) {
            config.sslSocketFactory = SslContextFactory.getSSLContext(context).getSocketFactory();
        }
        return config;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Map<String, String> getHeads() {
        return heads;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public ProxySelector getProxySelector() {
        return proxySelector;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }
}
