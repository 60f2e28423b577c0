/*
 * OkHttp RequestBody that copies an InputStream into the request sink in 1024-byte chunks, under a
 * media type chosen by the caller. There is no contentLength override, so OkHttp's default of -1
 * (length unknown) applies.
 */
package me.ele.net;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

class StreamRequestBody extends RequestBody {
    final HttpClient owner;
    final MediaType mediaType;
    final InputStream stream;

    StreamRequestBody(HttpClient owner, MediaType mediaType, InputStream stream) {
        this.owner = owner;
        this.mediaType = mediaType;
        this.stream = stream;
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[1024];

        while (true) {
            int read = this.stream.read(buffer);
            // The copy stops at -1 (end of stream) or 0. This method never closes the stream, and
            // once the stream is drained a second writeTo writes nothing more.
            if (read <= 0) {
                break;
            }

            sink.outputStream().write(buffer, 0, read);
        }

    }
}
