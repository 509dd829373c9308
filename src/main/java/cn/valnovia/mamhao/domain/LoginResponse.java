/*
 * Callers must check status before using member, because the stated codes only promise member for
 * status 1.
 */
package cn.valnovia.mamhao.domain;

/**
 * Answer to a WeChat sign-in or phone binding: status 1 signed in (member set), 0 refused (msg
 * says why), 2 the phone must still be bound.
 */
public class LoginResponse {

	private int status;
	private String msg;
	private UserInfo member;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public UserInfo getMember() {
		return member;
	}
}
