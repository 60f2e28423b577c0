/*
 * Runs a bottom-anchored dialog that records a short MP4 while the record button is held. When the
 * preview surface appears, the camera opens on a single-thread executor and the preview starts
 * about 500 ms later, with autofocus on start, on touch and after shakes. LongPressTask calls
 * startRecord, which prepares MediaRecorder and a 50 ms tick counter. A release or the 300-tick
 * limit then cancels or finishes the clip, and a finished clip goes to RecordCallback.onSuccess.
 * dismiss and handleError stop timers and the executor and post ReleaseTask to free the recorder
 * and camera.
 */
package me.ele.qichat.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.R;
import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.view.scalablevideoview.WeakHandler;

/**
 *
 * 小视频录制
 */
@SuppressWarnings("deprecation")
public class VideoRecordDialog implements Handler.Callback {
    //录制进度计数，每50毫秒加一
    int recordSeconds;
    /**
     * Counts recording ticks; it is cancelled at the 300-tick limit or early on release.
     */
    Timer progressTimer;
    /**
     * Temp output for the current clip; startRecord replaces it and cancelRecord deletes it.
     */
    private File videoFile;
    /**
     * Reused after a reset between clips; only releaseRecorder sets it to null, after which
     * prepareRecorder builds a new one.
     */
    private MediaRecorder recorder;
    private SensorManager sensorManager;
    //状态定义
    public final static int STATE_CLOSED = 0;
    /**
     * STATE_RECORDING_PRE spans the call to startRecord, STATE_DOWN marks a finished clip, and
     * STATE_FAIL, set by handleError, makes startRecord stop early.
     */
    public final static int STATE_OPEN = 1;
    public final static int STATE_RECORDING_PRE = 2;
    public final static int STATE_RECORDING = 3;
    public final static int STATE_DOWN = 4;
    public final static int STATE_FAIL = 5;
 
    /**
     * Opened on the executor by openCamera and released by ReleaseTask; null means no camera is
     * held.
     */
    Camera camera;
    int state = STATE_CLOSED;
    Dialog dialog;
    Window window;
    WindowManager windowManager;
    RecordCallback callback;
    /**
     * Runs LongPressTask; ReleaseTask cancels it and sets it to null.
     */
    Timer taskTimer = new Timer();
    /**
     * Set by ACTION_MOVE when the finger leaves the record button, read on release to choose
     * between cancel and send, and reset when a recording starts.
     */
    boolean slideCancelled = false;
    TextureView surfaceView;
    /**
     * Set when the TextureView surface becomes available; openCamera binds the camera preview to
     * it.
     */
    SurfaceTexture surfaceTexture;
    /**
     * Chosen in openCamera and used as the recorder's video size.
     */
    Camera.Size optimalVideoSize;
    ImageView videoIcon;
    ProgressBar progressBar;
    //聚焦
    ImageView focusingTip;
    RelativeLayout focusingPanel;
    RelativeLayout startRecordPanel;
    RelativeLayout cancelPanel;
    RelativeLayout headPanel;
    RelativeLayout actionPanel;
    TextView messageText;
    //屏幕晃动检测
    float lastX;
    float lastY;
    float lastZ;
    /**
     * False until the first accelerometer reading, which only seeds lastX, lastY and lastZ.
     */
    boolean sensorReady;
    /**
     * dismiss sets this first; delayed tasks and camera or sensor callbacks check it to skip work
     * after closing.
     */
    boolean dismissed;
    Activity activity;
    /**
     * One worker thread for opening the camera and for early-release handling, so these run in
     * submission order.
     */
    ExecutorService executor;
    //初始化预览此表面监听器
    TextureView.SurfaceTextureListener surfaceListener = new PreviewSurfaceListener(this);
    /**
     * Set only when the camera lists FOCUS_MODE_AUTO; it gates the initial, touch and shake
     * focusing.
     */
    boolean autoFocusSupported = false;
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    //MediaRecorder错误
    MediaRecorder.OnErrorListener errorListener = new RecorderErrorListener(this);
    DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

    WeakHandler<VideoRecordDialog> handler = new WeakHandler<>(this);
    final SensorEventListener sensorListener = new MotionSensorListener(this);

