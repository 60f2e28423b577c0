package me.ele.qichat.utils;

import java.io.File;

/**
 * 录制完成回调
 *
 */
public interface RecordCallback {
    //录制成功
    public void onSuccess(File videoFile);

    //录制失败
    public void onFailure(Throwable t);
}
