/* Stand-in for the Xiaomi push SDK's Logger: the SDK writes no log files here; its log lines go to the
 * logger the app sets. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    public static void disablePushFileLog(Context context) {
    }

    static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }
}
