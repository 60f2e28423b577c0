/*
 * Loads one email's body and inline sources under the shared mailbox lock and calls back the
 * current handler. If content is already stored, only missing source files are fetched again;
 * otherwise the content is parsed from the server first. finish is called after success and after
 * a caught failure.
 */
package me.ele.qichat.core.mail;

import android.text.TextUtils;

import com.sun.mail.imap.IMAPFolder;

import java.io.File;

import javax.mail.Message;

import me.ele.qichat.app.bean.Email;

public class MailContentThread extends Thread {

	private MailContentTask handler;
	
	private Email email;
	
	public MailContentThread( MailContentTask handler){
		this.handler = handler;
		email = handler.getBean();
	}
	
	@Override
	public void run() {
		synchronized (MailSender.mBox) { // the folders are shared by the mail threads; see MailManager.receiveMessages
			runLocked();
		}
	}

	private void runLocked() {
		try {
			if(!TextUtils.isEmpty(email.getContent())){
				// One missing file is enough to refetch all sources, so the loop stops at the
				// first.
				for(String url : email.srcs){
					if(!new File(url).exists()){
						handler.body();
						IMAPFolder folder = MailManager.instance.getFolder(email.getType());
						Message message = folder.getMessageByUID(email.getUID());
						MailUtils.saveSrcs(email, message);
						break;
					}
				}
				handler.finish();
				return;
			}
			
			IMAPFolder folder = MailManager.instance.getFolder(email.getType());
			Message message = folder.getMessageByUID(email.getUID());
			MailUtils.ParseContent(email, message);
			handler.body();
			MailUtils.saveSrcs(email, message);
			
			handler.finish();
		} catch (Exception e) {
			e.printStackTrace();
			handler.finish();
		}
	}

	/**
	 * Lets MailManager.loadMailContent redirect a running thread's callbacks to a newer task for
	 * the same UID.
	 */
	public void setHanlder(MailContentTask handler){
		this.handler = handler;
	}
}
