/*
 * Holds the single IMAP connection and its three folders, indexed by type: 0 inbox, 1 sent, 2
 * drafts. Public methods start one thread or task per operation, and that work locks this object,
 * as getFolder and receiveMessages do, so folder use runs one operation at a time. New messages go
 * through receiveMessages, which runs one MailFetchTask each, and results reach listeners through
 * receiveHandler. taskMaps tracks pending fetches per type, and folders are closed once it is
 * empty.
 */
package me.ele.qichat.core.mail;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.mail.FetchProfile;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

import com.support.util.Logger;

import me.ele.qichat.app.bean.Configinfo;
import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.bean.dao.EmailDao;
import me.ele.qichat.core.util.ConfigStore;

public class MailManager {
	
	public static MailManager instance;
	
	/**
	 * The constructor adds ContentSaveListener first; ReceiveFinishRunnable calls the listeners in
	 * list order.
	 */
	final List<MailCallback> receiveListeners;
	
	private MailCallback defaultListener;
	
	/**
	 * Set by reConnect or setOnConnectListener, and cleared by ConnectTask after it reports once.
	 */
	ConnectCallback connectListener;
	
	EmailDao emailDao;
	
	/**
	 * Holds the content loads still in progress, keyed by email UID; loadMailContent adds entries
	 * and MailContentTask.finish removes them.
	 */
	public static final LongSparseArray<MailContentTask> mContentTasks = new LongSparseArray<>();
	
	MailAccount account;
	
	public IMAPStore store;
	
	/**
	 * Per type, pending fetch tasks keyed by message number.
	 */
	final HashMap<Integer, MailFetchTask>[] taskMaps; 
	
	int[] mailCounts; // 内存存储的邮件总数
	
	public IMAPFolder[] folder;
	
	/**
	 * Per type, the UID of the last email saved in the current receive run, also recorded through
	 * emailDao; 0 means none.
	 */
	public long[] signUIDs;
	
	private Context context;
	
	MailResultHandler receiveHandler;
	
	private MailManager(Context context, ConnectCallback listener){
		receiveListeners = new ArrayList<>();
		mailCounts = new int[3];
		taskMaps = new HashMap[3];
		taskMaps[0] = new HashMap<Integer, MailFetchTask>();
		taskMaps[1] = new HashMap<Integer, MailFetchTask>();
		taskMaps[2] = new HashMap<Integer, MailFetchTask>();
		folder = new IMAPFolder[3];
		signUIDs = new long[3];
		
		defaultListener = new ContentSaveListener(this);
		// Published so the content and flag-sync threads can lock this instance through
		// MailSender.mBox.
		MailSender.mBox = this;
		receiveListeners.add(defaultListener);
		emailDao = EmailDao.getDao();
		// With no existing DAO, one is built for the first configured account.
		if(emailDao == null) {
			List<MailAccount> accounts = ConfigStore.getMailAccounts(context);
			account = accounts.get(0);
			emailDao = new EmailDao(context, account);
		}
		
		this.context = context;
		
		receiveHandler = new ReceiveFinishHandler(this, context);
		
		// The first connection starts here, so getInstance returns before it completes; the
		// listener learns the result.
		reConnect(listener);
		
	}
	
	/**
	 * The first task stored for a message number is kept, and a duplicate is ignored.
	 */
	private void putTask(int index, MailFetchTask task){
		if(!taskMaps[task.type].containsKey(index)){
			taskMaps[task.type].put(index, task);
		}
	}
	
	/**
	 * Prefetches envelope, flags and the X-mailer header for all given messages in one batch
	 * instead of one message at a time.
	 */
	final static void fetchHeaders(IMAPFolder folder, Message[] messages) throws MessagingException {
		FetchProfile profile = new FetchProfile();
		profile.add(FetchProfile.Item.ENVELOPE);
		profile.add(IMAPFolder.FetchProfileItem.FLAGS);
		profile.add("X-mailer");
		folder.fetch(messages, profile);
	}
	
	public static void closeInstance(){
		if(instance != null){
			instance.close();
			instance = null;
		}
	}
	
	/**
	 * The first call builds the instance and connects; later calls only check the existing store
	 * through ConnectCheckThread.
	 */
	public static MailManager getInstance(Context context, ConnectCallback listener){
		if(instance == null){
			instance = new MailManager(context, listener);
		}else{
			new ConnectCheckThread(listener).start();
		}
		return instance;
	}
	
