package me.ele.qichat.core.mail;

/**
 * type is the email's type, the same index used for inputStreamMaps.
 */
public interface DownloadListener2 {

    void onError(int type, String fileName);

    /**
     * @param fileName   文件名
     * @param index      当前通讯量
     * @param total      总文件大小
     */
    void onRise(int type, String fileName, long index, long total);
}
