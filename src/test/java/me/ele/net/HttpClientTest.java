/*
 * Exercises the HTTP client's GET, POST, failure and file download paths against LocalHttp. Each
 * call completes asynchronously; the test polls its result holder through LocalHttp.await, which
 * also runs the main looper, then asserts on what the echo handler reported.
 */
package me.ele.net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import me.ele.net.http.StringCallback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    static class Result extends StringCallback {
        /**
         * Holds either the status and body or "fail" with the exception, so one non-null check
         * tells the test that the call has ended either way.
         */
        final AtomicReference<String> text = new AtomicReference<>();

        @Override
        public void onSuccess2String(int statusCode, String response) {
            text.set(statusCode + " " + response);
        }

        @Override
        public void onFail(Exception e) {
            text.set("fail " + e);
        }
    }

    @Test
    public void getWithParamsReachesStringCallback() throws Exception {
        Result result = new Result();
        HttpClient.getInstance().getString(LocalHttp.base() + "/echo", "t", null,
                Collections.singletonMap("name", "a b"), result);
        LocalHttp.await(() -> result.text.get() != null);
        // The space in the parameter arrives as %20, and the GET carries no Content-Type and no
        // body, both echoed as null.
        assertEquals("200 {\"method\":\"GET\",\"query\":\"name=a%20b\",\"type\":\"null\",\"body\":null}", result.text.get());
    }

    @Test
    public void postJsonReachesStringCallback() throws Exception {
        Result result = new Result();
        // Base URL and path are passed separately; the JSON string goes out as the body with the
        // given content type.
        HttpClient.getInstance().postAsync(LocalHttp.base(), "/echo", null, "{\"x\":1}", "application/json; charset=utf-8", result);
        LocalHttp.await(() -> result.text.get() != null);
        assertTrue(result.text.get(), result.text.get().startsWith("200 {\"method\":\"POST\""));
        // The echo handler pastes the body in unquoted, so the sent JSON reappears verbatim at the
        // end.
        assertTrue(result.text.get(), result.text.get().endsWith("\"body\":{\"x\":1}}"));
    }

    @Test
    public void unreachableServerReportsFailure() throws Exception {
        Result result = new Result();
        // Nothing is expected to listen on port 1 of the loopback address, so the connection fails
        // and onFail must fire.
        HttpClient.getInstance().getString("http://127.0.0.1:1/echo", "t", result);
        LocalHttp.await(() -> result.text.get() != null);
        assertTrue(result.text.get(), result.text.get().startsWith("fail"));
    }

    @Test
    public void downloadFileSavesTheBytes() throws Exception {
        final AtomicReference<String> end = new AtomicReference<>();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/file.bin");
        HttpClient.getInstance().downloadFile("tag", LocalHttp.base() + "/file.bin", file, new DownloadListener() {
            @Override
            public void onDone() {
                end.set("done");
            }

            @Override
            public void onFailure() {
                end.set("failure");
            }
        });
        LocalHttp.await(() -> end.get() != null);
        assertEquals("done", end.get());
        // The saved file must hold every byte the server sent.
        assertArrayEquals(LocalHttp.FILE, java.nio.file.Files.readAllBytes(file.toPath()));
    }
}
