package com.taldatec.ele_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.taldatec.ele_android.WebInterfaceData.DownInfo;
import com.taldatec.ele_android.dbhlper.DBManager;
import com.taldatec.ele_android.erScan.ErScanActivity;
import com.taldatec.ele_android.tools.DownloaderManager;
import com.taldatec.ele_android.tools.Utils;
import com.taldatec.ele_android.video.PlayVideoActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装所有需要提供给html的Js接口 与 加载WebView之前的一些处理
 */
public class MoboInit {

	public DBManager dbManager;
	private boolean isPause = false;
	/**
	 * The last constructed instance; delete, OnDestroy and the timer tasks reach the database and
	 * the ids through it rather than through this.
	 */
	public static MoboInit moboInit;
	DownloaderManager downloaderManager;
	public Context WebviewActivity;
	public WebView webview;
	public Object Javascrip;
	public final String APP_FILE_SAVE_PATH="/mnt/sdcard/ele";
	public Context context;
	/**
	 * Created on the thread that runs the constructor and handed to DownloaderManager in
	 * init_mobo_down.
	 */
	public Handler handler = new Handler();
	//刷新进度条的定时器
	private volatile Timer timerAllCourse;
	private volatile Timer timercourse;
	//二维码Id
	public static final int ERCODE_CODE = 601;
	public static final int MOVICE_CODE = 602;
	/**
	 * Used both as the toast duration and as the start delay, in milliseconds, of the
	 * all-downloads timer.
	 */
	public static final int SHOW_TOAST_TIMES = 300;
	//二维码标识id
	private final String RECODE = "action://scan";
	private final String RECODE1 = "action://scandown";
	private final String MOVICESTRING = "action://videoPlay/";
	private final String PAUSE = "action://videoPause/";
	private final String DOWN = "action://videoDownload/";
	//开启进度条的标识
	boolean showProgres = false;
	//开启进度条间隔的时间
	int milliseconds = 500;
	/**
	 * Row count of the last all-downloads push, kept so an empty list is sent once after the list
	 * empties and not again.
	 */
	int lastSize;
	private static final String COURSEPAGECONTIAN = "task/course_detail.html";
	private static final String MYDOWNPAGECONTAIN = "";
	private boolean showdownpage;
	/**
	 * Set by the progress methods and read on every pass by a running timer, so a later call
	 * changes what an already running loop polls.
	 */
	String courseId;
	String userId;
	public MoboInit(Context rootContext) {
		moboInit = this;
		context = rootContext;
		dbManager = new DBManager(rootContext);
		File file = new File(getDiskCacheDir());
		if(!file.exists()){
			file.mkdirs();
		}
	}

	/**
	 * 页面销毁时
	 * 清空内存，停止下载
	 *
	 */
	public void OnDestroy() {
		// Requires init_mobo_down to have run first, as it creates downloaderManager.
		downloaderManager.exit();
		if(timercourse != null){
			timercourse.cancel();
			timercourse = null;
		}
		if(timerAllCourse != null){
			timerAllCourse.cancel();
			timerAllCourse = null;
		}
		//将数据库中状态为正在下载的状态改为暂停
		ArrayList<DownInfo> downInfos = moboInit.dbManager.queryAllCourse();
		for(int i=0;i<downInfos.size();i++){
		    if(downInfos.get(i).getStatus().equals("1")){
		        DownInfo info = downInfos.get(i);
		        info.setStatus("3");
		        moboInit.dbManager.updateDownInfo(info);
		    }
		}
	}


	/**
	 * All overloads end in the String version; those without gravity and duration use centred
	 * placement and SHOW_TOAST_TIMES.
	 */
	public void customToast(int toastResId) {
		customToast(Gravity.CENTER, SHOW_TOAST_TIMES, context.getResources().getString(toastResId));
	}

	public void customToast(int gravity, int duration, int toastResId) {
		customToast(gravity, duration, context.getResources().getString(toastResId));
	}

