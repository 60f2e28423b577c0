/*
 * Checked exception that carries a response status string along with the usual message and cause.
 * JsonResponseHandler throws it for a status outside its success values, with msg or the raw body
 * as the message.
 */
package me.ele.qichat.ui.chat;

/**
 * 返回的响应码不是200时,抛出此异常
 */
public class ResponseCodeException extends Exception{
	
	private String code;

	public ResponseCodeException(String code) {
		this.code = code;
	}

	public ResponseCodeException(String code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	public ResponseCodeException(String code, Throwable throwable) {
		super(throwable);
		this.code = code;
	}

	public ResponseCodeException(String code, String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
}
