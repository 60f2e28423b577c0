/*
 * Runs an in-app update. The constructor fetches a token, UpdateTokenCallback posts the update
 * request with it, and the reply goes to updateListener. showUpdateDialog offers the update, and
 * its OK button calls startDownload, which shows a progress dialog and starts ApkPrepareThread.
 * downloadApk streams into tempFile and copies that to apkFile. installApk opens the system
 * installer only for an archive matching this app's package and signatures. The helper classes
 * share these fields.
 */
package me.ele.qichat.core.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.support.util.Logger;
import com.support.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import me.ele.qichat.app.App;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class UpdateChecker {

	MainActivity activity;
	MeetingMessageDialog updateDialog;
	ProgressDialog progressDialog;
	String downloadUrl;
	File tempFile;
	File apkFile;
	File downloadFile;
	/**
	 * Forced mode: the dialogs cannot be cancelled, cancelling exits the app, and a launched
	 * install exits it too.
	 */
	boolean forceUpdate = false;
	boolean showErrorToast = true;
	HttpCallback updateListener = new UpdateCheckCallback(this);
	private Thread downloadThread = new ApkDownloadThread(this);


	/**
	 * With a null activity no token is requested, so no check runs.
	 */
	public UpdateChecker(MainActivity activity, boolean showErrorToast) {
		this.activity = activity;
		this.showErrorToast = showErrorToast;

		if(activity!=null) {
			requestUpdateToken();
		}
	}

	private void requestUpdateToken() {
		TokenManager.getInstance().getToken(new UpdateTokenCallback(this));
	}

	/**
	 * Title, message and cancel text depend on forceUpdate. Any exception while building or
	 * showing the dialog is reported as a failed check.
	 */
	final void showUpdateDialog(String md5) {
		try {
			this.updateDialog = new MeetingMessageDialog(this.activity, this.forceUpdate ? "强制更新" : "是否更新", this.forceUpdate ? "检测到新版本，点击更新应用开始下载更新" : "检测到新版本，点击确定开始下载更新", true);
			this.updateDialog.setOkText("更新应用");
			this.updateDialog.setCancelable(!this.forceUpdate);
			this.updateDialog.setClickOkListener(new UpdateOkClickListener(this, md5));
			this.updateDialog.setCancelText(this.forceUpdate ? "退出应用" : "暂不更新");
			this.updateDialog.setClickCancelListener(new UpdateCancelClickListener(this));
			this.updateDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			this.showCheckFailed();
		}
	}

	/**
	 * Blocking network download that returns apkFile on success. It returns null for a blank or
	 * null downloadUrl, any exception, a size mismatch, or a bad copy.
	 */
	final File downloadApk() {
		File result = null;
		HttpURLConnection connection = null;
		BufferedInputStream bufferedStream = null;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;

		File apk;
		try {
			// 只要有下载链接，即不判断版本，直接下载安装包
			int downloadSize = 0;
			int contentLength;
			if(!TextUtils.isEmpty(this.downloadUrl.trim())) {
				connection = (HttpURLConnection) (new URL(this.downloadUrl)).openConnection();
				// The char literal widens to the int 60000, which both timeouts read as
				// milliseconds, so each limit is one minute.
				connection.setConnectTimeout('\uea60');
				connection.setReadTimeout('\uea60');
				contentLength = connection.getContentLength();
				this.progressDialog.setMax(contentLength);
				inputStream = connection.getInputStream();
				outputStream = new FileOutputStream(this.tempFile);
				bufferedStream = new BufferedInputStream(inputStream);
				byte[] buffer = new byte[64];

				int read;
				while((read = bufferedStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
					downloadSize += read;
					this.progressDialog.setProgress(downloadSize);
				}

				outputStream.flush();
				// getContentLength gives -1 when the length is unknown, and that skips the check.
				// For example, 1000 advertised and 1000 written proceeds, while 998 written
				// deletes the partial file and returns null.
				if(contentLength < 0 || this.tempFile.length() == contentLength) {
					this.copy(this.tempFile, this.apkFile);
					// The copy is accepted only when both files have equal length, because copy
					// only prints its own errors.
					boolean copied = this.apkFile.length() == this.tempFile.length();
					this.tempFile.delete();
					this.progressDialog.dismiss();
					apk = copied ? this.apkFile : result;
					return apk;
				} else {
					this.tempFile.delete();
					this.progressDialog.dismiss();
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			try {
				if(bufferedStream != null) {
					bufferedStream.close();
				}

				if(inputStream != null) {
					inputStream.close();
				}

				if(connection != null) {
					connection.disconnect();
				}

				if(outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		apk = result;
		return apk;
	}

	/**
	 * The download itself happens on ApkPrepareThread. Failing to show the dialog or to start the
	 * thread goes to showFailure.
	 */
	final void startDownload(String md5) {
		try {
			Logger.i("开始下载更新：" + this.downloadUrl);
			this.progressDialog = new ProgressDialog(this.activity);
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.progressDialog.setMessage("正在下载更新");
			this.progressDialog.setCancelable(!this.forceUpdate);
			this.progressDialog.setOnCancelListener(new UpdaterCancelListener(this));
			this.progressDialog.show();
			(new ApkPrepareThread(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
			this.showFailure();
		}

	}

	final void showCheckFailed() {
		if(this.showErrorToast) {
			ToastUtils.show(this.activity, "检查更新失败，请稍后再试！");
		}

	}

	/**
	 * Posted through runOnUiThread, so it may be called from a worker thread.
	 */
	final void showFailure() {
		this.activity.runOnUiThread(new UpdateFailedRunnable(this));
	}

	final void exitApp() {
		App.getInstance().exit();
	}

	/**
	 * Streams oldPathFile into newPathFile in 1024-byte chunks; callers must check the length of
	 * the result.
	 */
	public void copy(File oldPathFile, File newPathFile) {
		InputStream inStream = null;
		FileOutputStream fs = null;

		try {
			App.context.getResources();
			inStream = new FileInputStream(oldPathFile);
			fs = new FileOutputStream(newPathFile);
			byte[] buffer = new byte[1024];

			int length;
			while((length = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, length);
				fs.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(inStream != null) {
					inStream.close();
				}

				if(fs != null) {
					fs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public boolean installApk(File path) {
		boolean installed = false;

		try {
			if(path != null && path.exists() && this.hasSameSignature(path)) {
				// chmod 644 makes the file readable by other users, so another process can open
				// it.
				String command = "chmod 644 " + path.getAbsolutePath();
				Runtime.getRuntime().exec(command);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
				this.activity.startActivity(intent);
				// In forced mode the app exits right after handing the file over; true is returned
				// only after the intent was started.
				if(this.forceUpdate) {
					this.exitApp();
				}

				installed = true;
			} else {
				this.showFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.showFailure();
		}

		return installed;
	}

	/**
	 * True only when the archive declares this app's package name and its signature array equals
	 * the installed one element by element. An unreadable or unsigned archive, or any exception,
	 * gives false.
	 */
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = App.context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if(archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(App.context.getPackageName(), PackageManager.GET_SIGNATURES);
			return App.context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, current.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
