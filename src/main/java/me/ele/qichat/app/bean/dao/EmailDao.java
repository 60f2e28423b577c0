/*
 * Stores and queries mail headers and bodies in the SQLite table email, scoped to one mail account
 * whose username is written into new rows and bound as the filter of most reads; a second table,
 * signUID, keeps UIDs per account and per type. Data methods take the database from the shared
 * QichatDatabaseHelper afresh on each call and work through ContentValues or SQL built per call.
 * getBeans and search read one batch ordered by UID descending, and the async variants run them on
 * AsyncTask's thread pool and hand the list to an OnPullBeansListener. The most recently
 * constructed instance is kept statically for getDao, and setAccount switches the account later
 * calls act on.
 */
package me.ele.qichat.app.bean.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.support.util.CommonUtils;
import com.support.util.Logger;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.bean.Email;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.core.db.QichatDatabaseHelper;

public class EmailDao {

	/**
	 * Most recently constructed instance, returned by getDao; it stays null until a constructor
	 * first runs, and each new instance replaces the previous one.
	 */
	private static EmailDao DAO;
	private static final String TABLE_NAME = "email";
	private static final String TABLE_NAME_SIGN_UID = "signUID";
	private QichatDatabaseHelper helper;
	/**
	 * Reassigned from the helper at the start of every data method, so no method depends on a
	 * database left here by another call.
	 */
	private SQLiteDatabase db;
	/**
	 * If {@code column} values is null, here to specify a nullColumnHack the column name.
	 */
	private final String nullColumnHack = "_id";
	/**
	 * Account whose username goes into new and updated rows and is bound as the username filter of
	 * most queries; isContains and the update filter use the mail's own username instead, and
	 * deleteAccount uses its argument.
	 */
	private MailAccount mAccount;

	public EmailDao(Context context, MailAccount account) {
		this.helper = QichatDatabaseHelper.getInstance(context);
		this.mAccount = account;
		DAO = this;
	}

	public static EmailDao getDao() {
		return DAO;
	}

