/*
 * Shows one email received as the "bean" extra. Its stored content is loaded from EmailDao, and
 * then MailManager loads it through MessageBodyTask. The static BEANS list and the "i" position
 * drive previous and next navigation: the current screen finishes and a new one starts for the
 * neighbouring email. The static EMAIL holds the email on screen and is cleared in finish. Each
 * attachment gets a ColorProgressBar whose tag is a File once the file is on disk, or the file
 * name while it still has to be downloaded. onRise and onError find that bar by file name in
 * progressBars.
 */
package me.ele.qichat.ui.mail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.util.CommonUtils;
import com.support.util.FileUtils;
import com.support.util.ToastUtils;
import com.support.widget.ColorProgressBar;
import com.support.widget.CustomException;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.dao.EmailDao;
import me.ele.qichat.core.mail.DownloadListener2;
import me.ele.qichat.core.mail.MailContentTask;
import me.ele.qichat.core.mail.MailManager;
import me.ele.qichat.core.mail.MailUtils;
import me.ele.qichat.ui.meeting.MeetingMessageDialog;

public class MessageActivity extends BaseActivity implements OnClickListener, DownloadListener2 {
	/**
	 * Values for the "type" extra of WriteMailActivity. SearchActivity passes TYPE_CG when it
	 * opens an email of type 2.
	 */
	public static final int TYPE_HF = 1, TYPE_ZF = 2, TYPE_CG = 3, TYPE_ALL = 4;
	WebView webView;
	EmailScrollView scrollView;
	CustomException errorView;
	TextView fromView;
	ViewGroup attachmentContainer, infoContainer, toContainer, copyToContainer, bccContainer, toRecipientsContainer,
			copyToRecipientsContainer, bccRecipientsContainer;
	Email email;
	/**
	 * Set in onCreate and cleared in finish. SearchActivity also sets it before it opens
	 * WriteMailActivity.
	 */
	public static Email EMAIL;
	/**
	 * Must be set by the caller before starting this screen; if it is null, onCreate finishes at
	 * once.
	 */
	public static List<Email> BEANS;
	TextView hideToggle, headTitle;
	TextView timeView;
	/**
	 * Holds only attachments that are not yet on disk, keyed by file name. It is created on first
	 * need, and while it is null the download callbacks return early.
	 */
	HashMap<String, ColorProgressBar> progressBars;
	MailContentTask contentListener = new MessageBodyTask(this);
	int textSize;
	ImageView signIcon, flagIcon, unreadDot;
	OnClickListener recipientClickListener = new RecipientClickListener(this);
	/**
	 * Index of this email in BEANS, from the "i" extra, with a default of 0.
	 */
	int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getIntent().getIntExtra("i", 0);
		email = (Email) getIntent().getSerializableExtra("bean");
		if (BEANS == null || email == null) {
			finish();
			return;
		}
		// A failure here is only printed; the content then comes from the MailManager load at the
		// end of onCreate.
		try {
			EmailDao dao = EmailDao.getDao();
			dao.loadContent(email);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EMAIL = email;
		setContentView(R.layout.activity_mail_message);
		setHeadWithTwoImages("", R.drawable.forwoard, R.drawable.replay);
		webView = (WebView) findViewById(R.id.wv);
		scrollView = (EmailScrollView) findViewById(R.id.sv);
		scrollView.setShareMoveView(webView);
		fromView = (TextView) findViewById(R.id.tvFrom);
		attachmentContainer = (ViewGroup) findViewById(R.id.llContainer);
		errorView = (CustomException) findViewById(R.id.ce);
		errorView.setClickReLoadListener(new ReloadListener(this));
		infoContainer = (ViewGroup) findViewById(R.id.llInfoContainer);
		toContainer = (ViewGroup) findViewById(R.id.llTo);
		copyToContainer = (ViewGroup) findViewById(R.id.llCopyTo);
		bccContainer = (ViewGroup) findViewById(R.id.llBcc);
		toRecipientsContainer = (ViewGroup) findViewById(R.id.llContainerTo);
		copyToRecipientsContainer = (ViewGroup) findViewById(R.id.llContainerCopyTo);
		bccRecipientsContainer = (ViewGroup) findViewById(R.id.llContainerBcc);
		hideToggle = (TextView) findViewById(R.id.tvHide);
		timeView = (TextView) findViewById(R.id.tvTime);
		signIcon = (ImageView) findViewById(R.id.ivSign);
		flagIcon = (ImageView) findViewById(R.id.ivFlag);
		unreadDot = (ImageView) findViewById(R.id.ivDot);
		headTitle = (TextView) findViewById(R.id.tvHeadtitle);
		headTitle.setText(email.getSubject());
		fromView.setText(email.getFromName());
		fromView.setClickable(true);
		fromView.setTag(email.getFrom());
		fromView.setOnClickListener(recipientClickListener);
		fillRecipients();
		setFlagged(email.isFlag());
		WebSettings settings = webView.getSettings();
		settings.setDisplayZoomControls(false);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(true);
		// This later call wins, so pinch zoom is on, while setDisplayZoomControls(false) hides the
		// on-screen zoom buttons.
		settings.setBuiltInZoomControls(true);
		// 14sp in pixels, used for the text on every attachment bar.
		textSize = CommonUtils.sp2px(activity, 14.0F);
		updateIcons();
		// The task is initialised once and then reused when the error view is tapped to reload.
		contentListener.init(activity, email);
		MailManager.instance.loadMailContent(contentListener);
	}

