/*
 * Connects the account in the background and reports the result once to the manager's current
 * connect listener on the main thread. connectAccount turns each kind of failure into a
 * user-facing message, and onPostExecute passes that message to the listener along with the
 * result.
 */
package me.ele.qichat.core.mail;

import android.os.AsyncTask;

import java.net.SocketTimeoutException;
import java.security.cert.CertPathValidatorException;

class ConnectTask extends AsyncTask<Void, Void, Boolean>{
	
	final MailManager manager;
	
	String errorMessage = "";
	
	ConnectTask(MailManager manager){
		this.manager = manager;
	}
	
	/**
	 * The specific catches must come before the generic one; any other failure gets the generic
	 * connection-failed message.
	 */
	protected Boolean connectAccount(Void... params) {
		boolean flag = false;
		try {
			manager.connect(); 
			flag = true;
		}catch(CertPathValidatorException e){
			errorMessage = "本机时间异常，请检查修改";
			e.printStackTrace();
		}catch(SocketTimeoutException e){
			errorMessage = "登录超时，请重试";
			e.printStackTrace();
		}catch(javax.mail.AuthenticationFailedException e){
			errorMessage = "帐号或密码错误";
			e.printStackTrace();
		}catch (Exception e) {
			errorMessage = "连接邮箱服务器失败";
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return connectAccount(params);
	}

	protected void notifyConnected(Boolean result){
		if(manager.connectListener != null){
			manager.connectListener.onConnect(result, errorMessage);
		}
		// Cleared after the call, so a later result never reaches a listener that was set for this
		// attempt.
		manager.connectListener = null;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		notifyConnected(result);
	}
	
	
}