	public void customToast(int gravity, int duration, String text) {
		// The toast shows the inflated custom_toast_layout, with the text in toast_tv, in place of
		// the default toast view.
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		toast.setGravity(gravity, 0, 0);
		View layout = View.inflate(context, R.layout.custom_toast_layout, null);
		TextView textView = (TextView) layout.findViewById(R.id.toast_tv);
		textView.setText(text);
		toast.setView(layout);
		toast.show();
	}

	public void customToast(String text) {
		customToast(Gravity.CENTER, SHOW_TOAST_TIMES, text);
	}

	/**
	 * 给html提供的删除接口
	 * @param data url#sectionId#courseId#userId
	 */
	@JavascriptInterface
	public void delete(String data){
		// Non-empty data needs at least four #-separated fields: "a.mp4#s1#c1#u1" gives url a.mp4,
		// section s1, course c1 and user u1; fewer fields throw ArrayIndexOutOfBoundsException.
		if (Utils.isNull(data)) {
			moboInit.customToast(Gravity.CENTER, SHOW_TOAST_TIMES, "\u4f20\u53c2\u9519\u8bef");
			return;
		}else{
			DownInfo info = new DownInfo();
			String[] fields = data.split("#");
			info.setUrl(fields[0]);
			info.setSectionId(fields[1]);
			info.setCourseId(fields[2]);
			info.setUserId(fields[3]);
			//删除该任务
			downloaderManager.deltask(info);
			// Cancelling and clearing the timer ends its loop, so the openAllProgress call below
			// builds a new poller and pushes the updated list at once.
			if(timerAllCourse != null){
				timerAllCourse.cancel();
				timerAllCourse = null;
			}
			//开启该页面的进度条
			openAllProgress(info.getUserId());
		}
	}