    /**
     * Sizes the icon, preview and focus panel to screen width by width divided by heightFactor,
     * then sizes the window to that preview height plus the measured head and action panels. For
     * example, width 1080 with 1.3333 gives an 810 px preview.
     */
    private void applyPreviewRatio(float heightFactor) {
        // 按宽高比计算预览高度
        final int previewWidth = AppConstants.ScreenWidth;
        final int previewHeight = (int) (previewWidth / heightFactor);
        RelativeLayout.LayoutParams videoViewLp = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
        videoIcon.setLayoutParams(videoViewLp);
        surfaceView.setLayoutParams(videoViewLp);
        focusingPanel.setLayoutParams(videoViewLp);
        // 重新计算Dialog的大小
        int measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headPanel.measure(measureWidth, measureHeight);
        actionPanel.measure(measureWidth, measureHeight);
        focusingPanel.measure(measureWidth, measureHeight);
        focusingTip.measure(measureWidth, measureHeight);
        // focusingPanel and focusingTip are measured but not added to the window height.
        int realHeight = 0 +
                previewHeight +
                headPanel.getMeasuredHeight() +
                actionPanel.getMeasuredHeight();
        //设置Dialog大小
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.height = realHeight;
        wlp.width = AppConstants.ScreenWidth;
        window.setAttributes(wlp);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Inflates the dialog layout, looks up the views the other methods use and attaches the
     * surface, touch, click and key listeners; it must finish before any camera callback touches
     * these fields.
     */
    private void initViews() {
        dialog = new Dialog(activity, R.style.VideoRecorderPreviewDialog);
        dialog.setContentView(R.layout.video_record_preview_dialog);
        window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        windowManager = window.getWindowManager();
        surfaceView = (TextureView) dialog.findViewById(R.id.surfaceview);
        focusingTip = (ImageView) dialog.findViewById(R.id.focusing_tip);
        focusingPanel = (RelativeLayout) dialog.findViewById(R.id.focusing_tip_panel);
        focusingPanel.setOnTouchListener(new FocusTouchListener(this));
        surfaceView.setSurfaceTextureListener(surfaceListener); //初始化回调
        // cancel action
        // press to record
        startRecordPanel = (RelativeLayout) dialog.findViewById(R.id.video_record_start_record);
        cancelPanel = (RelativeLayout) dialog.findViewById(R.id.video_record_cancel);
        // Constructing RecordTouchListener also schedules LongPressTask on taskTimer, so polling
        // begins here.
        startRecordPanel.setOnTouchListener(new RecordTouchListener(this));
        cancelPanel.setOnClickListener(new CancelClickListener(this));
        videoIcon = (ImageView) dialog.findViewById(R.id.videoIcon);
        dialog.setOnKeyListener(keyListener);
        //录制进度
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        // Max equals ProgressTimerTask's tick limit, so the bar is full when recording stops at
        // 300.
        progressBar.setMax(300);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        //Dialog里面的布局
        headPanel = (RelativeLayout) dialog.findViewById(R.id.head_panel);
        actionPanel = (RelativeLayout) dialog.findViewById(R.id.action_panel);
        messageText = (TextView) dialog.findViewById(R.id.message);
        // The same 1.3333 factor appears in handleMessage code 2 when scaling the texture, so the
        // two must change together.
        applyPreviewRatio(1.3333F);
    }

    /**
     * Builds the views synchronously but opens no camera; that happens once the surface appears.
     * Audio focus taken here is released in dismiss.
     */
    public VideoRecordDialog(Activity activity, RecordCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.state = STATE_CLOSED;
        // A single thread keeps camera opening and early-release handling from running at the same
        // time.
        this.executor = Executors.newFixedThreadPool(1);
        CameraVideoUtils.requestAudioFocus(activity);
        initViews();
    }

    /**
     * Runs on the executor. It opens the default camera, picks the video and preview sizes,
     * enables auto focus when offered, sets rotation 90 and binds the preview to surfaceTexture;
     * the preview itself starts later in startPreview. Any exception goes to handleError.
     */
    final void openCamera() {
        try {
            camera = Camera.open();
            if (camera == null) {
                // With no camera, it closes the dialog without calling onFailure.
                dismiss();
                return;
            }
            // Info for camera id 0 supplies the orientation used for both the display and the
            // recorder's orientation hint.
            Camera.getCameraInfo(0, cameraInfo);
            Camera.Parameters params = camera.getParameters();
            optimalVideoSize = CameraVideoUtils.getOptimalVideoSize(params);
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocusSupported = true;
            }
            // modify parameter
            Camera.Size previewSize = CameraVideoUtils.getOptimalPreviewSize(params); // 拿到合适的预览尺寸
            params.setPreviewSize(previewSize.width, previewSize.height);
            // 设置旋转角度为90度
            params.setRotation(90);
            camera.setParameters(params);
            // Code 2 carries the preview size so handleMessage can scale the texture to its aspect
            // ratio.
            handler.obtainMessage(2, previewSize).sendToTarget();
            // 按摄像头方向设置预览方向
            camera.setDisplayOrientation(cameraInfo.orientation);
            camera.setPreviewTexture(surfaceTexture);
        } catch (Exception e) {
            this.handleError(e, true);
        }
    }

