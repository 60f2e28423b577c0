/*
 * Runs a barcode scanning screen with two sources of codes. Live camera frames are decoded through
 * CaptureActivityHandler and delivered to handleDecode. The gallery button lets the user pick an
 * image, which a background ScanImageTask decodes with a QR reader and reports back through
 * CaptureResultHandler. Camera start waits for the preview surface: onResume either opens the
 * camera at once or registers for surfaceCreated, and onPause stops the decode handler and closes
 * the camera driver. Every decoded string goes through handleResult, which chooses by prefix
 * between a token-backed QR post, returning a helper id, opening a web URL, or failing, and hands
 * results to the caller through setResult.
 */
package me.ele.qichat.core.zxing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.core.zxing.decoding.BitmapLuminanceSource;
import me.ele.qichat.core.zxing.decoding.CaptureActivityHandler;
import me.ele.qichat.core.zxing.decoding.InactivityTimer;
import me.ele.qichat.core.zxing.camera.CameraManager;
import me.ele.qichat.core.zxing.view.ViewfinderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initial the camera
 * 
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Built in initCamera only after the camera driver opens, set back to null in onPause, and
	 * exposed through getHandler.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists. surfaceCreated sets it, surfaceDestroyed clears it,
	 * and onResume checks it to decide whether the camera can open immediately.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every resume before initCamera passes it to CaptureActivityHandler,
	 * together with characterSet.
	 */
	private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	/**
	 * Recomputed on every resume from the ringer mode. vibrate, by contrast, is simply set true on
	 * each resume.
	 */
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Created only when a gallery image is picked. CaptureResultHandler dismisses it once the scan
	 * thread reports.
	 */
	ProgressDialog progressDialog;

	/**
	 * Values stored under the type key of the returned Bundle. The helper path uses
	 * CHANNEL_QRCODE, while the QR token and post callbacks store the literal 1, which equals
	 * SSO_LOGIN.
	 */
	public static final int SSO_LOGIN = 1;
	public static final int CHANNEL_QRCODE = 2;

	/**
	 * Constructed while the activity is created on the main thread, so messages sent from
	 * ScanImageTask's worker thread are handled there and may touch views and finish the activity.
	 */
	Handler resultHandler = new CaptureResultHandler(MipcaActivityCapture.this);
	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new BeepCompletionListener(MipcaActivityCapture.this);

	@Override
	public boolean isSupportSwipeBack() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		ImageView backButton = (ImageView) findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		ImageView functionButton = (ImageView) findViewById(R.id.button_function);
		functionButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// surface 已存在，直接初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated（）来初始化camera
			surfaceHolder.addCallback(this);
			// Older Android versions need this surface type for camera preview; newer versions
			// ignore the call.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off, so
		// initBeepSound creates no player.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the decoding work before the camera driver closes. Clearing the field lets
		// initCamera build a fresh handler on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Handler scan result
	 * 
	 * @param result
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Live-camera path: resets the inactivity timer and gives feedback, then uses the same
		// prefix routing as gallery scans.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		handleResult(result.getText(), barcode);
	}

	/**
	 * Handler result and show
	 *
	 */
	void handleResult(String resultString, Bitmap barcode) {
		// Empty or null text fails first. The qrcode: branch does not finish here, because the
		// token and post callbacks finish the activity once the request completes. Every other
		// branch finishes the activity itself.
		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(MipcaActivityCapture.this, "扫码失败!", Toast.LENGTH_SHORT).show();
			finish();
		} else if (resultString.startsWith("qrcode:")) {
			// post the code with a token
			handleQrCodeResult(resultString);
		} else if (resultString.startsWith("helper:")) {
			handleHelperResult(resultString);
		} else if (resultString.startsWith("http://") || resultString.startsWith("https://")) {
			// jump url
			if (Patterns.WEB_URL.matcher(resultString).matches()) {
				Intent resultIntent = new Intent();
				resultIntent.setAction("android.intent.action.VIEW");
				resultIntent.setData(Uri.parse(resultString));
				startActivity(resultIntent);
			} else {
				Toast.makeText(MipcaActivityCapture.this, "扫码失败!", Toast.LENGTH_SHORT).show();
			}
			finish();
		} else {
			Toast.makeText(MipcaActivityCapture.this, "扫码失败!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 处理 helper: 开头的扫码结果
	 * @param resultString
     */
	private void handleHelperResult(String resultString) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		// Removes every occurrence of the prefix, not only the leading one, before the rest is
		// parsed as JSON.
		resultString = resultString.replace("helper:","");
		String helperId = "";
		try {
			// optInt returns 0 when id is missing or not a number, so helper:{} returns "0".
			// Malformed JSON leaves helperId empty.
			helperId = "" + new JSONObject(resultString).optInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bundle.putString("result", helperId);
		bundle.putInt("type", CHANNEL_QRCODE);
		bundle.putParcelable("bitmap", null);
		resultIntent.putExtras(bundle);
		this.setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, no decode handler is created, so no frames are decoded until a
			// later surfaceCreated or resume succeeds.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(MipcaActivityCapture.this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated surfaceCreated from opening the camera twice while the
		// surface already counts as present.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then registers the callback and waits for a new surface instead of
		// opening the camera on this one.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// The player is built only once. On later resumes with the ringer normal, the existing
		// prepared player is reused.
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				// Reads the raw resource through its offset and length inside the package file
				// descriptor. The descriptor may be closed once setDataSource returns.
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// Plays at one tenth of full volume on both channels.
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// With no player, playBeepAndVibrate skips the beep but can still vibrate.
				beepPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		// Because completionListener rewinds after each playback, start replays the beep from the
		// beginning on each decode.
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void handleQrCodeResult(final String content) {
		final Intent resultIntent = new Intent();
		final Bundle bundle = new Bundle();
		// The Intent and Bundle travel inside QrTokenCallback, so both the token callback and the
		// HTTP callback fill and return these same objects.
		TokenManager.getInstance().getToken(new QrTokenCallback(this, content, bundle, resultIntent));
	}

	private static final int REQUEST_CODE_PHOTO = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled pick returns without scanning and leaves the camera screen open.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri uri;
		switch (requestCode) {
		case REQUEST_CODE_PHOTO:
			uri = intent.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// The query fetches all columns. proj only names the DATA column, whose file path
			// scanningImage later reads.
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor.moveToFirst()) {
				imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
			}
			cursor.close();
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在扫描...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Decoding runs off the main thread. ScanImageTask reads the imagePath set just above
			// and reports through resultHandler, which dismisses the dialog.
			new Thread(new ScanImageTask(MipcaActivityCapture.this)).start();
			break;
		default:
			break;
		}
	}

	Bitmap scanBitmap;

	public Result scanningImage(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Hashtable<com.google.zxing.DecodeHintType, String> hints = new Hashtable<>();
		hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "UTF8");

		// 先获取原大小
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decodeFile only fills outWidth and outHeight and
		// returns no pixels, so scanBitmap gets its real value from the second decode.
		options.inJustDecodeBounds = true;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false; // 获取新的大小
		// Aims for a height near 200 pixels. Example: a 1000-pixel-high image gives 1000 / 200 =
		// 5, and the decoder rounds that down to the power of two 4. Any image under 200 pixels
		// high gives 0, which is raised to 1 for full size.
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0)
			sampleSize = 1;
		options.inSampleSize = sampleSize;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
		// HybridBinarizer turns the luminance values into black and white before the QR reader
		// searches for a code.
		com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
		com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();

		try {
			// Only QR codes are tried. Any of the three ZXing decode failures falls through to
			// return null, which ScanImageTask reports as a failed scan.
			return reader.decode(binaryBitmap, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (com.google.zxing.ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	String imagePath;

	@Override
	public String getPageName() {
		return "扫码页面";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_function:
			// Scans a code in a picture picked from the gallery; see onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_PHOTO);
			break;
		default:
			break;
		}
	}

}
