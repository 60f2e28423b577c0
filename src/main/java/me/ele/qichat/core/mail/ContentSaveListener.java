/*
 * Serves as the manager's built-in receive listener. When a message's content arrives, it drops
 * the finished fetch task, closes the folder once no fetch remains for that type, and saves the
 * email to the database.
 */
package me.ele.qichat.core.mail;

import me.ele.qichat.app.bean.Email;

class ContentSaveListener implements MailCallback{

	final MailManager manager;
	
	ContentSaveListener (MailManager manager){
		this.manager = manager;
	}
	
	@Override
	public void onFinish(int type, boolean isReceiveMessages, int count) {
		
	}

	@Override
	public void onReceiveMailContent(Email email, int type) {
		manager.taskMaps[type].remove(email.getIndex());

		if(manager.taskMaps[type].size() == 0){
			manager.closeFolder(type);
			for(int i = 0; i < manager.receiveListeners.size(); i++){
			}
		}
		
		if(manager.emailDao.isContains(email)){
			manager.emailDao.update(email);
		}else{
			manager.emailDao.add(email);
			// Clears the content only on the in-memory object, and only after the email is first
			// added.
			email.setContent("");
		}
	}

	@Override
	public void onReceiveMailInfo(Email email, int type) {
		
	}


}
