/*
 * Base handler for loading one email's content. The content thread calls body and finish from the
 * background, and each posts a runnable so onBody and onFinish run on this handler's thread.
 */
package me.ele.qichat.core.mail;

import android.content.Context;
import android.os.Handler;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.dao.EmailDao;

public abstract class  MailContentTask extends Handler {

	MailContentThread task;
	
	Context context;
	
	Email bean;
	
	public abstract void onImg();
	
	public abstract void onBody();
	
	public abstract void onFinish();
	
	public void init(Context context, Email bean){
		this.bean = bean;
		this.context = context;
	}
	
	public void body(){
		post(new ContentBodyRunnable(this));
	}
	
	public void finish(){
		// Removing the UID's entry before notifying means a later load of the same email starts a
		// new thread.
		EmailDao.getDao().update(bean);
		MailManager.mContentTasks.remove(bean.getUID());
		post(new ContentFinishRunnable(this));
	}
	
	public MailContentThread getmTask() {
		return task;
	}
	
	public Email getBean() {
		return bean;
	}

}
