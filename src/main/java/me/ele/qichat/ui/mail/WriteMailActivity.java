/*
 * Builds a mail and either sends it or saves it as a draft. onCreate wires the fields and picks
 * the first account, and when a type is given it fills the form from the source mail. addAddress
 * turns typed addresses into tags and keeps toList, ccList and bccList in step with the tags
 * shown. Sending and saving first commit pending addresses, then build a MailMessage from the
 * lists, subject, editor html and attachments, and wait for a result listener. The modified flag
 * decides whether finish() asks about a draft, while close() ends the screen without asking.
 */
package me.ele.qichat.ui.mail;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.util.CommonUtils;
import com.support.util.FileUtils;
import com.support.widget.ColorProgressBar;
import com.support.widget.FlowLayout;
import com.support.widget.RichEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.bean.MailMessage;
import me.ele.qichat.core.mail.DownloadListener2;
import me.ele.qichat.core.mail.MailContentTask;
import me.ele.qichat.core.mail.MailManager;
import me.ele.qichat.core.mail.MailSender;
import me.ele.qichat.core.mail.MailUtils;
import me.ele.qichat.core.mail.OnSendResultListener;
import me.ele.qichat.core.util.ConfigStore;

/**
 * Mail compose screen. The "type" extra picks the mode (MessageActivity.TYPE_HF reply, TYPE_ZF
 * forward, TYPE_CG draft, TYPE_ALL reply all); each of them reads its source from
 * MessageActivity.EMAIL. "emailname" fills one recipient. Without a type a blank mail is written.
 */
public class WriteMailActivity extends BaseActivity implements DownloadListener2, OnSendResultListener {

	EditText toEdit, ccEdit, bccEdit, subjectEdit;
	RichEditor editor;
	FlowLayout toContainer, ccContainer, bccContainer;
	View ccBccRow, ccRow, bccRow, fromRow;
	TextView ccBccView, fromView;
	ViewGroup attachmentContainer;

	/**
	 * addAddress keeps each list in the order added and never adds the same address twice.
	 */
	final List<String> toList = new ArrayList<String>();
	final List<String> ccList = new ArrayList<String>();
	final List<String> bccList = new ArrayList<String>();
	/**
	 * One holder per attachment view, in the order shown. buildMessage adds the attachments to the
	 * message in this order.
	 */
	final List<AttachmentViewHolder> attachments = new ArrayList<AttachmentViewHolder>();

	/** The recipient field that has focus, committed when it loses it. */
	EditText pendingRecipient;
	/**
	 * Shared by the cc and bcc fields.
	 */
	final RecipientFocusListener recipientFocusListener = new RecipientFocusListener(this);
	/** Set by any edit; leaving a modified mail asks whether to keep it as a draft. */
	boolean modified;
	/** Camera output, moved to its own name once taken. */
	File tempImage;
	List<MailAccount> accounts;
	MailAccount account;
	/** The mail replied to, forwarded or edited as a draft. */
	Email sourceEmail;
	/**
	 * 0 for a new mail, otherwise the MessageActivity type read from the intent.
	 */
	int type;
	/**
	 * Pixel size of the 14sp text drawn on attachment progress bars.
	 */
	int textSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accounts = ConfigStore.getMailAccounts(activity);
		// With no configured account there is no sender, so the screen closes at once.
		// super.finish() is used so the draft question in finish() is skipped.
		if (accounts.size() == 0) {
			tos("请先设置邮箱帐号");
			super.finish();
			return;
		}
		// Drafts are saved through the shared mailbox, so it is opened here when no screen did.
		if (MailManager.instance == null) {
			MailManager.getInstance(App.context, null);
		}
		setContentView(R.layout.activity_write_mail);
		setHeadWithText("写邮件", "发送");
		textSize = CommonUtils.sp2px(activity, 14.0F);
		toEdit = (EditText) findViewById(R.id.etTo);
		ccEdit = (EditText) findViewById(R.id.etCc);
		bccEdit = (EditText) findViewById(R.id.etBcc);
		subjectEdit = (EditText) findViewById(R.id.etSubject);
		editor = (RichEditor) findViewById(R.id.editor);
		toContainer = (FlowLayout) findViewById(R.id.flTo);
		ccContainer = (FlowLayout) findViewById(R.id.flCc);
		bccContainer = (FlowLayout) findViewById(R.id.flBcc);
		ccBccRow = findViewById(R.id.llCcBcc);
		ccRow = findViewById(R.id.llCc);
		bccRow = findViewById(R.id.llBcc);
		fromRow = findViewById(R.id.llFrom);
		ccBccView = (TextView) findViewById(R.id.tvCcBcc);
		fromView = (TextView) findViewById(R.id.tvFrom);
		attachmentContainer = (ViewGroup) findViewById(R.id.llAttachments);
		// Fixed camera output path in the mail cache dir. onActivityResult renames each shot away
		// from it, so the name is free for the next photo.
		tempImage = new File(FileUtils.getDiskCacheDir(activity, MailUtils.cacheDirName), "temp.jpg");

