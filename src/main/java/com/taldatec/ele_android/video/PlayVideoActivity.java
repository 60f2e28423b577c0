/*
 * Plays a course video full-screen on a SurfaceView, with a tap-to-show overlay holding a back
 * button, a play/pause toggle, a seek bar and a volume bar. The launching intent's "url" extra
 * carries '#'-separated fields: stream address, course id, URL-encoded course name, images,
 * section id and user id. When the surface is created, a background thread builds the MediaPlayer.
 * If a file named after the address exists in the user's cache folder, it is copied into a temp
 * folder, passed through Tools.encrypt and played from there; otherwise the address is streamed.
 * Once prepared, a polling thread posts ticks to the UI handler, which moves the seek bar. On
 * completion the activity returns the section id and elapsed time as its result, and onDestroy
 * releases the player and deletes the temp copy.
 */
package com.taldatec.ele_android.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.taldatec.ele_android.MoboInit;
import com.taldatec.ele_android.R;
import com.taldatec.ele_android.tools.FileDownloadUtil;
import com.taldatec.ele_android.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The player field is read and written by the UI thread, the setup thread and progress threads;
 * only the handover between setup and onDestroy is guarded, by the activity's own monitor.
 */
public class PlayVideoActivity extends Activity implements Callback {
	LinearLayout llBack;
	private SurfaceView surfaceView;
	MediaPlayer player;
	SurfaceHolder surfaceHolder;
	ProgressBar pb;
	ImageView controlPause;
	SeekBar seek;
	TextView curTime, totalTime;
	String videourl;
	private String url, coursename;

	LinearLayout palyerControlLayout;
	private ImageView ivBack;
	private TextView tvCourseName;

