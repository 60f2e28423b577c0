/*
 * Signs the user in automatically when the device is on a configured company Wi-Fi network.
 * doAutoSign queues a WifiConfigUpdater and then an AutoSignTask on one shared single-thread
 * executor, so the config refresh finishes before the sign-in decision runs. The static wifiMap
 * maps lower-cased SSIDs to CIDR ranges; it is loaded lazily from the cached JSON file and emptied
 * by the updater when new config arrives. Sign state lives in preferences as a request time, an
 * expiry span and a count, which AutoSignTask reads to choose between querying, signing or doing
 * nothing.
 */
package me.ele.qichat.signin.activity.autosign;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.support.util.CacheUtils;
import com.support.util.Logger;
import com.support.util.PrefsUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.api.ApiClient;
import me.ele.qichat.core.util.TokenManager;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoSignManager {

    public static final String AUTO_RQ_FILE_NAME = "autosignwificonfig.json";

    /**
     * Shared by every instance; an empty map means "not loaded yet", so loadWifiInfo re-reads the
     * cache file.
     */
    private static Map<String, String> wifiMap = new HashMap<>();

    /**
     * Static and created by the first constructed instance; tasks queued here run one at a time,
     * in submission order.
     */
    private static ExecutorService executor;

    AutoSignManager() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * With all three keys removed, AutoSignTask reads request time 0, expiry 0 and count -1, so
     * its expiry check always forces a fresh status query.
     */
    final void clearSignState() {
        PrefsUtils.remove(App.getInstance(), "auto_sign_request_time");
        PrefsUtils.remove(App.getInstance(), "auto_sign_express_time");
        PrefsUtils.remove(App.getInstance(), "auto_sign_count");
    }

    private void saveSignCount(int count) {
        PrefsUtils.put(App.getInstance(), "auto_sign_count", count);
    }

    void saveWifiMd5(String md5) {
        PrefsUtils.put(App.getInstance(), "auto_sign_wifi_md5", md5);
    }

    /**
     * Fetches today's sign-in logs for the current user. If there are no logs, or the amount is 0,
     * it records count 0 and signs in at once. Otherwise it records count 0 and then raises it to
     * 1 if any log has type "2", the type that sendSignIn posts. Each record also resets the
     * request time and expiry.
     */
    private void queryTodaySignLogs(String token) {

        try {
            // The Date setters use the default time zone, so the window is the local calendar day.
            // Milliseconds are cut off, so the window is 00:00:00.000 to 23:59:59.999.
            Date today = new Date();
            today.setHours(0);
            today.setMinutes(0);
            today.setSeconds(0);
            long startTime = today.getTime() / 1000 * 1000;
            // Minutes and seconds stay 0 from above until reset here, so the order of these
            // setters does not change the result.
            today.setHours(23);
            today.setSeconds(59);
            today.setMinutes(59);
            long endTime = today.getTime() / 1000 * 1000 + 999;

            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            if (!TextUtils.isEmpty(AppConstants.getUserId())) {
                params.put("uid", AppConstants.getUserId());
            }
            if (startTime > 0) {
                params.put("start", startTime + "");
            }
            if (endTime > 0) {
                params.put("end", endTime + "");
            }
            Response response = ApiClient.getSync(ServerUrls.getSignInLogsUrl(), params, "application/json");
            if (response == null) {
                return;
            }
            if (response.isSuccessful() && response.body() != null) {
                String data = response.body().string();
                Logger.d("XYF", String.format("data[%s]", data));
                JSONObject jsonBody = new JSONObject(data);
                if (jsonBody == null) {
                    return;
                }
                // A missing code defaults to -1 and counts as failure; nothing is saved, so the
                // next AutoSignTask run queries again.
                int code = jsonBody.optInt("code", -1);
                if (code != 0) {
                    return;
                }
                JSONArray jsonData = jsonBody.optJSONArray("data");
                if (jsonData == null || jsonData.length() <= 0) {
                    saveQuerySignCount(0);
                    signIn();
                } else {
                    JSONObject dataObj = jsonData.getJSONObject(0);
                    if (dataObj.optInt("amount") > 0) {
                        saveQuerySignCount(0);
                        JSONArray logs = dataObj.optJSONArray("logs");
                        for (int i = 0; i < logs.length(); i ++) {
                            String type = logs.getJSONObject(i).optString("type", "");
                            if (type.equals("2")) {
                                saveQuerySignCount(1);
                            }
                        }
                    } else {
                        saveQuerySignCount(0);
                        signIn();
                    }
                }
            } else if (response.body() != null) {
                response.body().close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the active network is Wi-Fi, its SSID (quotes stripped, lower-cased)
     * is in wifiMap, and the device IP lies in that SSID's range. Any exception yields false.
     */
    private boolean isInCompanyWifi() {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager)App.getInstance().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    return false;
                }

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID().trim().replaceAll("\"", "");
                int ipAddress = wifiInfo.getIpAddress();
                String ip = "";
                // If the address is 0, ip stays empty; isInRange then fails to parse it, and the
                // catch below returns false.
                if(ipAddress != 0) {
                    ip = ((ipAddress >> 0) & 0xFF) + "."
                            + ((ipAddress >> 8) & 0xFF) + "."
                            + ((ipAddress >> 16) & 0xFF) + "."
                            + (ipAddress >> 24 & 0xFF);
                }
                Logger.d("XYF", String.format("ssid[%s]ip[%s]", ssid, ip));
                // Cheap after the first load, because loadWifiInfo returns the cached map while it
                // is non-empty.
                loadWifiInfo();
                if (wifiMap.containsKey(ssid.toLowerCase())) {
                    if (isInRange(ip, wifiMap.get(ssid.toLowerCase()))) {
                        return  true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  false;
    }

    final void signIn() {

        sendSignIn();
    }

    /**
     * Off company Wi-Fi nothing is queried or saved, so the next run reaches the same expiry or
     * count branch again.
     */
    final void querySignStatus() {
        if (isInCompanyWifi()) {
            queryTodaySignLogs(TokenManager.getInstance().getLocaToken());
        }
    }

    /**
     * Checks Wi-Fi again because AutoSignTask calls signIn directly, without going through
     * querySignStatus. Returns without posting if no user info is present.
     */
    private void sendSignIn() {
        if (!isInCompanyWifi()) {
            return;
        }
        String token = TokenManager.getInstance().getLocaToken();

        try {
            // get user email
            Contact contact = AppConstants.getUserInfo();
            if(contact == null) {
                return;
            }

            String email = "";
            if (AppConstants.getUserInfo() != null) {
                email = email + AppConstants.getUserInfo().getEmail();
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("token", token);
            jsonObj.put("longitude", "1");
            jsonObj.put("latitude", "2");
            jsonObj.put("address", "3");
            jsonObj.put("email", email + "");
            jsonObj.put("name", contact.getPsnname());
            jsonObj.put("province", "4");
            jsonObj.put("city", "5");
            jsonObj.put("district", "6");
            jsonObj.put("street", "7");
            // Reads the device id from preferences, or an empty string if it was never stored.
            jsonObj.put("deviceid", (String) PrefsUtils.get(App.getInstance(), "device_id", ""));
            jsonObj.put("type", "2");
            Response response = ApiClient.postSync(ServerUrls.getSignInUrl(), jsonObj.toString(), "application/json");
            if (response == null) {
                return;
            }
            if (response.isSuccessful() && response.body() != null) {
                String data = response.body().string();
                Logger.d("XYF", String.format("data[%s]", data));
                JSONObject jsonBody = new JSONObject(data);
                if (jsonBody != null) {
                    // A missing code defaults to 1 and counts as failure. On success only the
                    // count becomes 1; the request time and expiry from the last query are left
                    // unchanged.
                    int code = jsonBody.optInt("code", 1);
                    if (code == 0) {
                        saveSignCount(1);
                    }
                }
            } else if (response.body() != null) {
                response.body().close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the single instance held by SingletonHolder; the constructor is package-private.
     */
    public static AutoSignManager getInstaces() {
        return SingletonHolder.INSTANCES;
    }

    public void clearWifiMap() {

        if (wifiMap != null) {
            wifiMap.clear();
        }

    }

    /**
     * The config update is queued before the sign task, so the sign task sees any refreshed
     * wifiMap.
     */
    public void doAutoSign() {
        updateWifiInfo();
        Logger.d("XYF", "call auto sign ...");
        executor.execute(new AutoSignTask(this));
    }

    /**
     * 每一段IP 地址 转换
     * eg. "10.8.8.253" > 10*256*256*256+8*256*256+8*256+253 or
     *      (10 << 24) | (8 << 16) | (8 << 8) | 253
     * 地址范围 x.x.x.x/24 >> x.x.x.x 0/1/2/3 << 后32-mask 二进制位
     */
    public boolean isInRange(String ip, String cidrRange) {

        // Builds a signed 32-bit value. Octets of 128 or more make it negative, but the masked
        // comparison is bitwise, so the sign does not matter. Malformed input throws
        // NumberFormatException.
        String[] ips = ip.split("\\.");
        int ipAddr = Integer.parseInt(ips[0]) << 24
                | Integer.parseInt(ips[1]) << 16
                | Integer.parseInt(ips[2]) << 8 | Integer.parseInt(ips[3]);

        int prefixLength = Integer.parseInt(cidrRange.replaceAll(".*/", ""));
        int mask = 0xFFFFFFFF << (32 - prefixLength);
        String cidrIp = cidrRange.replaceAll("/.*", "");
        String[] cidrIps = cidrIp.split("\\.");
        int cidrIpAddr = Integer.parseInt(cidrIps[0]) << 24
                | Integer.parseInt(cidrIps[1]) << 16
                | Integer.parseInt(cidrIps[2]) << 8
                | Integer.parseInt(cidrIps[3]);

        return (ipAddr & mask) == (cidrIpAddr & mask);

    }

    /**
     * Reads the cached JSON array of IpInfo into wifiMap, keyed by lower-cased SSID. A later
     * duplicate SSID overwrites an earlier one. A missing or empty file leaves the map empty, so
     * the next call tries again.
     */
    public Map<String, String> loadWifiInfo() {
        if (!wifiMap.isEmpty()) {
            return wifiMap;
        }
        try {
            if (!wifiMap.isEmpty()) {
                clearWifiMap();
            }

            String jsonData = CacheUtils.getCacheFromInternal(App.getInstance(), AUTO_RQ_FILE_NAME);
            if (TextUtils.isEmpty(jsonData)) {
                return wifiMap;
            }
            Gson gson = new Gson();
            IpInfo[] ipInfos = gson.fromJson(jsonData, IpInfo[].class);
            Logger.d("XYF", String.format("useful wifi number[%d]", ipInfos.length));
            if (null != ipInfos) {
                for (IpInfo info: ipInfos) {
                    wifiMap.put(info.getSsid().toLowerCase(), info.getIpMask());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiMap;
    }


    /**
     * Stores now and the time left until 23:59:59 today, keeping now's milliseconds. At
     * 09:00:00.500 the span is 53,999,000 ms, so AutoSignTask queries again from 23:59:59.500.
     */
    public void saveQuerySignCount(int count) {
        Date today = new Date();
        long nowTime = today.getTime();
        today.setHours(23);
        today.setMinutes(59);
        today.setSeconds(59);
        long remainingTime = today.getTime() - nowTime;
        PrefsUtils.put(App.getInstance(), "auto_sign_request_time", nowTime);
        PrefsUtils.put(App.getInstance(), "auto_sign_express_time", remainingTime);
        saveSignCount(count);
    }

    /**
     * Runs on the same single thread as AutoSignTask, so the two never overlap.
     */
    public void updateWifiInfo() {

        executor.execute(new WifiConfigUpdater(this));

    }


}