	/**
	 * Inserts one mail for the current account, first stamping its update time with the current
	 * millis, then writes the new row's _id back into the bean, or -1 when the insert fails or the
	 * row cannot be read back.
	 */
	public void add(Email bean) {
		bean.setUpdateTime(System.currentTimeMillis());

		long result = -1;
		db = helper.getReadableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("[index]", bean.getIndex());
		cv.put("[number]", bean.getNumber());
		cv.put("[from]", bean.getFrom());
		cv.put("[to]", bean.getTo());
		cv.put("subject", bean.getSubject());
		// sentDate is kept as text made by CommonUtils.Date2String; the readers parse it back with
		// CommonUtils.String2Date.
		cv.put("sentDate", CommonUtils.Date2String(bean.getSentDate()));
		// isRead is stored inverted: a read mail is written as 0 and an unread one as 1, and every
		// reader maps 0 back to true; update keeps the same encoding.
		cv.put("isRead", bean.isRead() ? 0 : 1);
		cv.put("isContainAttach", bean.isContainAttach() ? 1 : 0);
		cv.put("isFlag", bean.isFlag() ? 1 : 0);
		// Both lists are flattened to one string each by Utils.splitList; loadContent turns them
		// back with Utils.toList.
		cv.put("fileNames", Utils.splitList(bean.fileNames));
		cv.put("srcs", Utils.splitList(bean.srcs));
		cv.put("content", bean.getContent());
		cv.put("bodyText", bean.getBodyText());
		cv.put("[type]", bean.getType());
		cv.put("username", mAccount.getUsername());
		cv.put("[fromName]", bean.getFromName());
		cv.put("[copyTo]", bean.getCopyTo());
		cv.put("[Bcc]", bean.getBcc());
		cv.put("[toName]", bean.getToName());
		cv.put("[UID]", bean.getUID());
		cv.put("[copyToName]", bean.getCopyToName());
		cv.put("[bccName]", bean.getBccName());
		// The update time is stored as the decimal string of its millis value.
		cv.put("[UpdateTime]", bean.getUpdateTime() + "");
		result = db.insert(TABLE_NAME, nullColumnHack, cv);
		// SQLiteDatabase.insert returns -1 on failure, so any non-positive row id marks the bean
		// with _id -1.
		if (result <= 0) { // 未插入
			bean.set_id(-1);
		} else {
			// The lookup matches on the row id that insert returned, so it reads the inserted row.
			String sql = "select _id from " + TABLE_NAME + " where rowid=?";
			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(result) });
			if (c.moveToFirst()) {
				bean.set_id(c.getInt(0));
			} else {
				bean.set_id(-1);
			}
			c.close();
		}

	}

	/**
	 * Records a UID for the current account and the given type in signUID; getTopSignUID reads the
	 * largest one recorded and removeSignUID deletes by the same three keys.
	 */
	public void addSignUID(long UID, int type) {
		db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("UID", UID);
		cv.put("username", mAccount.getUsername());
		cv.put("type", type);
		db.insert(TABLE_NAME_SIGN_UID, null, cv);
	}

	/**
	 * Runs getBeans with the same arguments on AsyncTask's thread pool, so several loads may run
	 * at once, and hands the list to the listener in onPostExecute on the main thread; the
	 * returned task lets a caller cancel it, and the listener must be non-null.
	 */
	public AsyncTask asyncGetBeans(final long maxId, final int page, final int type, final OnPullBeansListener<Email> listener) {
		// typed, so that execute hands doInBackground a Void[] (a raw call passes an Object[])
		AsyncTask<Void, Void, List<Email>> task = new AsyncTask<Void, Void, List<Email>>() {

			@Override
			protected List<Email> doInBackground(Void... params) {
				return getBeans(maxId, page, type);
			}

			@Override
			protected void onPostExecute(List<Email> result) {
				listener.onPullBeans(result);
			}
		};
		return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same as asyncGetBeans but for search, where page is a one-based page number.
	 */
	public AsyncTask asyncSearch(final String keyword, final int type, final int page, final OnPullBeansListener<Email> listener) {
		// typed, so that execute hands doInBackground a Void[] (a raw call passes an Object[])
		AsyncTask<Void, Void, List<Email>> task = new AsyncTask<Void, Void, List<Email>>() {

			@Override
			protected List<Email> doInBackground(Void... params) {
				return search(keyword, type, page);
			}

			@Override
			protected void onPostExecute(List<Email> result) {
				listener.onPullBeans(result);
			}
		};
		return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Deletes the row with the mail's _id; returns true only when a row was removed, and only then
	 * are later rows renumbered.
	 */
	public boolean delete(Email bean) {
		boolean result = false;
		db = helper.getReadableDatabase();

		int count = db.delete(TABLE_NAME, "_id=" + bean.get_id(), null);
		if (count > 0) {
			result = true;
			// Affects every row with a greater _id in the current account and the mail's type. Example:
			// deleting _id 5 turns index 7 of row _id 8 into 6.
			db.execSQL("update " + TABLE_NAME + " set [number]=[number]-1,[index]=[index]-1 where _id>" + bean.get_id()
					+ " and [username]=? and [type]=?", new Object[] { mAccount.getUsername(), bean.getType() });
		}
		return result;
	}

	/**
	 * 删除某个邮件帐号
	 */
	public boolean deleteAccount(MailAccount account) {
		// Removes the given account's mails and its signUID entries, matching that account's
		// username rather than the current one; the result reports only whether any mail row was
		// deleted.
		db = helper.getReadableDatabase();

		int count = db.delete(TABLE_NAME, "username=?",
				new String[] { account.getUsername() });
		db.delete(TABLE_NAME_SIGN_UID, "username=?", new String[] { account.getUsername() });
		return count > 0;
	}

	/**
	 * 根据UID，取得邮件对象
	 */
	public Email getBean(long UID, int type) {
		Email bean = null;
		db = helper.getReadableDatabase();

		// Finds the mail with this UID and type in the current account, or returns null when none
		// matches; columns 10 to 12 (srcs, fileNames, content) are selected but not copied, and
		// loadContent fills them by _id.
		String sql = "select _id,[index],[number],[from],[to],[subject],sentDate,isRead,isContainAttach,isFlag,srcs,fileNames,[content],bodyText,username,[type],[fromName],[copyTo],[bcc],[toName],[UID],[copyToName],[bccName],[updateTime] from  " + TABLE_NAME + " where  [type]=" + type + " and username=?"
				+ " and [UID]=" + UID;
		Cursor c = db.rawQuery(sql, new String[] { mAccount.getUsername() });
		// Only the first matching row is used; any further rows with the same UID and type are
		// ignored.
		if (c.moveToFirst()) {
			bean = new Email();
			bean.set_id(c.getInt(0));
			bean.setIndex(c.getInt(1));
			bean.setNumber(c.getInt(2));
			bean.setFrom(c.getString(3));
			bean.setTo(c.getString(4));
			bean.setSubject(c.getString(5));
			bean.setSentDate(CommonUtils.String2Date(c.getString(6)));
			bean.setRead(c.getInt(7) == 0);
			bean.setContainAttach(c.getInt(8) == 0 ? false : true);
			bean.setFlag(c.getInt(9) == 0 ? false : true);
			bean.setBodyText(c.getString(13));
			bean.setUsername(c.getString(14));
			bean.setType(c.getInt(15));
			bean.setFromName(c.getString(16));
			bean.setCopyTo(c.getString(17));
			bean.setBcc(c.getString(18));
			bean.setToName(c.getString(19));
			bean.setUID(c.getLong(20));
			bean.setCopyToName(c.getString(21));
			bean.setBccName(c.getString(22));
			bean.setUpdateTime(c.getLong(23));
		}
		c.close();
		return bean;
	}

	/**
	 * Returns up to page mails of this type for the current account, newest UID first, so page is
	 * a row count here and not a page number. With a negative maxId the newest rows come back;
	 * otherwise only UIDs below maxId, so passing the smallest UID already held fetches the next
	 * older batch. Example: maxId 500 and page 20 give the 20 highest UIDs under 500.
	 */
	public List<Email> getBeans(long maxId, int page, int type) {
		List<Email> list = new ArrayList<Email>();
		db = helper.getReadableDatabase();

		String sqlBefore = "";
		if (maxId > -1) {
			sqlBefore = " and [UID]<" + maxId;
		}
		String sql = "select _id,[index],[number],[from],[to],[subject],sentDate,isRead,isContainAttach,isFlag,srcs,fileNames,[content],bodyText,username,[type],[fromName],[copyTo],[bcc],[toName],[UID],[copyToName],[bccName],[updateTime] from  " + TABLE_NAME + " where  [type]=" + type + " and username=?"
				+ sqlBefore + " order by [UID] desc limit 0," + page;
		Logger.i("ELE_SQL", sql);
		Cursor c = db.rawQuery(sql, new String[] { mAccount.getUsername() });
		// No matching rows leave the list empty; it is never null. Content, fileNames and srcs
		// stay unset, as in getBean.
		while (c.moveToNext()) {
			Email bean = new Email();
			bean.set_id(c.getInt(0));
			bean.setIndex(c.getInt(1));
			bean.setNumber(c.getInt(2));
			bean.setFrom(c.getString(3));
			bean.setTo(c.getString(4));
			bean.setSubject(c.getString(5));
			bean.setSentDate(CommonUtils.String2Date(c.getString(6)));
			bean.setRead(c.getInt(7) == 0);
			bean.setContainAttach(c.getInt(8) == 0 ? false : true);
			bean.setFlag(c.getInt(9) == 0 ? false : true);
			bean.setBodyText(c.getString(13));
			bean.setUsername(c.getString(14));
			bean.setType(c.getInt(15));
			bean.setFromName(c.getString(16));
			bean.setCopyTo(c.getString(17));
			bean.setBcc(c.getString(18));
			bean.setToName(c.getString(19));
			bean.setUID(c.getLong(20));
			bean.setCopyToName(c.getString(21));
			bean.setBccName(c.getString(22));
			bean.setUpdateTime(c.getLong(23));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/**
	 * Largest UID among the current account's mails of every type; the -1 default remains only
	 * when the query yields no row.
	 */
	public long getMaxUID() {
		db = helper.getReadableDatabase();
		String sql = "select max(UID) from " + TABLE_NAME + " where [username]=?";
		Cursor c = db.rawQuery(sql, new String[] { mAccount.getUsername() });
		long maxId = -1;
		if (c.moveToFirst()) {
			maxId = c.getLong(0);
		}
		c.close();
		return maxId;
	}

	/**
	 * Largest UID recorded in signUID for the current account and type; 0 remains when no row is
	 * read or when reading it throws, the exception being printed and swallowed.
	 */
	public long getTopSignUID(int type) {
		long topUID = 0;
		db = helper.getReadableDatabase();
		String sql = "select max(UID) from " + TABLE_NAME_SIGN_UID + " where [username]=? and [type]=" + type;
		Cursor c = db.rawQuery(sql, new String[] { mAccount.getUsername() });
		if (c.moveToFirst()) {
			try {
				topUID = c.getLong(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c.close();
		return topUID;
	}

	/**
	 * True when the current account already has a mail with this UID and type; only the existence
	 * of a first row is tested.
	 */
	public boolean hasUID(long UID, int type) {
		db = helper.getReadableDatabase();
		String sql = "select UID from " + TABLE_NAME + " where [UID]=" + UID + " and [username]=? and [type]=" + type;
		Cursor c = db.rawQuery(sql, new String[] { mAccount.getUsername() });
		boolean result = c.moveToFirst() ? true : false;
		c.close();
		return result;
	}

	/**
	 * Like hasUID, but takes type and UID from the bean and matches the bean's own username
	 * instead of the current account's.
	 */
	public boolean isContains(Email bean) {
		db = helper.getReadableDatabase();
		String sql = "select _id from " + TABLE_NAME + " where [username]=? and [type]=" + bean.getType() + "  and [UID]=" + bean.getUID();
		Cursor c = db.rawQuery(sql, new String[] { bean.getUsername() });
		boolean hasBean = false;
		if (c.moveToFirst()) {
			hasBean = true;
		}
		c.close();
		return hasBean;
	}

	/**
	 * Fills the bean's content, fileNames and srcs, the columns the list queries leave unset, from
	 * the row with its _id; with no matching row the bean is left unchanged.
	 */
	public void loadContent(Email bean) {
		db = helper.getReadableDatabase();

		String sql = "select content,fileNames,srcs from " + TABLE_NAME + "  where _id=" + bean.get_id();
		Logger.i("ELE_SQL", sql);
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			bean.setContent(c.getString(0));
			bean.fileNames = Utils.toList(c.getString(1));
			bean.srcs = Utils.toList(c.getString(2));
		}
		c.close();
	}

	public void removeSignUID(long UID, int type) {
		db = helper.getReadableDatabase();
		db.execSQL("delete from " + TABLE_NAME_SIGN_UID + " where [UID]=" + UID + " and [username]=? and [type]=" + type, new Object[] { mAccount.getUsername() });
	}

	/**
	 * Returns one page of ten of the current account's mails of this type whose sender,
	 * recipients, subject, body text or names contain the keyword, newest UID first. page is
	 * one-based: page 3 reads rows 21 to 30 through limit 20,10.
	 */
	public List<Email> search(String keyword, int type, int page) {
		List<Email> list = new ArrayList<Email>();
		db = helper.getReadableDatabase();

		// the keyword is bound as a query argument, one per placeholder below
		String like = "%" + keyword + "%";
		String note = "and ([from] like ?"
				+ " or [to] like ?"
				+ " or [subject] like ?"
				+ " or [subject] like ?"
				+ " or [bodyText] like ?"
				+ " or [fromName] like ?"
				+ " or [copyTo] like ?"
				+ " or [toName] like ?"
				+ " or [copyToName] like ? )";
		// the keyword comes with \, % and _ escaped by a backslash (SearchActivity)
		note = note.replace("like ?", "like ? escape '\\'");
				
		String sql = "select _id,[index],[number],[from],[to],[subject],sentDate,isRead,isContainAttach,isFlag,srcs,fileNames,[content],bodyText,username,[type],[fromName],[copyTo],[bcc],[toName],[UID],[copyToName],[bccName],[updateTime] from  " + TABLE_NAME + " where  [type]=" + type + " and username=? "
				+ note + " order by [UID] desc limit " + (page - 1) * 10 + ",10";
		Logger.i("ELE_SQL", sql);
		// Nine LIKE arguments follow the username, one for each condition in note, with subject
		// tested twice; adding or removing a condition needs the same change in this array.
		Cursor c = db.rawQuery(sql, new String[] { mAccount.getUsername(), like, like, like, like, like, like, like, like, like });
		while (c.moveToNext()) {
			Email bean = new Email();
			bean.set_id(c.getInt(0));
			bean.setIndex(c.getInt(1));
			bean.setNumber(c.getInt(2));
			bean.setFrom(c.getString(3));
			bean.setTo(c.getString(4));
			bean.setSubject(c.getString(5));
			bean.setSentDate(CommonUtils.String2Date(c.getString(6)));
			bean.setRead(c.getInt(7) == 0);
			bean.setContainAttach(c.getInt(8) == 0 ? false : true);
			bean.setFlag(c.getInt(9) == 0 ? false : true);
			bean.setBodyText(c.getString(13));
			bean.setUsername(c.getString(14));
			bean.setType(c.getInt(15));
			bean.setFromName(c.getString(16));
			bean.setCopyTo(c.getString(17));
			bean.setBcc(c.getString(18));
			bean.setToName(c.getString(19));
			bean.setUID(c.getLong(20));
			bean.setCopyToName(c.getString(21));
			bean.setBccName(c.getString(22));
			bean.setUpdateTime(c.getLong(23));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/**
	 * Switches the account for all later calls, including queued async tasks whose query has not
	 * yet run, since they read the account when they execute.
	 */
	public void setAccount(MailAccount account) {
		this.mAccount = account;
	}

	/**
	 * Rewrites the mail matched by UID, username and type, returning true when at least one row
	 * changed. The filter binds the bean's username, while the username column is set from the
	 * current account.
	 */
	public boolean update(Email bean) {
		boolean result = false;
		db = helper.getReadableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("[index]", bean.getIndex());
		cv.put("[number]", bean.getNumber());
		cv.put("[from]", bean.getFrom());
		cv.put("[to]", bean.getTo());
		cv.put("subject", bean.getSubject());
		cv.put("sentDate", CommonUtils.Date2String(bean.getSentDate()));
		cv.put("isRead", bean.isRead() ? 0 : 1);
		cv.put("isContainAttach", bean.isContainAttach() ? 1 : 0);
		cv.put("isFlag", bean.isFlag() ? 1 : 0);
		// Content, fileNames and srcs are written only when the bean has content, so a bean filled
		// by a list query, whose content stays unset, leaves the stored body and attachment lists
		// as they are.
		if (!TextUtils.isEmpty(bean.getContent())) {
			cv.put("fileNames", Utils.splitList(bean.fileNames));
			cv.put("srcs", Utils.splitList(bean.srcs));
			cv.put("content", bean.getContent());
		}
		cv.put("bodyText", bean.getBodyText());
		cv.put("[type]", bean.getType());
		cv.put("username", mAccount.getUsername());
		cv.put("[fromName]", bean.getFromName());
		cv.put("[copyTo]", bean.getCopyTo());
		cv.put("[Bcc]", bean.getBcc());
		cv.put("[toName]", bean.getToName());
		cv.put("[UID]", bean.getUID());
		cv.put("[copyToName]", bean.getCopyToName());
		cv.put("[bccName]", bean.getBccName());
		// Unlike add, the update time is written as the bean holds it and is not refreshed here.
		cv.put("[UpdateTime]", bean.getUpdateTime() + "");

		String where = "[UID]=" + bean.getUID() + " and  [username]=? and type=" + bean.getType();
		Logger.i("ELE_SQL", where);
		long count = db.update(TABLE_NAME, cv, where, new String[] { bean.getUsername() });
		if (count > 0) {
			result = true;
		}

		return result;
	}
}
