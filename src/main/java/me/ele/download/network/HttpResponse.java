/*
 * Immutable pair of a response body stream and its declared length, as returned by an HttpLoader.
 */
package me.ele.download.network;

import java.io.InputStream;

public class HttpResponse {

  private InputStream inputStream;
  private long contentLength;

  public HttpResponse(InputStream inputStream, long contentLength) {
    this.inputStream = inputStream;
    this.contentLength = contentLength;
  }

  public long getContentLength() {
    return contentLength;
  }

  public InputStream getInputStream() {
    return inputStream;
  }
}