		InputFilter[] filters = new InputFilter[] { new TextChangeFilter(this) };
		EnterKeyListener enterKeyListener = new EnterKeyListener(this);
		ComposeFocusListener composeFocusListener = new ComposeFocusListener(this);
		for (EditText edit : new EditText[] { toEdit, ccEdit, bccEdit, subjectEdit }) {
			edit.setFilters(filters);
		}
		// The enter key listener goes only on the three address fields, not on the subject.
		for (EditText edit : new EditText[] { toEdit, ccEdit, bccEdit }) {
			edit.setOnKeyListener(enterKeyListener);
		}
		toEdit.setOnFocusChangeListener(composeFocusListener);
		subjectEdit.setOnFocusChangeListener(composeFocusListener);
		ccEdit.setOnFocusChangeListener(recipientFocusListener);
		bccEdit.setOnFocusChangeListener(recipientFocusListener);
		editor.setOnTextChangeListener(new EditChangeListener(this));

		// Must run before fillFromSource, because addAll compares addresses with account's
		// username.
		selectAccount(accounts.get(0));
		// The form starts with the combined cc/bcc row. Reply all with a cc list switches to the
		// full rows.
		setCcBccMode();

		type = getIntent().getIntExtra("type", 0);
		if (type != 0) {
			// The shared source mail is read only when a type is given, so a blank mail ignores
			// whatever MessageActivity.EMAIL still holds.
			sourceEmail = MessageActivity.EMAIL;
		}
		if (sourceEmail != null) {
			// Parts of the source mail are looked up by name under its own type.
			MailSender.TEMP = sourceEmail.getType();
			fillFromSource();
		}
		String emailname = getIntent().getStringExtra("emailname");
		if (!TextUtils.isEmpty(emailname)) {
			toEdit.setText(emailname);
			// The extra is committed as a tag like a typed address, so an invalid one only shows a
			// toast and stays in the field.
			addAddress(toEdit);
		}
		// Cleared last because filling the form through addAddress sets modified. An untouched
		// prefilled mail can then close without the draft question.
		modified = false;
	}

	/**
	 * Reply and reply all address the sender (and the other recipients) and quote the source;
	 * forward quotes it with its attachments; a draft is reloaded as it was saved.
	 */
	void fillFromSource() {
		// The draft case returns early: its content comes through LoadDraftTask, so no quote is
		// added.
		switch (type) {
		case MessageActivity.TYPE_CG: {
			setHead("编辑草稿");
			MailContentTask task = new LoadDraftTask(this);
			task.init(activity, sourceEmail);
			MailManager.instance.loadMailContent(task);
			return;
		}
		case MessageActivity.TYPE_HF:
		case MessageActivity.TYPE_ALL: {
			setHead(type == MessageActivity.TYPE_HF ? "回复" : "回复全部");
			// The sender is addressed first, and addAll then adds the other recipients. For sender
			// a@x, to "me@x, b@x" and account me@x, toList ends as [a@x, b@x].
			toEdit.setText(sourceEmail.getFrom());
			addAddress(toEdit);
			if (type == MessageActivity.TYPE_ALL) {
				addAll(sourceEmail.getTo(), toEdit);
				if (!TextUtils.isEmpty(sourceEmail.getCopyTo())) {
					// The cc rows are shown before the cc tags go in.
					resetFromMode();
					addAll(sourceEmail.getCopyTo(), ccEdit);
				}
			}
			subjectEdit.setText("回复：" + sourceEmail.getSubject());
			break;
		}
		case MessageActivity.TYPE_ZF: {
			setHead("转发");
			subjectEdit.setText("转发：" + sourceEmail.getSubject());
			loadAttachments();
			break;
		}
		}
		// Reply, reply all and forward all end here, with the source quoted below the empty lines.
		editor.setHtml(quote(sourceEmail));
	}

	/** Adds each comma-separated address except the sender's own. */
	void addAll(String addresses, EditText edit) {
		if (TextUtils.isEmpty(addresses))
			return;
		for (String address : addresses.split(",")) {
			// The comparison trims the address and ignores case, so " Me@X" also matches me@x.
			if (!address.trim().equalsIgnoreCase(account.getUsername())) {
				edit.setText(address);
				addAddress(edit);
			}
		}
	}

	static String quote(Email email) {
		// Header values are HTML-escaped, while the source body is appended unescaped.
		StringBuilder sb = new StringBuilder("<br/><br/><br/><div style=\"font-size:12px;background:#efefef;padding:8px;\">");
		sb.append("------------------ 原始邮件 ------------------<br/>");
		sb.append("<b>发件人：</b>").append(TextUtils.htmlEncode(email.getFromName() + " <" + email.getFrom() + ">")).append("<br/>");
		if (email.getSentDate() != null)
			sb.append("<b>发送时间：</b>").append(CommonUtils.Date2String(email.getSentDate(), "yyyy-MM-dd HH:mm")).append("<br/>");
		// String.valueOf turns a null name or subject into the text "null" rather than failing.
		sb.append("<b>收件人：</b>").append(TextUtils.htmlEncode(String.valueOf(email.getToName()))).append("<br/>");
		if (!TextUtils.isEmpty(email.getCopyToName()))
			sb.append("<b>抄送：</b>").append(TextUtils.htmlEncode(email.getCopyToName())).append("<br/>");
		sb.append("<b>主题：</b>").append(TextUtils.htmlEncode(String.valueOf(email.getSubject()))).append("</div><br/>");
		if (email.getContent() != null)
			sb.append(email.getContent());
		return sb.toString();
	}

	/**
	 * Commits the field's text as an address of its list and shows it as a tag before the field.
	 * A tag is removed by clicking it.
	 */
	void addAddress(EditText edit) {
		String address = edit.getText().toString().trim().replaceAll("[,;，；]+$", "");
		if (address.length() == 0)
			return;
		// An invalid address stays in the field so it can be corrected.
		if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
			tos("邮箱地址格式不正确：" + address);
			return;
		}
		final List<String> list = listOf(edit);
		// The field sits inside its FlowLayout, so the tag goes into the same container just
		// before the field.
		final FlowLayout container = (FlowLayout) edit.getParent();
		// The field is cleared even for a duplicate, which is then dropped without a message.
		edit.setText("");
		if (list.contains(address))
			return;
		list.add(address);
		modified = true;
		final TextView tag = (TextView) getLayoutInflater().inflate(R.layout.item_mail_address, container, false);
		tag.setText(address);
		// The tag holds the address so that a click removes the matching list entry.
		tag.setTag(address);
		tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.remove(v.getTag());
				container.removeView(v);
				modified = true;
			}
		});
		container.addView(tag, container.indexOfChild(edit));
	}

	/**
	 * Any field other than cc and bcc maps to toList.
	 */
	List<String> listOf(EditText edit) {
		if (edit == ccEdit)
			return ccList;
		if (edit == bccEdit)
			return bccList;
		return toList;
	}

	/** One row stands for cc, bcc and the sender while cc and bcc are empty. */
	void setCcBccMode() {
		ccBccRow.setVisibility(View.VISIBLE);
		ccRow.setVisibility(View.GONE);
		bccRow.setVisibility(View.GONE);
		fromRow.setVisibility(View.GONE);
	}

	/** Shows the cc, bcc and sender rows. */
	void resetFromMode() {
		ccBccRow.setVisibility(View.GONE);
		ccRow.setVisibility(View.VISIBLE);
		bccRow.setVisibility(View.VISIBLE);
		fromRow.setVisibility(View.VISIBLE);
	}

	void selectAccount(MailAccount account) {
		this.account = account;
		fromView.setText(account.getUsername());
		ccBccView.setText("抄送/密送，发件人：" + account.getUsername());
	}

	/** Lists the source mail's attachments; they are taken from the server when the mail goes. */
	void loadAttachments() {
		// Forwarded attachments get no path. holderOf relies on this to find them by name.
		for (String name : sourceEmail.fileNames) {
			MailMessage.Attach attach = new MailMessage.Attach();
			attach.name = name;
			attach.uid = sourceEmail.getUID();
			attach._type = sourceEmail.getType();
			addAttachment(attach);
		}
		// Removed again after a successful send, or when finish() closes an unmodified mail.
		MailUtils.addOnDownloadFileListener(this);
	}

	void addAttachment(MailMessage.Attach attach) {
		View view = getLayoutInflater().inflate(R.layout.item_mail_attachment, attachmentContainer, false);
		AttachmentViewHolder holder = new AttachmentViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
		holder.thumb = (ImageView) view.findViewById(R.id.ivThumb);
		holder.name = (TextView) view.findViewById(R.id.tvName);
		holder.progress = (ColorProgressBar) view.findViewById(R.id.cpb);
		holder.attachment = attach;
		holder.name.setText(attach.name);
		// A local file shows its thumbnail and size. A source attachment whose uid plus name is in
		// DOWN_LIST starts at 0% and waits for onRise. Any other source attachment is shown as
		// complete.
		if (!TextUtils.isEmpty(attach.path)) {
			holder.icon.setVisibility(View.GONE);
			holder.thumb.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + attach.path, holder.thumb);
			holder.progress.setProgress(100);
			holder.progress.setText(android.text.format.Formatter.formatFileSize(activity, attach.size), Color.WHITE, textSize);
		} else if (MailUtils.DOWN_LIST.contains(attach.uid + attach.name)) {
			holder.progress.setText("0%", Color.GRAY, textSize);
		} else {
			holder.progress.setProgress(100);
			holder.progress.setText("原邮件附件", Color.WHITE, textSize);
		}
		view.setTag(holder);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				new AlertDialog.Builder(activity).setMessage("删除该附件？")
						.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(android.content.DialogInterface dialog, int which) {
								// The view's tag is its holder, so removing by tag drops the
								// matching entry from attachments.
								attachments.remove(v.getTag());
								attachmentContainer.removeView(v);
								modified = true;
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		attachments.add(holder);
		attachmentContainer.addView(view);
	}

	AttachmentViewHolder holderOf(int type, String fileName) {
		// Only events of the source mail's type can match, and only holders without a local path,
		// which are the source's own attachments.
		if (sourceEmail == null || type != sourceEmail.getType())
			return null;
		for (AttachmentViewHolder holder : attachments) {
			if (TextUtils.isEmpty(holder.attachment.path) && fileName.equals(holder.attachment.name))
				return holder;
		}
		return null;
	}

	@Override
	public void onError(int type, String fileName) {
		AttachmentViewHolder holder = holderOf(type, fileName);
		if (holder != null) {
			holder.progress.setProgressShowAnim(0);
			holder.progress.setText("下载失败", Color.GRAY, textSize);
		}
	}

	@Override
	public void onRise(int type, String fileName, long index, long total) {
		AttachmentViewHolder holder = holderOf(type, fileName);
		if (holder != null && total > 0) {
			// Integer percent: 512 of 2048 bytes gives 25. At 100 the label returns to the
			// source-attachment text, and the total > 0 check avoids dividing by zero.
			int progress = (int) (index * 100 / total);
			holder.progress.setProgressShowAnim(progress);
			holder.progress.setText(progress == 100 ? "原邮件附件" : progress + "%", progress == 100 ? Color.WHITE : Color.GRAY, textSize);
		}
	}

	/** Commits any address still being typed. */
	void commitPending() {
		// Text left in a field without pressing enter is committed, so it still counts on send or
		// save.
		for (EditText edit : new EditText[] { toEdit, ccEdit, bccEdit }) {
			if (edit.getText().toString().trim().length() > 0)
				addAddress(edit);
		}
	}

	MailMessage buildMessage() {
		MailMessage message = new MailMessage();
		message.setFromAccount(account);
		message.setToArray(toList.toArray(new String[toList.size()]));
		message.setCopyToArray(ccList.toArray(new String[ccList.size()]));
		message.setBccArray(bccList.toArray(new String[bccList.size()]));
		message.setSubject(subjectEdit.getText().toString());
		String html = editor.getHtml();
		// A null html from the editor is sent as empty content.
		message.setContent(html == null ? "" : html);
		for (AttachmentViewHolder holder : attachments) {
			message.getAttachs().add(holder.attachment);
		}
		return message;
	}

	void send() {
		// Pending addresses are committed before the check, so a typed but uncommitted recipient
		// counts.
		commitPending();
		if (toList.size() == 0) {
			tos("请填写收件人");
			return;
		}
		// The wait dialog stays until onSendResult closes it.
		showWaitDialog(true);
		MailSender.send(buildMessage(), this);
	}

	/** Saves to the drafts folder; a draft being edited is replaced by the new copy. */
	void saveDraft() {
		commitPending();
		showWaitDialog(true);
		// Only a draft being edited passes sourceEmail to SendResultListener; every other mode
		// passes null.
		MailSender.saveCG(buildMessage(), new SendResultListener(this, type == MessageActivity.TYPE_CG ? sourceEmail : null));
	}

	/** Result of send(). A sent draft is then deleted from the drafts folder. */
	@Override
	public void onSendResult(boolean ok, MailMessage message) {
		// On failure the screen stays open with its content, so sending can be tried again.
		if (!ok) {
			closeWaitDialog();
			tos("发送失败");
			return;
		}
		if (type == MessageActivity.TYPE_CG && sourceEmail != null) {
			// Returns without closing the wait dialog or finishing; what follows is left to
			// SendResultCallback.
			MailSender.mBox.deleteMail(sourceEmail.getUID(), sourceEmail.getType(), new SendResultCallback(this));
			return;
		}
		closeWaitDialog();
		tos("发送成功");
		// finishAfterSend goes through close(), so the draft question is not asked even if
		// modified is set.
		finishAfterSend(this);
		MailUtils.delOnDownloadFileListener(this);
	}

	@Override
	public void onChildClick(View v) {
		switch (v.getId()) {
		case R.id.btn_headtext:
			send();
			break;
		case R.id.tvCcBcc:
			resetFromMode();
			ccEdit.requestFocus();
			break;
		case R.id.tvFrom: {
			PopupMenu popup = new PopupMenu(activity, v);
			Menu menu = popup.getMenu();
			// Item ids are account indexes, which AccountMenuListener gets back from the chosen
			// item.
			for (int i = 0; i < accounts.size(); i++) {
				menu.add(0, i, i, accounts.get(i).getUsername());
			}
			popup.setOnMenuItemClickListener(new AccountMenuListener(this));
			popup.show();
			break;
		}
		case R.id.ivAttach: {
			PopupMenu popup = new PopupMenu(activity, v);
			popup.getMenu().add(0, R.id.action_0, 0, "从相册选择");
			popup.getMenu().add(0, R.id.action_1, 1, "拍照");
			popup.setOnMenuItemClickListener(new AttachmentMenuListener(this));
			popup.show();
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		File file = null;
		// Request 0 takes the returned Uri and copies it. Request 1 takes the shot left at
		// tempImage.
		if (requestCode == 0 && data != null && data.getData() != null) {
			file = copyToCache(data.getData());
		} else if (requestCode == 1 && tempImage.exists()) {
			// Renaming gives each shot its own name and frees temp.jpg for the next photo.
			file = new File(tempImage.getParentFile(), "IMG_" + System.currentTimeMillis() + ".jpg");
			if (!tempImage.renameTo(file))
				file = null;
		}
		if (file == null) {
			tos("添加附件失败");
			return;
		}
		MailMessage.Attach attach = new MailMessage.Attach();
		attach.path = file.getPath();
		attach.name = file.getName();
		attach.size = file.length();
		attach.type = "image";
		addAttachment(attach);
		modified = true;
	}

	/** Copies a picked file into the mail cache under its display name. */
	File copyToCache(Uri uri) {
		String name = null;
		// The display name is read so the copy keeps the file's own name. A missing cursor or row
		// falls back to a generated name.
		Cursor cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				name = cursor.getString(0);
			cursor.close();
		}
		if (TextUtils.isEmpty(name))
			name = "IMG_" + System.currentTimeMillis() + ".jpg";
		// Each copy gets its own timestamp dir, so two picked files with the same display name do
		// not overwrite each other.
		File dir = new File(tempImage.getParentFile(), String.valueOf(System.currentTimeMillis()));
		dir.mkdirs();
		// getName() keeps only the last path segment of the display name.
		File file = new File(dir, new File(name).getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns 0 or -1.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes whatever is still open after an exception, and errors from closing are
			// ignored.
			try {
				if (out != null)
					out.close();
			} catch (Exception ignored) {
			}
			try {
				if (in != null)
					in.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** Leaving a modified mail asks whether to save it as a draft. */
	@Override
	public void finish() {
		// Returns without finishing; the dialog's buttons decide whether to save or discard.
		if (modified) {
			new AlertDialog.Builder(activity).setMessage("是否保存为草稿？")
					.setPositiveButton("保存", new RefreshDialogListener(this))
					.setNegativeButton("不保存", new CancelDialogListener(this)).show();
			return;
		}
		super.finish();
		MailUtils.delOnDownloadFileListener(this);
	}

	/**
	 * Ends the screen without the draft question. The four static helpers below all go through it.
	 */
	void close() {
		super.finish();
	}

	static void discardAndFinish(WriteMailActivity activity) {
		activity.close();
	}

	static void finishAfterSave(WriteMailActivity activity) {
		activity.close();
	}

	static void finishAfterSend(WriteMailActivity activity) {
		activity.close();
	}

	static void finishAfterDraftUpdate(WriteMailActivity activity) {
		activity.close();
	}

	@Override
	public String getPageName() {
		return "写邮件页面";
	}
}