	private void findViews() {
		intent = getIntent();
		url = intent.getStringExtra("url");
		// The extra must hold at least six '#'-separated fields. For example,
		// "a.mp4#12#Math%201#img#7#42" gives videourl a.mp4, courseId 12, course name "Math 1",
		// images img, section 7 and user 42.
		String[] videoFields = url.split("#");

		videourl = videoFields[0];
		courseId = videoFields[1];

		try {
			// If decoding throws, coursename stays null and that null is what the title view is
			// given.
			coursename = URLDecoder.decode(videoFields[2], "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		images = videoFields[3];

		sectionid = videoFields[4];

		userid = videoFields[5];

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		// 播放器界面的点击
		surfaceView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping toggles the back bar and control bar together. Showing them also starts
				// a 3-second timer that posts GONEVIEW to hide them again; any earlier timer is
				// cancelled first, so only the latest tap's countdown counts.
				if (llBack.getVisibility() == View.VISIBLE) {
					llBack.setVisibility(View.GONE);
					palyerControlLayout.setVisibility(View.GONE);
				} else {
					llBack.setVisibility(View.VISIBLE);
					palyerControlLayout.setVisibility(View.VISIBLE);

					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					timer = new Timer();
					TimerTask task = new TimerTask() {

						@Override
						public void run() {
							Message msg = new Message();
							msg.what = GONEVIEW;
							handler.sendMessage(msg);
						}
					};
					timer.schedule(task, 3 * 1000);
				}
			}
		});
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);

		pb = (ProgressBar) findViewById(R.id.pb);
		controlPaly = (ImageView) findViewById(R.id.control_paly);
		// Only controlPause acts as the play/pause button; its icon is swapped to show the current
		// state.
		controlPaly.setVisibility(View.GONE);

		palyerTitleLayout = (LinearLayout) findViewById(R.id.palyer_title_layout);
		playerTitleName = (TextView) findViewById(R.id.player_title_name);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		btnBack = (LinearLayout) findViewById(R.id.btn_back);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvCourseName = (TextView) findViewById(R.id.tv_course_name);
		tvCourseName.setText(coursename);
		palyerControlLayout = (LinearLayout) findViewById(R.id.palyer_control_layout);
		controlPause = (ImageView) findViewById(R.id.control_pause);
		controlPause.setBackgroundResource(R.drawable.xxrw_zanting_icon);
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		controlPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (player != null && player.isPlaying()) {
					player.pause();
					controlPause
							.setBackgroundResource(R.drawable.xxrw_yixiazai_icon);
				} else {
					// A fresh ProgressUpdateThread is needed on resume, because the previous one
					// exits as soon as isPlaying turns false.
					player.start();
					new ProgressUpdateThread().start();
					controlPause
							.setBackgroundResource(R.drawable.xxrw_zanting_icon);
				}
			}
		});
		curTime = (TextView) findViewById(R.id.cur_time);
		seek = (SeekBar) findViewById(R.id.seek);
		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar's max is the duration in milliseconds, set in onPrepared, so progress is
				// a position in milliseconds passed straight to seekTo. Playback then restarts
				// with a new polling thread.
				player.seekTo(seekBar.getProgress());
				player.start();
				new ProgressUpdateThread().start();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Pausing during the drag ends the polling thread, so ticks stop moving the thumb
				// under the finger. The spinner shown here is hidden by SeekCompleteListener.
				if (player.isPlaying()) {
					pb.setVisibility(View.VISIBLE);
					player.pause();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		totalTime = (TextView) findViewById(R.id.total_time);

		// 声音控制条
		courseVoice = (SeekBar) findViewById(R.id.course_voice);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The bar uses the music stream's own 0..max range, so each progress value is a volume
		// index applied as-is; flags 0 asks for no system volume UI.
		courseVoice.setMax(maxVolume);
		courseVoice.setProgress(volume);
		courseVoice.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
			}
		});
	}

	AudioManager mAudioManager;
	private SeekBar courseVoice;
	private LinearLayout btnBack;
	private ImageView controlPaly;
	private LinearLayout palyerTitleLayout;
	private TextView playerTitleName;

	/**
	 * Splits a millisecond count into hours, minutes and seconds, padding only the seconds. For
	 * example, 3725000 gives hour 1, leaves 125000 for minutes 2, then 5000 for seconds 5, so the
	 * result is "1:2:05". Hours are not wrapped at 24.
	 */
	public String getTime(int time) {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new Date(time));

		int hour = time / (60 * 60 * 1000);
		time = time % (60 * 60 * 1000);
		int minutes = time / (60 * 1000);
		time = time % (60 * 1000);
		int seconds = time / 1000;

		if (seconds >= 10) {
			result = hour + ":" + minutes + ":" + seconds;
		} else {
			result = hour + ":" + minutes + ":0" + seconds;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// CompletionListener reports the time since this moment, so loading time and pauses are
		// counted as well.
		startTime = System.currentTimeMillis();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 不显示手机最上面的信号图标等信息
		setContentView(R.layout.play_video_layout);
		findViews();
		// handler is assigned after findViews; the listeners set there only reach it from later
		// callbacks or timers.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GONEVIEW:
					llBack.setVisibility(View.GONE);
					palyerControlLayout.setVisibility(View.GONE);
					break;
				case SETSEEKBAR:
					// Ticks arriving after a pause or after the player is released are ignored, so
					// the bar stays where playback stopped.
					if (player != null && player.isPlaying()) {
						seek.setProgress(player.getCurrentPosition());
						curTime.setText(getTime(player.getCurrentPosition()));
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The setup thread may not have made its player yet: it checks isDestroyed under the same
		// lock and releases a player made after this.
		synchronized (this) {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				// The updater thread and queued ticks see null and stop, instead of asking a
				// released player.
				player = null;
			}
		}
		// path and name are filled in by the setup thread; the temp copy they name is removed on
		// exit, while the cached original is kept.
		File file = new File(path + "/temp/" + name);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pauses and waits half a second before the default handling finishes the activity;
		// no result is set on this path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (player.isPlaying()) {
				player.pause();
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	long startTime;
	private String courseId;
	private String images;
	String sectionid;
	String userid;
	private Intent intent;
	private int cuurpostion;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A surface made again, on return from the background, gets a new player below, so the
		// previous one is released first.
		if (player != null) {
			player.release();
			player = null;
		}
		// Setup runs off the UI thread because prepare() blocks until the source, possibly remote,
		// is ready.
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The thread keeps its own reference: onDestroy, or a surface made again, may release
				// the player and clear the field meanwhile, and the calls below then throw
				// IllegalStateException, which is caught.
				MediaPlayer mp = new MediaPlayer();
				synchronized (PlayVideoActivity.this) {
					if (isDestroyed()) {
						mp.release();
						return;
					}
					player = mp;
				}
				try {
					mp.setDisplay(surfaceHolder);
					path = MoboInit.moboInit.getDiskCacheDir() + "/" + userid;
					name = videourl.split("[?]")[0].substring(videourl.split(
							"[?]")[0].lastIndexOf("/") + 1);

					// 判斷是否存在
					if (new File(path + "/" + name).exists()) {
						// If copying or Tools.encrypt throws, the error is only printed, and the
						// temp path is still handed to the player.
						try {
							FileDownloadUtil.download(path + "/" + name, path
									+ "/temp/" + name, false);
							Tools.encrypt(path + "/temp/" + name);
						} catch (Exception e) {
							e.printStackTrace();
						}
						File tempFile = new File(path + "/temp/" + name);
						mp.setDataSource(tempFile.getAbsolutePath());
					} else {
						mp.setDataSource(videourl);
					}

					// The prepared listener is set before prepare; the other listeners are
					// attached only once prepare has returned.
					mp.setOnPreparedListener(new PreparedListener());
					mp.prepare();
					mp.setOnBufferingUpdateListener(new BufferingListener());
					mp.setOnCompletionListener(new CompletionListener());
					mp.setOnErrorListener(new ErrorListener());
					mp.setOnSeekCompleteListener(new SeekCompleteListener());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// An unreachable or unreadable video fails here by throwing, not through the
					// error listener: the spinner goes and the error is shown.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pb.setVisibility(View.GONE);
							// Reuses ErrorListener so this failure shows the same toast as
							// player-reported errors.
							new ErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
						}
					});
				}
			}
		}.start();
	}

	String path, name;

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Posts a SETSEEKBAR tick every 500 ms while the player exists and is playing. It exits on
	 * pause, completion or release, so each start or resume launches a new one.
	 */
	class ProgressUpdateThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (player != null && player.isPlaying()) {
				Message msg = new Message();
				msg.what = SETSEEKBAR;
				handler.sendMessage(msg);
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	Timer timer;
	Handler handler;
	/**
	 * Message codes for handler: GONEVIEW hides the overlay and SETSEEKBAR refreshes the seek bar
	 * and current time.
	 */
	public final static int GONEVIEW = 1;
	public final static int SETSEEKBAR = 2;

	class PreparedListener implements OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Setting max to the duration makes seek progress a position in milliseconds. For
			// example, 90000 ms gives max 90000 and a total time of "0:1:30".
			if (player != null) {
				player.start();
				new ProgressUpdateThread().start();
			}
			seek.setMax(player.getDuration());
			totalTime.setText(getTime(player.getDuration()));

			pb.setVisibility(View.GONE);

			// Starts the same 3-second auto-hide used by a tap, so the overlay disappears once
			// playback begins.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = GONEVIEW;
					handler.sendMessage(msg);
				}
			};
			timer.schedule(task, 3 * 1000);
		}
	}

	class BufferingListener implements OnBufferingUpdateListener {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			seek.setSecondaryProgress(percent);
		}
	}

	class CompletionListener implements OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The caller receives the section id and, under "time", the milliseconds since
			// onCreate.
			Intent resultIntent = new Intent();

			resultIntent.putExtra("sectionid", sectionid);
			resultIntent.putExtra("time", System.currentTimeMillis() - startTime);
			setResult(RESULT_OK, resultIntent);

			if (player.isPlaying()) {
				player.pause();
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
		}
	}

	class ErrorListener implements OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			MoboInit.moboInit.customToast(Gravity.CENTER, MoboInit.SHOW_TOAST_TIMES, "发生错误错误代码为" + what + "%" + extra);
			// Returning false lets MediaPlayer go on to call the completion listener, so a
			// reported playback error also ends the activity through CompletionListener. The toast
			// shows what and extra joined by '%'.
			return false;
		}
	}

	class SeekCompleteListener implements OnSeekCompleteListener {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Hides the spinner shown when the seek drag began.
			pb.setVisibility(View.GONE);
		}

	}

	public class voice extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

}
