package me.ele.qichat.push.mipush;

import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Sends SDK log output to logcat under MiPushServices.TAG. The tag given to setTag is ignored.
 */
final class MiPushLogger implements LoggerInterface {
  @Override
  public void setTag(String tag) {

  }

  @Override
  public void log(String content) {
    Log.d(MiPushServices.TAG, content);
  }

  @Override
  public void log(String content, Throwable t) {
    Log.d(MiPushServices.TAG, content, t);
  }
}