	public void addOnReceiveListener(MailCallback l){
		if(!receiveListeners.contains(l))
			receiveListeners.add(l);
	}
	
	/**
	 * The task maps are cleared at once, while the folders and store captured here are closed
	 * later on another thread.
	 */
	public void close(){
		taskMaps[0].clear();
		taskMaps[1].clear();
		taskMaps[2].clear();
		final IMAPFolder inbox = folder[0], sent = folder[1], drafts = folder[2];
		final IMAPStore store = this.store;
		new CloseConnectionThread(this, inbox, sent, drafts, store).start();
	}
	
	public void closeFolder(int type){
		new CloseFolderThread(this, type).start();
	}
	
	/**
	 * Any failure propagates to ConnectTask, which maps it to an error message. Settings are
	 * written into the process-wide system properties.
	 */
	public void connect() throws Exception {
		loadMailcap();
		MailAccount ma = ConfigStore.getMailAccounts(context).get(0);

		this.account = ma; 
		System.setProperty("mail.mime.base64.ignoreerrors", "true");
		String sendName = "Sent Messages";
		String draftName = "Drafts";
		
		
		// 获取session属性
		Properties p = System.getProperties(); 
		p.setProperty("mail.store.protocol", "imaps");
		
		
		p.put("mail.imap.fetchsize", "819200");
		
		
		p.put("mail.imap.connectionpoolsize", 2);
		
		Configinfo configInfo = ConfigStore.getConfig(context);
		// 公司域名下的邮箱使用 imap 协议和中文文件夹名
		if(ma.getUsername().contains("@" + configInfo.getEmail().postfix)){

		     p.setProperty("mail.store.protocol", "imap");
			 sendName = "已发送邮件";
			 draftName = "草稿";
		}

		// 超时设定
		p.setProperty("mail.imap.timeout", "5000");
		p.setProperty("mail.imap.connectiontimeout", "5000");
		p.setProperty("mail.imaps.partialfetch", "false");
		
		// 修改邮件服务器端口和安全连接协议
		if(ma.getReceivepost() != 0) {
			String protocol = p.getProperty("mail.store.protocol");
			p.put("mail." + protocol + ".port", ma.getReceivepost()+"");
			p.put("mail." + protocol + ".ssl.enable", ma.isReceiveSSL()+"");
		}

		Session session = Session.getDefaultInstance(p, null);
		Store store = session.getStore();
		
		this.store = (IMAPStore) store;
		this.store.connect(ma.getReceivehost(), ma.getUsername(), ma.getPassword());
		// The array positions set here define the type numbers used across the package.
		folder[1] = (IMAPFolder) this.store.getFolder(sendName);
		folder[2] = (IMAPFolder) this.store.getFolder(draftName);
		folder[0] = (IMAPFolder) this.store.getFolder("INBOX");
	}
	
	public boolean containsTask(Email email){
		return taskMaps[email.getType()].get(email.getIndex()) != null;
	}
	
	public void delOnReceiveListener(MailCallback l){
		receiveListeners.remove(l);
	}
	
	public void deleteMail(long uid, int type){
		deleteMail(uid, type, null);
	}
	
	public void deleteMail(long uid, int type, ResultCallback listener){
		new DeleteMailThread(this, type, uid, listener).start();
	}
	
	public MailAccount getAccount() {
		if(account == null) {
			List<MailAccount> accounts = ConfigStore.getMailAccounts(context);
			account = accounts.get(0);
			
		}
		return account;
	}
	
	/**
	 * Reconnects the store and opens the folder read-write only when needed, so callers get an
	 * open folder or an exception.
	 */
	public synchronized IMAPFolder getFolder(int type) throws MessagingException {
		if(!store.isConnected()){
			store.connect();
		}
		if(!folder[type].isOpen()){
			folder[type].open(IMAPFolder.READ_WRITE);
		}
		return folder[type];
	}

	public int getMailCount(int type) {
		return mailCounts[type];
	}

	public int getTaskCount(int type){
		return taskMaps[type].size();
	}
	
	/**
	 * Only one thread loads a given UID: a second request takes over the running thread's
	 * callbacks, and the map then points at the newest task.
	 */
	public void loadMailContent(MailContentTask task){
		final long uid = task.bean.getUID();
		MailContentTask previousTask = mContentTasks.get(uid);
		if(previousTask != null){
			previousTask.task.setHanlder(task);
			task.task = previousTask.task;
		}else{
			task.task = new MailContentThread(task);
			task.task.start();
		}
		mContentTasks.put(uid, task);
	}

