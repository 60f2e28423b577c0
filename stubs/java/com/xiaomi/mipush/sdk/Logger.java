/* Stand-in for the Xiaomi push SDK's Logger: the SDK writes no log files here. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class Logger {
    public static void disablePushFileLog(Context context) {
    }
}
