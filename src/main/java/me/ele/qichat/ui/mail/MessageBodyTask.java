/*
 * Shows a message's body and attachments once its content has loaded. onBody displays the body as
 * soon as it is available. onFinish either reports a load failure or shows or refreshes the HTML,
 * lists the cached attachment files, and registers the activity for download-file callbacks.
 */
package me.ele.qichat.ui.mail;

import java.io.File;
import java.io.IOException;

import android.text.TextUtils;
import android.view.View;

import me.ele.qichat.core.mail.MailContentTask;
import me.ele.qichat.core.mail.MailUtils;

class MessageBodyTask extends MailContentTask {
	
	final MessageActivity activity;
	
	MessageBodyTask(MessageActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onFinish() {
		// Empty content is treated as a failed load, and no attachments are listed in that case.
		if (TextUtils.isEmpty(activity.email.getContent()))
			activity.errorView.loadFaile();
		else {
			// When onBody has already made the web view visible, the HTML is loaded again only if
			// the email has entries in srcs.
			if (activity.webView.getVisibility() == View.VISIBLE) {
				if (activity.email.srcs.size() > 0)
					activity.webView.loadDataWithBaseURL("http://null", activity.email.getContent(), "text/html", "utf-8", null);
			} else {
				activity.errorView.loaded();
				activity.webView.setVisibility(View.VISIBLE);
				activity.webView.loadDataWithBaseURL("http://null", activity.email.getContent(), "text/html", "utf-8", null);
			}
			
			// Each attachment path is the email's cache directory plus "/" plus the stored file
			// name.
			for (int i = 0; i < activity.email.fileNames.size(); i++) {
				String name = activity.email.fileNames.get(i);
				String base = String.valueOf(MailUtils.getCacheDir(activity.activity, activity.email));
				String path = base + "/" + name;
				// Only names that resolve inside the cache directory are added to the attachment
				// list.
				if (isWithin(base, path))
					activity.addAttachment(path);
			}
			// The matching removal is delOnDownloadFileListener, called on the compose screen's
			// exit paths.
			MailUtils.addOnDownloadFileListener(activity);
		}
	}
	
	/**
	 * Checks that path, once canonicalised, lies under base. With base "/c/m1" and name "../x",
	 * the target resolves to "/c/x" and the check fails. Any IOException also gives false.
	 */
	private static boolean isWithin(String base, String path) {
		try {
			String dir = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/c/m10" from matching base "/c/m1".
			return target.startsWith(dir.endsWith(File.separator) ? dir : dir + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	public void onImg() {
	}
	
	/**
	 * Shows the body as soon as it arrives, without waiting for onFinish.
	 */
	@Override
	public void onBody() {
		activity.errorView.loaded();
		activity.webView.setVisibility(View.VISIBLE);
		activity.webView.loadDataWithBaseURL("http://null", activity.email.getContent(), "text/html", "utf-8", null);
	}
}