	/**
	 * The listener is stored before the task starts because ConnectTask reads it when it finishes.
	 */
	public void reConnect(ConnectCallback listener){
		connectListener = listener;
		new ConnectTask(this).executeOnExecutor(ConnectTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Returns at once. serIndex becomes the thread's lower bound and localIndex its upper one, and
	 * the result comes back through receiveHandler.
	 */
	public void receiveByIndex(int localIndex, int serIndex, int type){
		Logger.i("mail","receiveByIndex " + localIndex + " " + serIndex+" "+type);
		new ReceiveByIndexThread(this, type, serIndex, localIndex).start();
	}
	
	// synchronized with CloseFolderThread, which otherwise closes the folder between two messages
	public synchronized void receiveMessages(Message[] messages, int type, boolean reverse){
		IMAPFolder folder = this.folder[type];
		try {
			folder = getFolder(type);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		int count = 0;
		for(int i = 0; i < messages.length; i++){
			try {
				// With reverse set, the array is walked from its end; ReceiveByIndexThread passes
				// ascending numbers, so the newest message comes first.
				Message message = messages[reverse ? messages.length - i - 1 : i];
				Email bean = new Email();
				bean.setType(type);
				long uid = 0;
				try {
					uid = folder.getUID(message);
				} catch (IllegalStateException e) {
					folder.open(IMAPFolder.READ_WRITE);
					uid = folder.getUID(message);
				}
				// Example: if UIDs up to 40 are stored and the server gives 45, 44 and 40 in that
				// order, then 45 and 44 are fetched and saved, 40 stops the loop, and count is 2.
				if(!emailDao.hasUID(uid, type)){
					bean.setUID(uid);
					bean.setIndex(message.getMessageNumber());
					bean.setNumber(bean.getIndex());
					// The task is registered and then run on this thread, so its fetch completes
					// before the next message is examined.
					MailFetchTask task = new MailFetchTask(message, receiveHandler, receiveListeners, this, bean);
					putTask(bean.getIndex(), task);
					
					/***********同步邮件内容************/
					task.run();
					
					// Only the newest saved UID stays marked: the previous mark is removed before
					// this one is recorded.
					if(signUIDs[type] > 0) {
						emailDao.removeSignUID(signUIDs[type], type);
						signUIDs[type] = 0;
					}
					signUIDs[type] = uid;
					emailDao.addSignUID(uid, type);
					count++;
				} else {
					// 遇到已保存的邮件，后面的都已同步过
					if(signUIDs[type] > 0) {
						// An already stored email ends the run, and the mark it left in the
						// database is removed.
						emailDao.removeSignUID(signUIDs[type], type);
					}
					break;
				}
				
				
			} catch (javax.mail.FolderClosedException e) {
				// 文件夹失效时重新打开，并重试当前这封邮件
				try {
					folder = getFolder(type);
					// Offsets the loop increment so the same message is tried again.
					i--;
				} catch (Exception e1) {
					e1.printStackTrace();
					break;
				} 
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		
		// Listeners get the count even when the loop stopped early on an error.
		receiveHandler.onReceiveFinish(type, true, count);
		
		try {
			// The folder is closed with expunge after every run.
			folder.close(true);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public void receiveNewByUID(long uid, int type){
		Logger.i("mail","receiveNewByUID " + uid + " " + type);
		new FetchNewerMailsThread(this, type, uid).start();
	}
	
	public void receiveOldByUID(long uid, int type){
		Logger.i("mail","receiveOldByUID " + uid + " " + type);
		new FetchOlderMailsThread(this, type, uid).start();
	}
	
	/**
	 * Returns at once; the change runs on its own thread and failures are only logged.
	 */
	public void setFlag(long uid, boolean flag, int type){
		new SetFlaggedThread(this, type, uid, flag).start();
	}

	
	public void setOnConnectListener(ConnectCallback listener){
		connectListener = listener;
	}
	
	public void setRead(long uid, boolean read, int type){
		new SetSeenThread(this, type, uid, read).start();
	}

	
	/**
	 * Registers content handlers for the text, multipart and message types with the default
	 * command map, so message parts can be read; this runs before each connect.
	 */
	private void loadMailcap() {
		MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
		mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
		mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
		mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
		mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
		mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
		CommandMap.setDefaultCommandMap(mc);
	}
}