    /**
     * Stops the preview, releases the camera and sets the field to null; it does nothing when no
     * camera is held, and errors are only printed.
     */
    final void releaseCamera() {
        if (camera != null) {
            try {
                // 清除监听避免内存泄露
                camera.setPreviewCallback(null);
                // 停止调用预览
                camera.stopPreview();
                // 释放相机
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached through DelayedPreviewTask. It starts the preview, runs one autofocus with the tip
     * shown (hidden by the callback or after 2 s) and, with autofocus, starts shake monitoring.
     * Only then does it set STATE_OPEN, which the long-press poller requires.
     */
    final void startPreview() {
        try {
            camera.startPreview();

            if (autoFocusSupported) {
                focusingTip.setVisibility(View.VISIBLE);
                camera.autoFocus(new FocusTipHideCallback(this));
                handler.postDelayed(new HideTipTask(this), 2000);
            }

            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null && autoFocusSupported) {
                startSensorMonitoring();
            }
            this.state = STATE_OPEN;
            videoIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            handleError(e, true);
        }
    }

    /**
     * Follows MediaRecorder's required order: stop the preview and unlock the camera so the
     * recorder can take it, set camera and sources, then output format, then encoders, size and
     * output file. prepare and start happen in startRecord.
     */
    private void prepareRecorder() {
        try {
            if (recorder != null)
                recorder.reset();
            else
                recorder = new MediaRecorder();
            if (camera != null) {
                camera.stopPreview();
                camera.unlock();
            } else
                openCamera();
            // 配置MediaRecorder
            recorder.setCamera(camera);
            recorder.setOnErrorListener(errorListener);
            // 设置源头
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(optimalVideoSize.width, optimalVideoSize.height);
            recorder.setVideoEncodingBitRate(1024 * 1024); // 1M
            recorder.setOrientationHint(cameraInfo.orientation);
            // 15000 ms matches the 300 ticks of 50 ms counted by ProgressTimerTask.
            recorder.setMaxDuration(15000);
            recorder.setOutputFile(videoFile.getAbsolutePath());
        } catch (Exception e) {
            handleError(e, true);
        }
    }

    /**
     * Detaches the listeners, stops and resets the recorder for reuse, then locks the camera back;
     * a stop failure is only printed, and the lock still runs.
     */
    private void stopRecorder() {
        if (recorder != null) {
            try {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                try {
                    recorder.stop();
                    recorder.reset(); // 清理上下文，方便下次录制
                } catch (Exception e) {
                    e.printStackTrace();
                }
                camera.lock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Frees the recorder and sets it to null, so the next prepareRecorder builds a new one.
     */
    final void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.setOnErrorListener(null);
                recorder.release();
                recorder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs AutoFocusTask once monitoring starts; dismiss cancels it.
     */
    private Timer focusTimer = new Timer();

    /**
     * 在屏幕发生晃动的时候自动聚焦
     */
    private void startSensorMonitoring() {
        // The one-second focus poll and the accelerometer listener work as a pair: the listener
        // only sets shakeDetected, and the poll acts on it.
        if (focusTimer != null) {
            focusTimer.schedule(new AutoFocusTask(this), 0, 1000);
        }
        // register sensor
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Creates a uniquely named video*.mp4 in the cache directory; on failure handleError sets
     * STATE_FAIL, which startRecord checks next.
     */
    void createVideoFile() {
        // 创建临时的视频文件
        try {
            this.videoFile = File.createTempFile("video", ".mp4", CameraVideoUtils.getVideoRecordCacheDirPath());
        } catch (IOException e) {
            e.printStackTrace();
            handleError(e, true);
        }
    }

    /**
     * Set by MotionSensorListener and cleared by AutoFocusRetryCallback; AutoFocusTask focuses
     * only while it is true.
     */
    boolean shakeDetected = false;

    /**
     * Focus on the view at touched position
     */
    protected void focusAt(MotionEvent event) {
        if (camera == null || !autoFocusSupported) {
            return;
        }
        // Subtracting half the tip's size centres it on the touch; for example, touch x 300 with a
        // 100 px tip gives x 250.
        focusingTip.setX(event.getX() - focusingTip.getWidth() / 2);
        focusingTip.setY(event.getY() - focusingTip.getHeight() / 2);
        focusingTip.setVisibility(View.VISIBLE);
        try {
            // Cancelling any running focus lets this request replace it; the tip hides on the
            // callback or after 2 s, whichever comes first.
            camera.cancelAutoFocus();
            camera.autoFocus(new FocusEndCallback(this));
            handler.postDelayed(new HideFocusTipTask(this), 2000);
        } catch (Exception e) {
            Log.d("foucsOnTouch", "" + e.toString());
        }
    }

    /**
     * Shared failure path: it prints the error, dismisses, posts FailureNotifier for the callback,
     * and sets STATE_FAIL so startRecord stops early.
     */
    void handleError(final Throwable error, final boolean notifyFailure) {
        if (error != null)
            error.printStackTrace();
        dismiss();
        // Posting lets this run from the timer or executor thread while onFailure is delivered
        // through the handler.
        handler.post(new FailureNotifier(this, notifyFailure, error));
        this.state = STATE_FAIL;
    }

    /**
     * 取消动画
     */
    public void cancelAnimations() {
        // Turns the message red with the release-to-cancel text, so the user sees that lifting now
        // cancels.
        messageText.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_red_light));
        messageText.setTextColor(activity.getResources().getColor(android.R.color.white));
        messageText.setText("松手取消");
    }

    /**
     * 取消录制
     */
    public void cancelRecord() {
        // Deletes the partial file, stops and frees the recorder, and returns to STATE_OPEN so a
        // new long press can record.
        if (videoFile.exists()) {
            videoFile.delete();
        }
        stopRecorder();
        releaseRecorder();
        state = STATE_OPEN;
    }

    /**
     * Sets dismissed first so late callbacks skip their work. It then releases audio focus, closes
     * the dialog, unregisters the sensor, cancels the focus timer, stops the executor and posts
     * ReleaseTask to free the recorder and camera.
     */
    public void dismiss() {
        dismissed = true;
        CameraVideoUtils.releaseAudioFocus(activity);
        if (dialog != null)
            dialog.dismiss();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (focusTimer != null) {
            focusTimer.cancel();
        }
        if (executor != null)
            executor.shutdownNow();
        handler.post(new ReleaseTask(this));
    }

    /**
     * Handles the codes sent from worker threads: 1 and 4 finish the clip, 2 scales the texture, 3
     * shows an empty progress bar, 5 shows the too-short toast and 6 hides the focus tip.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == 1) {
            onSuccessRecord();
        } else if (what == 2) {
            Camera.Size previewSize = (Camera.Size) msg.obj;
            // For example, a 1280x720 preview gives a ratio of 1.778, and 1.778 × 1.3333 gives a
            // vertical scale of about 2.37.
            float previewRatio = (float) (previewSize.width * 1.0 / previewSize.height);
            float textureScale = previewRatio * 1.3333F;
            surfaceView.setScaleY(textureScale);
        } else if (what == 3) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            if (focusingTip != null)
                focusingTip.setVisibility(View.GONE);
        } else if (what == 4) {
            onSuccessRecord();
        } else if (what == 5) {
            int videoRecordMinSeconds = 3;
            Toast.makeText(activity, "录制时间少于" + videoRecordMinSeconds + "秒", Toast.LENGTH_SHORT).show();
        } else if (what == 6) {
            focusingTip.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Acts only in STATE_RECORDING, and setting STATE_DOWN first means a second call from another
     * route does nothing. It stops the recorder before handing the file to onSuccess, then closes
     * the dialog.
     */
    public void onSuccessRecord() {
        if (this.state == STATE_RECORDING) {
            this.state = STATE_DOWN;
            stopRecorder();
            if (callback != null)
                callback.onSuccess(videoFile); // 返回录制的文件
            dismiss();
        }
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    /**
     * Resets the message to the transparent slide-up-to-cancel hint while the finger stays on the
     * button.
     */
    public void showPressMessage() {
        messageText.setVisibility(View.VISIBLE);
        messageText.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        messageText.setTextColor(activity.getResources().getColor(android.R.color.white));
        messageText.setText("上滑取消");
    }

    /**
     * Runs on the taskTimer thread from LongPressTask. It creates the file and prepares the
     * recorder, returning early if either step set STATE_FAIL, then starts recording and a 50 ms
     * tick counter from zero.
     */
    public void startRecord() {
        //开始录制
        try {
            createVideoFile();
            if (state == STATE_FAIL)
                return;
            prepareRecorder();
            if (state == STATE_FAIL)
                return;
            recorder.prepare();
            recorder.start();
            // 重置录制进度计数
            recordSeconds = 0;
            // A new Timer is needed on each start because the previous one was cancelled.
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressTimerTask(this), 0, 50);
        } catch (IOException e) {
            handleError(e, true);
        }
    }
}
