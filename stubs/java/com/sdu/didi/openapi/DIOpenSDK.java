/* Stand-in for the Didi taxi SDK's DIOpenSDK: there is no taxi service here; the page that would
 * order a car only tells the user so. */
package com.sdu.didi.openapi;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class DIOpenSDK {

    private static String appId;

    public static void registerApp(Context context, String id, String secret) {
        appId = id;
    }

    public static void showDDPage(Context context, HashMap<String, String> params) {
        Toast.makeText(context, "打车服务暂不可用", Toast.LENGTH_SHORT).show();
    }
}
