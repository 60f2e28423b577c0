/* Stand-in for the Didi taxi SDK's DIOpenSDK: there is no taxi service here. Its page, which would
 * take the trip and the rider's phone to order a car, shows what it was handed (car type, phone,
 * from, to) over an activity, and the user is told that no car can be ordered. */
package com.sdu.didi.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class DIOpenSDK {

    private static String appId;

    public static void registerApp(Context context, String id, String secret) {
        appId = id;
    }

    public static void showDDPage(Context context, HashMap<String, String> params) {
        if (context instanceof Activity) {
            String[] cars = {"", "出租车", "专车", "快车", "代驾"};
            String biz = params.get("biz");
            StringBuilder page = new StringBuilder();
            line(page, "车型", biz != null && biz.matches("[1-4]") ? cars[Integer.parseInt(biz)] : biz);
            line(page, "手机号", params.get("phone"));
            line(page, "出发地", params.containsKey("fromname") ? params.get("fromname") : params.get("fromaddr"));
            line(page, "目的地", params.containsKey("toname") ? params.get("toname") : params.get("toaddr"));
            new AlertDialog.Builder(context).setTitle("滴滴出行").setMessage(page.toString().trim())
                    .setPositiveButton("关闭", null).show();
        }
        Toast.makeText(context, "打车服务暂不可用", Toast.LENGTH_SHORT).show();
    }

    private static void line(StringBuilder page, String name, String value) {
        if (value != null && !value.isEmpty()) page.append(name).append("：").append(value).append('\n');
    }
}
