/*
 * Pairs a user code with the current user's code and a shield flag string, exposed both as public
 * fields and through getters and setters.
 */
package me.ele.qichat.app.bean;

public class ChatShieldInfo {

	public String user_code, my_user_code, isShield;

	public String getIsShield() {
		return isShield;
	}

	public String getMy_user_code() {
		return my_user_code;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setIsShield(String isShield) {
		this.isShield = isShield;
	}

	public void setMy_user_code(String my_user_code) {
		this.my_user_code = my_user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}
	
	
}
