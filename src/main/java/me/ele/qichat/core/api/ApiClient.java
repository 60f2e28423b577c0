/*
 * Static facade over the shared HttpClient instance. The URL strings are chosen once, when the
 * class loads, from serverType. Each asynchronous get or post variant passes url, params and
 * optional headers to HttpClient, along with a StringCallback subclass that relays the result to
 * the caller's HttpCallback. getSync and postSync block instead and return the okhttp Response, or
 * null when HttpClient throws IOException. The token request classes here call get, post and
 * postWhitFullUrl, while JsonResultHandler calls the two sync methods from worker threads.
 */
package me.ele.qichat.core.api;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import me.ele.net.HttpClient;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;

import okhttp3.Response;

import com.support.util.Logger;

public class ApiClient {



    /**
     * Has a single %s slot that getAbsoluteApiUrl fills with the resource path.
     */
    private static String apiUrlFormat;

    /**
     * Only the static block reads this, so changing it after class load does not switch the URLs.
     */
    public static int serverType = AppConstants.SERVER_TYPE;
    public static String WORKFLOW_TEMPLATE_URL;
    public static String WORKFLOW_POST_URL;
    public static String ACT_FILE_URL;
    public static Context context = App.context;

    static {
        // A serverType of 1 selects the first set of URLs; any other value selects the second set,
        // which leaves WORKFLOW_TEMPLATE_URL null.
        if (serverType == 1) {
            apiUrlFormat = "http://imt.chat.example%s";
            WORKFLOW_POST_URL = "http://10.10.1.18:9090/workflow/flow/service";
            WORKFLOW_TEMPLATE_URL = "http://172.16.102.253:8080/platformServ/template/listTemplate";
            ACT_FILE_URL = "http://10.10.1.18:9090/store/icon/";
        } else {
            apiUrlFormat = "http://im.chat.example%s";
            WORKFLOW_POST_URL = "http://sso.chat.example:28080/workflow/flow/service";
            ACT_FILE_URL = "http://act.chat.example/store/icon/";
        }
    }

    public static void get(String resourceName, Map<String, String> params, String contentType, HttpCallback listener) {
        // Only this overload prefixes the host; the other request methods send their first
        // argument unchanged.
        String url = getAbsoluteApiUrl(resourceName);
        HttpClient.getInstance().getString(url, resourceName, null, params, new GetApiCallback(listener));
    }

    public static void get(String resourceName, Map<String, String> params, String contentType, boolean anotherHost, HttpCallback listener) {
        // Both branches send resourceName as given; the flag only chooses getRefreshString over
        // getString and picks the matching callback.
        if (anotherHost) {
            HttpClient.getInstance().getRefreshString(resourceName, resourceName, null, params, new GetRefreshCallback(listener));
        } else {
            HttpClient.getInstance().getString(resourceName, resourceName, null, params, new GetStringCallback(listener));
        }
    }

    public static void get(String url, HttpCallback listener) {
        HttpClient.getInstance().getString(url, url, new GetDefaultCallback(listener));
    }

    public static void getWithFullUrl(String url, Map<String, String> params, String contentType, HttpCallback listener) {
        HttpClient.getInstance().getString(url, url, null, params, new GetFullUrlCallback(listener));
    }

    public static Response getSync(String resourceName, Map<String, String> params, String contentType) {
        // Stays null if the call throws IOException, which is printed and swallowed; RequestTask
        // checks for this null.
        Response response = null;
        try {
            response = HttpClient.getInstance().get(resourceName, null, params, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static String getAbsoluteApiUrl(String resourceName) {
        // For example, a resource of "/list" is placed in the %s slot right after the selected
        // host.
        String result = String.format(apiUrlFormat, resourceName);
        Logger.d("BASE_CLIENT", "request:" + result);
        Logger.i("BASE_CLIENT+++", "request:" + result);
        return result;
    }

    public static void post(String url, String params, String contentType, HttpCallback listener) {
        HttpClient.getInstance().postAsync(url, url, null, params, contentType, new PostCallback(listener));
    }

    public static Response postSync(String resourceName, String params, String contentType) {

        Response response = null;
        try {
            response = HttpClient.getInstance().postSync(resourceName, resourceName, null, params, contentType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void postWhitFullUrl(String url, String params, String contentType, HttpCallback listener) {
        // Same as the header overload, with a null header map.
        postWhitFullUrl(url, params, null, contentType, listener);
    }

    public static void postWhitFullUrl(String url, String params, Map<String, String> header, String contentType, HttpCallback listener) {
        HttpClient.getInstance().postAsync(url, url, header, params, contentType, new PostFullUrlCallback(listener));
    }


}