	/**
	 * 获取缓存路径
	 */
	public String getDiskCacheDir() {
        String cachePath;
        // External app storage is used when it is mounted or not removable, otherwise the internal
        // cache dir; both get a mycacheimg subfolder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
        		|| !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalFilesDir(null).getAbsolutePath()
                    + "/"+"mycacheimg";
        } else {
        	cachePath = context.getCacheDir().getAbsolutePath() + "/"+"mycacheimg";
        }
        System.out.println("======="+cachePath);
        return cachePath;
    }

	/**
	 * 初始化下载
	 */
	public void init_mobo_down(Context context, WebView webview, Object javascrip) {
		// Must run before any URL interception or JavaScript call, since those use
		// downloaderManager and webview.
		downloaderManager = new DownloaderManager(context,webview,handler);
		WebviewActivity = context;
		this.webview = webview;
		Javascrip = javascrip;
	}

	/**
	 * 拦截页面url
	 */
	public boolean loadingUrl(Activity activity, WebView view, String url){
		Intent intent;
		// Returning true keeps the WebView from loading the URL, false lets it load. Scan URLs
		// must match exactly; the other markers are found with contains.
		if(url.equals(RECODE) || url.equals(RECODE1)){
			intent = new Intent(activity, ErScanActivity.class);
			if(url.equals(RECODE)){
				// onresult reads an erweima extra from the returned intent to choose between
				// scanCallback and scanCallback1.
				intent.putExtra("erweima", RECODE);
			}else{
				intent.putExtra("erweima", RECODE1);
			}
			activity.startActivityForResult(intent, MoboInit.ERCODE_CODE);
			return true;
		}else {
			// Checked before the download and pause markers, so a URL containing the play marker
			// is treated as playback.
			if(url.contains(MOVICESTRING)){
				intent = new Intent(activity, PlayVideoActivity.class);
                intent.putExtra("url", url.split(MOVICESTRING)[1]);
                activity.startActivityForResult(intent,MoboInit.MOVICE_CODE);
                return true;
			}else {
				if(url.contains(DOWN)){
					// The payload is url#courseId#name#images#sectionId#userId; the name is
					// URL-decoded (My%20Video becomes My Video), and fewer than six fields throw.
					String payload = url.split(DOWN)[1];
					DownInfo info = new DownInfo();
					info.setUrl(payload.split("#")[0]);
					info.setCourseId(payload.split("#")[1]);
					try {
						info.setName(URLDecoder.decode(payload.split("#")[2], "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					info.setImages(payload.split("#")[3]);
					info.setSectionId(payload.split("#")[4]);
					info.setUserId(payload.split("#")[5]);
					downloaderManager.downloadMehtod(info);
					//开启该页面的进度条
					openCourseProgress(info.getCourseId(), info.getUserId());
					return true;
				}else {
					if(url.contains(PAUSE)){
						String payload = url.split(PAUSE)[1];
						DownInfo info = new DownInfo();
						info.setUrl(payload.split("#")[0]);
						info.setCourseId(payload.split("#")[1]);
						try {
							info.setName(URLDecoder.decode(payload.split("#")[2], "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						info.setImages(payload.split("#")[3]);
						info.setSectionId(payload.split("#")[4]);
						info.setUserId(payload.split("#")[5]);
						info.setStatus("3");
						// Active downloaders are keyed by userId followed by sectionId, so u9 and
						// s2 give u9s2; an active one is paused, otherwise only the stored status
						// becomes 3.
						if(downloaderManager.downloaders.containsKey(payload.split("#")[5]+payload.split("#")[4])){
							downloaderManager.downloaders.get(info.getUserId()+info.getSectionId()).pause();
						}else {
							moboInit.dbManager.setState(info);//更新数据库,停止下载
						}
						//开启该页面的进度条
						openCourseProgress(info.getCourseId(), info.getUserId());
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 活动返回值的接收
	 * @param requestCode 请求值
	 * @param resultCode 结果值
	 * @param data 返回的数据
	 */
	public void onresult(final int requestCode, final int resultCode, Intent data) {
		switch(requestCode){
		case ERCODE_CODE://二维码识别
			if (resultCode == Activity.RESULT_OK) {
				String result =  data.getStringExtra("result");
				// Gson turns the result into a quoted, escaped JavaScript string literal, so
				// quotes in the scanned text stay inside the argument; a null result becomes the
				// string "null".
				String resultLiteral = new Gson().toJson(String.valueOf(result));
				if(data.getStringExtra("erweima").equals(RECODE)){
					webview.loadUrl("javascript:scanCallback("+resultLiteral+")");
				}else{
					webview.loadUrl("javascript:scanCallback1("+resultLiteral+")");
				}
			}
			break;
		case MOVICE_CODE://视频播放
			if (resultCode == Activity.RESULT_OK) {
				// Passes the section id and the time extra, 0 when absent, as two quoted
				// arguments.
				webview.loadUrl("javascript:videoPlayEnd('"+data.getStringExtra("sectionid")+"','"+data.getLongExtra("time", 0)+"')");
			}
			break;
		}
	}

	/**
	 * Starts at most one all-downloads poller; while one runs, a call only replaces userId, which
	 * that loop reads on its next pass.
	 */
	@JavascriptInterface
	/**
	 * 开启所有视频下载的进度条
	 * @param userId 用户Id
	 *
	 */
	public void openAllProgress(String userId){
		this.userId = userId;
		if(timerAllCourse == null){
			final ArrayList<DownInfo> list = moboInit.dbManager.queryAllCourse(this.userId);
			showProgres = true;
			lastSize = list.size();
			final int initialSize = lastSize;
			final String initialJson = new Gson().toJson(list);
			webview.post(new Runnable() {
				@Override
				public void run() {
					// The first push sends an empty list as [{}] rather than [].
					if(initialSize == 0){
						webview.loadUrl("javascript:myvideoDonloadProgress([{}])");
					}else {
						webview.loadUrl("javascript:myvideoDonloadProgress("+initialJson+")");
					}
				}
			});
			final Timer allTimer = new Timer();
			timerAllCourse = allTimer;
			timerAllCourse.schedule(new TimerTask() {
				int pauseNumber=0;
				@Override
				public void run() {
					// The task is scheduled once and then loops on the timer thread until its
					// timer is cancelled or replaced, polling every `milliseconds` (500 ms).
					while (timerAllCourse == allTimer){
						list.clear();
						showProgres = false;
						final int size = downloaderManager.downloaders.size();
						// One of the two branches always holds, so the database is queried on
						// every pass.
						if(size>0){
							showProgres = true;
							pauseNumber = 0;
						}else{
							pauseNumber = 1;
							}
						if(showProgres||pauseNumber==1){
							final ArrayList<DownInfo> currentCourses = moboInit.dbManager.queryAllCourse(moboInit.userId);
							// The push is skipped only when both this query and the previous one
							// were empty.
							if(currentCourses.size()!=0||lastSize!=0){
								webview.post(new Runnable() {
									@Override
									public void run() {
										Log.v("loadurl","javascript:myvideoDonloadProgress("+new Gson().toJson(currentCourses)+")");
										webview.loadUrl("javascript:myvideoDonloadProgress(" + new Gson().toJson(currentCourses) + ")");
									}
								});
							}
							lastSize = currentCourses.size();
						}
						try {
							Thread.sleep(milliseconds);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (size==0){
							showProgres = false;
						}
					}
				}
			},SHOW_TOAST_TIMES);
		}
	}
		/**
		 * Needs a non-empty courseId; like openAllProgress it starts one poller, here after a
		 * first delay of milliseconds, and later calls only change the course and user it reads.
		 */
		@JavascriptInterface
		public void openCourseProgress(String courseId, String userId) {
			this.courseId = courseId;
			this.userId = userId;
			if (timercourse == null && this.courseId!=null && ! this.courseId.equals("")) {
				showProgres = true;
				DownInfo info = new DownInfo();
				info.setCourseId(this.courseId);
				info.setUserId(this.userId);
				final ArrayList<DownInfo> courseDownloads = moboInit.dbManager.getDowninfobyCoursId(info);
				webview.post(new Runnable() {
					@Override
					public void run() {
						webview.loadUrl("javascript:videoDonloadProgress(" + new Gson().toJson(courseDownloads) + ")");
					}
				});
				final Timer courseTimer = new Timer();
				timercourse = courseTimer;
				timercourse.schedule(new TimerTask() {
					int pauseNumber;
					@Override
					public void run() {
						while (timercourse == courseTimer){
							DownInfo info = new DownInfo();
							info.setCourseId(moboInit.courseId);
							info.setUserId(moboInit.userId);
							final ArrayList<DownInfo> courseDownloads = moboInit.dbManager.getDowninfobyCoursId(info);
							showProgres = false;
							// Stops at the first row with an active downloader; if every row is
							// inactive pauseNumber becomes 1, and with no rows it keeps its
							// previous value, which starts at 0.
							for (int i = 0; i < courseDownloads.size(); i++) {
								if (downloaderManager.downloaders.get(courseDownloads.get(i).getUserId() + courseDownloads.get(i).getSectionId()) != null) {
									showProgres = true;
									pauseNumber = 0;
									break;
								}else {
									pauseNumber = 1;
								}
							}
							// A non-empty course list is therefore pushed on every pass, while an
							// empty one is pushed only if an earlier pass set pauseNumber to 1.
							if(showProgres||pauseNumber == 1){
								webview.post(new Runnable() {
									@Override
									public void run() {
										webview.loadUrl("javascript:videoDonloadProgress(" + new Gson().toJson(courseDownloads) + ")");
									}
								});
							}
							try {
								Thread.sleep(milliseconds);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				}, milliseconds);
			}
		}

}
