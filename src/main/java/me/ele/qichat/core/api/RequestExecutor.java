/*
 * Process-wide singleton that runs JsonResultHandler requests on a fixed pool of three threads, so
 * at most three run at once and later submissions wait in the queue. Each method wraps its
 * arguments in a RequestTask and submits it.
 */
package me.ele.qichat.core.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class RequestExecutor {
    public static final String METHOD_GET = "get";
    public static final String METHOD_POST = "post";

    private static RequestExecutor instance = new RequestExecutor();

    public static synchronized RequestExecutor getInstance() {
        if (instance == null) {
            instance = new RequestExecutor();
        }
        return instance;
    }

    private ExecutorService executor = null;

    private RequestExecutor() {
        executor = Executors.newFixedThreadPool(3);
    }

    public void get(String url, JsonResultHandler handler) {
        // GET passes null params, which JsonResultHandler.sendRequest does not read for "get".
        executor.submit(new RequestTask(this, url, null, handler, METHOD_GET));
    }

    public void post(String url, JSONObject params, JsonResultHandler handler) {
        executor.submit(new RequestTask(this, url, params, handler, METHOD_POST));
    }

    public void post(String url, JSONObject params, JsonResultHandler handler, String dataKey, String codeKey) {
        // The key names are stored on the task through its chained with-methods before it is
        // submitted.
        executor.submit(new RequestTask(this, url, params, handler, METHOD_POST).withDataKey(dataKey).withCodeKey(codeKey));
    }
}
