package me.ele.qichat.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ele.download.Downloader2;
import me.ele.qichat.app.service.AppReceiver;
import me.ele.qichat.core.mqtt.MQTTActionReceiver;
import me.ele.qichat.push.PushManager2;
import me.ele.qichat.utils.ImageCacheHelper;
import me.ele.qichat.utils.MemoryTrimmableManager;
import me.ele.qichat.utils.UrlConfigLoader;

/**
 * The Application: holds the app context and the open activities, and sets up what the rest of
 * the app uses (image pipelines, server hosts, downloads, the heartbeat alarm and service).
 */
public class App extends Application {

    public static Context context;

    private static App instance;

    private final List<Activity> activities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConstants.ScreenWidth = dm.widthPixels;
        AppConstants.ScreenHeight = dm.heightPixels;

        File base = getExternalFilesDir(null);
        if (base == null) {
            base = getFilesDir();
        }
        File images = new File(base, "images");
        File sounds = new File(base, "sounds");
        images.mkdirs();
        sounds.mkdirs();
        AppConstants.SAVE_IMG_PATH = images.getAbsolutePath();
        AppConstants.SAVE_SOUND_PATH = sounds.getAbsolutePath() + File.separator;

        // Fresco
        ImageCacheHelper.init(this);
        // Universal Image Loader
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build());

        // Server hosts from the cached "urls" file, then refreshed from the server.
        UrlConfigLoader.initHosts(this);
        UrlConfigLoader.preload(this);

        Downloader2.getInstance().init(this);
        // the course-video bridge ("abc") of the H5 browser; the browser hands it its WebView
        new com.taldatec.ele_android.MoboInit(this);

        // Connectivity changes reach only receivers registered at run time; so does the unlock,
        // on which MQTTActionReceiver starts the IM service again (it reconnects on the first).
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        IntentFilter unlock = new IntentFilter(Intent.ACTION_USER_PRESENT);
        unlock.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new AppReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(new MQTTActionReceiver(), unlock, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new AppReceiver(), filter);
            registerReceiver(new MQTTActionReceiver(), unlock);
        }
        AppReceiver.launchAlarm(this);
        PushManager2.createChannel(this);
        try {
            AppReceiver.startService(this);
        } catch (IllegalStateException e) {
            // Started in the background (e.g. for a broadcast): the alarm starts it later.
            e.printStackTrace();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MemoryTrimmableManager.getInstance().trim(level);
    }

    public void addActivity(Activity activity) {
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public void delActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /* Finishes every open activity. */
    public void exit() {
        List<Activity> open;
        synchronized (activities) {
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
