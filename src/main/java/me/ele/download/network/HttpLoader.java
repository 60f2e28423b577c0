/*
 * Contract for fetching a URL under a task id and cancelling by that id.
 */
package me.ele.download.network;

import java.io.IOException;

public interface HttpLoader {
    void cancelById(String id);

    HttpResponse load(String id, String url) throws IOException;
}