	/**
	 * Names and addresses are split on commas and paired by index. The tag is the address, or the
	 * name when the address list is shorter. Example: names "A,B" with addresses "a@x" tag A with
	 * "a@x" and B with "B". Details start hidden, and the bcc row is always hidden.
	 */
	void fillRecipients() {
		infoContainer.setVisibility(View.GONE);
		String[] originalTos = email.getToName().split(",");
		for (int i = 0; i < originalTos.length; i++) {
			TextView tv = new TextView(activity);
			tv.setTextColor(getResources().getColor(R.color.color_blue));
			tv.setText(originalTos[i]);
			String[] addresses = email.getTo().split(",");
			tv.setTag(addresses.length > i ? addresses[i] : originalTos[i]);
			tv.setClickable(true);
			tv.setOnClickListener(recipientClickListener);
			toRecipientsContainer.addView(tv);
		}
		if (TextUtils.isEmpty(email.getCopyToName())) {
			copyToContainer.setVisibility(View.GONE);
		} else {
			String[] copyTo = email.getCopyToName().split(",");
			for (int i = 0; i < copyTo.length; i++) {
				TextView tv = new TextView(activity);
				tv.setTextColor(getResources().getColor(R.color.color_blue));
				tv.setText(copyTo[i]);
				String[] addresses = email.getCopyTo().split(",");
				tv.setTag(addresses.length > i ? addresses[i] : copyTo[i]);
				tv.setClickable(true);
				tv.setOnClickListener(recipientClickListener);
				copyToRecipientsContainer.addView(tv);
			}
		}
		bccContainer.setVisibility(View.GONE);
		timeView.setText(CommonUtils.Date2String(email.getSentDate(), "yyyy-MM-dd HH:mm"));
	}

