/*
 * HttpLoader built on OkHttp. Requests skip the cache, are tagged with the task id and run
 * synchronously on the calling thread.
 */
package me.ele.download.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpLoader implements HttpLoader {

  private OkHttpClient client;

  public OkHttpLoader() {
    initClient();
  }

  public OkHttpLoader(OkHttpClient client) {
    this.client = client;
    initClient();
  }

  /**
   * Builds a client with a 30-second connect timeout and 15-second read and write timeouts, but
   * only when none was supplied.
   */
  private void initClient() {
    if (client == null) {
      client = new OkHttpClient();
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS);
      client = builder.build();
    }
  }

  @Override
  public void cancelById(String id) {

  }

  @Override
  public HttpResponse load(String id, String url) throws IOException {
    CacheControl cacheControl = new CacheControl.Builder().noCache().build();
    Request request = new Request.Builder().url(url).cacheControl(cacheControl).tag(id).build();

    Response response = client.newCall(request).execute();

    HttpResponse result = null;
    // Only 2xx responses give a result with the body left open; other responses are closed and
    // return null. The length is -1 when the server states none.
    if (response.isSuccessful()) {
      result = new HttpResponse(response.body().byteStream(), response.body().contentLength());
    } else {
      response.close();
    }
    return result;
  }
}
