/*
 * Immutable reply code and message pair; NewSubmitPageFun treats any code other than "200" as an
 * error.
 */
package com.belsario.affairs.business.affairs.data;

/**
 * 提交或签名核对的应答
 */
public class SubmitResult {
	private final String code;
	private final String message;

	public SubmitResult(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
