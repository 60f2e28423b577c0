/* Stand-in for the com.opensource.downloader library's listener: told the sizes as a download goes and any failure. */
package com.opensource.downloader;

public interface DownloadListener {

    /** Bytes in the whole file and bytes saved so far. */
    void onDownloadSize(int totalSize, int downloadedSize);

    /** The failure that ended the download, as text. */
    void onException(String e);
}
