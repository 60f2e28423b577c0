/*
 * Records one @-mention inside a piece of text: the mention string as typed, the person's display
 * and user names, and its position as a start and an end index. The fixed serialVersionUID keeps
 * serialized instances readable across builds while the fields stay compatible.
 */
package me.ele.qichat.app.bean;

import java.io.Serializable;

public class AtListBean implements Serializable {

	private static final long serialVersionUID = -5414618623195601236L;
	private String atString, psnName, userName;
	private int startIndex, endindex;
	public String getAtString() {
		return atString;
	}
	public int getEndindex() {
		return endindex;
	}
	public String getPsnName() {
		return psnName;
	}
	public int getStartIndex() {
		return startIndex;
	}
	public String getUserName() {
		return userName;
	}
	public void setAtString(String atString) {
		this.atString = atString;
	}
	public void setEndindex(int endindex) {
		this.endindex = endindex;
	}
	public void setPsnName(String psnName) {
		this.psnName = psnName;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
