/*
 * Carries a success code and a message as two package-visible String fields with public accessors.
 */
package cn.valnovia.mamhao.domain.month;

public class MonthComm {
	String success_code;

	public String getSuccess_code() {
		return success_code;
	}

	public void setSuccess_code(String success_code) {
		this.success_code = success_code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	String msg;
}
