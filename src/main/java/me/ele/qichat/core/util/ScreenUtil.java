/*
 * Display and storage helpers: dp-to-pixel conversion from the screen density, and choice of a
 * cache directory path.
 */
package me.ele.qichat.core.util;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * 屏幕相关的辅助类
 */

public class ScreenUtil {

  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = getScreenDensity(context);
    // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at density
    // 2.75 gives 27.5 + 0.5, which is 28.
    return (int) (scale * dpValue + 0.5);
  }

  public static String getDiskCacheDir(Context context) {
    String cachePath = null;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      // getExternalCacheDir can be null even when storage is mounted, so both paths fall back to
      // the internal cache.
      if (context.getExternalCacheDir() != null) {
        cachePath = context.getExternalCacheDir().getAbsolutePath();
      } else {
        cachePath = context.getCacheDir().getAbsolutePath();
      }
    } else {
      cachePath = context.getCacheDir().getAbsolutePath();
    }
    return cachePath;
  }

  public static float getScreenDensity(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return dm.density;
  }
}
