/*
 * Turns the outcome of an asynchronous OkHttp call into a result on a ResponseHandler. Both
 * callbacks first remove the call from the client's call map, keyed by the request URL string.
 * Failures and unsuccessful status codes, except 304, become a result of type -1. Successful
 * string requests are read fully and closed here. Type 2 hands the open body stream on.
 */
package me.ele.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

class ResponseCallback implements Callback {
    final HttpClient manager;
    final Request request;
    final ResponseHandler handler;
    final int responseType;

    ResponseCallback(HttpClient manager, Request request, ResponseHandler handler, int responseType) {
        this.manager = manager;
        this.request = request;
        this.handler = handler;
        this.responseType = responseType;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        manager.calls.remove(request.url().toString());
        // Transport failure: type -1, status 0, the IOException as payload.
        handler.sendResult(handler.buildResult(-1, 0, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        manager.calls.remove(request.url().toString());

        int code = response.code();

        if (!response.isSuccessful() && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
            // The body is closed before reporting. The result keeps status 0 and carries a new
            // NullPointerException in place of the real code.
            response.body().close();
            handler.sendResult(handler.buildResult(-1, 0, new NullPointerException()));

        } else {
            switch (responseType) {
                case HttpClient.TYPE_GET_STRING:
                case HttpClient.TYPE_POST_STRING:
                    String content = null;
                    try {
                        content = response.body().string();
                    } catch (IOException e) {
                        handler.sendResult(handler.buildResult(-1, code, e));
                        // The break skips the success result below, so a read error sends only the
                        // -1 result carrying the real status code.
                        break;
                    } finally {
                        try {
                            response.body().close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendResult(handler.buildResult(responseType, code, content));
                    break;

                case 2:
                    // The stream is passed unread and unclosed, so the handler's consumer owns it
                    // and must close it. Response types not listed here send no result at all.
                    InputStream stream = response.body().byteStream();
                    handler.sendResult(handler.buildResult(responseType, code, stream));
                    break;

            }
        }
    }
}
