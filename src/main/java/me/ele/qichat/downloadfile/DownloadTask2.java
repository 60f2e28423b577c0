/*
 * Holds one queued service download; two tasks are equal when their non-null taskIds match, which
 * DownloadService uses to drop duplicates.
 */
package me.ele.qichat.downloadfile;

class DownloadTask2 {
    String chatId;
    int chatType;
    String taskId;
    String url;
    String fileName;

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof DownloadTask2) {
            DownloadTask2 other = (DownloadTask2) o;
            return taskId != null && taskId.equals(other.taskId);
        }
        return super.equals(o);
    }
}