	void updateIcons() {
		flagIcon.setVisibility(email.isFlag() ? View.VISIBLE : View.GONE);
		unreadDot.setVisibility(!email.isRead() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A file already on disk gets an openable bar at 100 with a File tag. Otherwise the bar gets a
	 * String tag and is registered in progressBars. It is disabled and shows 0% if its key is
	 * already in MailUtils.DOWN_LIST.
	 */
	void addAttachment(String name) {
		File file = new File(name);
		View view = getLayoutInflater().inflate(R.layout.item_email_file, null);
		ColorProgressBar cpb = (ColorProgressBar) view.findViewById(R.id.cpb);
		cpb.setOnClickListener(this);
		if (file.exists()) {
			cpb.setText(file.getName() + "    点击打开", Color.WHITE, textSize);
			cpb.setProgress(100);
			cpb.setTag(file);
		} else {
			if (progressBars == null)
				progressBars = new HashMap<String, ColorProgressBar>();
			// The key is the email UID joined directly to the file name.
			if (MailUtils.DOWN_LIST.contains(email.getUID() + file.getName())) {
				cpb.setText(file.getName() + "    0%", Color.GRAY, textSize);
				cpb.setTag(file.getName());
				cpb.setEnabled(false);
			} else {
				cpb.setText(file.getName() + "    点击下载", Color.GRAY, textSize);
				cpb.setTag(file.getName());
			}
			progressBars.put(file.getName(), cpb);
		}
		attachmentContainer.addView(view);
	}

	/**
	 * EMAIL is cleared and the download listener removed here. Navigation calls finish before
	 * startActivity, so the next screen's onCreate sets EMAIL again.
	 */
	@Override
	public void finish() {
		super.finish();
		EMAIL = null;
		MailUtils.delOnDownloadFileListener(this);
	}

	/**
	 * Changes the read flag on the given email object before sending it with the "xj.mail.read"
	 * broadcast.
	 */
	void sendReadBroadcast(Email email, boolean read) {
		Intent intent = new Intent("xj.mail.read");
		email.setRead(read);
		intent.putExtra("bean", email);
		sendBroadcast(intent);
	}

	void setFlagged(boolean flag) {
		email.setFlag(flag);
		if (flag)
			signIcon.setImageResource(R.drawable.email_sign_pressed);
		else
			signIcon.setImageResource(R.drawable.email_sign_normal);
	}

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.tabSign:
			onFlagClick();
			break;
		case R.id.tabDelete:
			MeetingMessageDialog dialog = new MeetingMessageDialog(this, "温馨提示", "确定删除？", true);
			dialog.setOkText("确定");
			dialog.setCancelText("取消");
			dialog.setClickOkListener(new DeleteMessageListener(this, dialog));
			dialog.setClickCancelListener(new DismissClickListener(this, dialog));
			dialog.show();
			break;
		case R.id.tvHide:
			if (hideToggle.getText().equals("显示详情")) {
				hideToggle.setText("隐藏详情");
				infoContainer.setVisibility(View.VISIBLE);
			} else {
				hideToggle.setText("显示详情");
				infoContainer.setVisibility(View.GONE);
			}
			break;
		case R.id.ce:
			errorView.loading(true);
			MailManager.instance.loadMailContent(contentListener);
			break;
		case R.id.iv_headimg2:
			// Previous email: position is lowered before use. Example: from 3 the screen opens
			// BEANS[2] with "i" = 2, which it first marks read.
			if (position == 0) {
				tos("已经是第一封了");
			} else {
				Intent intent = new Intent(activity, MessageActivity.class);
				intent.putExtra("bean", BEANS.get(--position));
				sendReadBroadcast(BEANS.get(position), true);
				intent.putExtra("i", position);
				finish();
				startActivity(intent);
			}
			break;
		case R.id.iv_headimg:
			// Next email: the last valid index is BEANS.size() - 1.
			if (position == BEANS.size() - 1) {
				tos("已经是最后一封了");
			} else {
				Intent intent = new Intent(activity, MessageActivity.class);
				intent.putExtra("bean", BEANS.get(++position));
				sendReadBroadcast(BEANS.get(position), true);
				intent.putExtra("i", position);
				finish();
				startActivity(intent);
			}
			break;
		case R.id.tabReply:
			// Reply, forward and reply-all need the content, so they are refused until it has
			// loaded.
			if (TextUtils.isEmpty(email.getContent())) {
				tos("内容未下载完成");
				return;
			} else {
				new AlertDialog.Builder(activity).setItems(new String[] { "回复", "转发", "回复全部" }, new WriteMailChoiceListener(this))
						.setNegativeButton("取消", null).create().show();
			}
			break;
		case R.id.tabSetting:
			ToastUtils.showLong(activity, "暂未开通");
			break;
		case R.id.cpb:
			// The tag type picks the action: a File is opened, while a String starts a download
			// and disables the bar until a callback turns it back on.
			if (v.getTag() instanceof File) {
				File f = (File) v.getTag();
				FileUtils.openFile(activity, f);
			} else if (v.getTag() instanceof String) {
				ColorProgressBar cpb = (ColorProgressBar) v;
				cpb.setText(v.getTag().toString() + "    0%", Color.GRAY, textSize);
				MailUtils.downloadFile(v.getTag().toString(), email);
				v.setEnabled(false);
			}
			break;
		}
	}

	public void onFlagClick() {
		String[] items = new String[] { "标记已读", "标记未读", "标为红旗", "取消红旗" };
		new AlertDialog.Builder(activity).setTitle("更多操作").setItems(items, new MessageActionListener(this))
				.setNegativeButton("取消", null).create().show();
	}

	@Override
	public void onError(int type, String fileName) {
		if (progressBars == null)
			return;
		// Callbacks are filtered by email type only, and then matched by file name.
		if (type != email.getType()) {
			return;
		}
		ColorProgressBar cpb = progressBars.get(fileName);
		if (cpb != null) {
			// Enabling the bar again with its String tag still in place lets a tap retry the
			// download.
			cpb.setProgressShowAnim(0);
			cpb.setText(fileName + "    下载失败", Color.GRAY, textSize);
			cpb.setEnabled(true);
		}
	}

	@Override
	public void onRise(int type, String fileName, long index, long total) {
		if (progressBars == null)
			return;
		if (type != email.getType())
			return;
		// A total of 0 would divide by zero below.
		if (total == 0)
			return;
		// throttle progress updates to one every 500 ms, except the final one
		if (System.currentTimeMillis() - lastProgressTime < 500 && index < total)
			return;
		// This timestamp is shared by every attachment, so the throttle works across files.
		lastProgressTime = System.currentTimeMillis();
		ColorProgressBar cpb = progressBars.get(fileName);
		if (cpb != null) {
			// On completion the tag becomes the cached File and the entry is removed, so any later
			// callback for that name is ignored.
			if (index == total) {
				cpb.setEnabled(true);
				cpb.setProgressShowAnim(100);
				cpb.setText(fileName + "    点击打开", Color.WHITE, textSize);
				cpb.setTag(new File(MailUtils.getCacheDir(activity, email) + "/" + fileName));
				progressBars.remove(fileName);
			} else {
				// The multiply happens before the divide, in long. Example: 250 of 1000 gives 25.
				int progress = (int) (index * 100 / total);
				cpb.setProgressShowAnim(progress);
				cpb.setText(fileName + "    " + progress + "%", Color.GRAY, textSize);
			}
		}
	}

	long lastProgressTime = 0;

	@Override
	public String getPageName() {
		return "邮件内容页面";
	}
}
