/*
 * Holds one outgoing mail as a serializable record: the sender account, the to, copy and
 * blind-copy address arrays, the subject, the body and a list of attachments. Each address array
 * can be read raw or as a single comma-joined string, which the three Str getters build through
 * array2str. Attachments are described by the nested Attach type.
 */
package me.ele.qichat.app.bean;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailMessage implements Serializable {

	private String[] bccArray;
	private String[] copyToArray;
	private MailAccount fromAccount;
	/**
	 * Starts as an empty list, so getAttachs never returns null unless setAttachs stores null.
	 */
	private List<Attach> attachs = new ArrayList<Attach>();
	private String subject;
	private String content;
	private String[] toArray;

	/**
	 * Joins the array with commas and no trailing separator. For example, {"a@x","b@x"} gives
	 * "a@x,b@x", one element gives just that element, an empty array gives "" and a null array
	 * also gives "".
	 */
	public static String array2str(String[] strs) {
		if (strs == null) {
			return "";
		} else {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < strs.length; i++) {
				buffer.append(strs[i]);
				// The comma is skipped after the last element only; a null element is appended as
				// the text "null".
				if (i != strs.length - 1) {
					buffer.append(",");
				}
			}
			return buffer.toString();
		}

	}

	public List<Attach> getAttachs() {
		return attachs;
	}

	public String[] getBccArray() {
		return this.bccArray;
	}

	public String getBccStr() {
		return array2str(getBccArray());
	}

	public String getContent() {
		return content;
	}

	public String[] getCopyToArray() {
		return this.copyToArray;
	}

	public String getCopyToStr() {
		return array2str(getCopyToArray());
	}

	public MailAccount getFromAccount() {
		return fromAccount;
	}

	public String getSubject() {
		return subject;
	}

	public String[] getToArray() {
		return this.toArray;
	}

	public String getToStr() {
		return array2str(getToArray());
	}

	public void setAttachs(List<Attach> list) {
		this.attachs = list;
	}

	public void setBccArray(String[] bccArray) {
		this.bccArray = bccArray;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCopyToArray(String[] copyToArray) {
		this.copyToArray = copyToArray;
	}

	public void setFromAccount(MailAccount fromAccount) {
		this.fromAccount = fromAccount;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setToArray(String[] toArray) {
		this.toArray = toArray;
	}

	/**
	 * 类名：Attach
	 * <p/>
	 * 功能：附件实体类
	 */
	public static class Attach implements Serializable {

		public String path;//本地文件路径
		/**
		 * Marked transient, so it is left out when the message is serialized and reads back as
		 * null, while path and the other fields survive.
		 */
		public transient Uri uri;
		public long size;//文件大小
		public String type;//文件类型
		public long uid;//文档库的uid
		public int _type;
		public String name;
	}
}
