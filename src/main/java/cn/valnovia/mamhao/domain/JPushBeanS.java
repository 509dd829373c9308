/*
 * The same class is both the list answer (through data) and each message in it. Code reading a
 * message must take it from getData, not from the outer object. Every field here is read-only.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * A platform message (push) of the member; the list answer holds them in data. t is the kind
 * (11 text, 12/13 refund paid: p the amount, a the account, 14 and others open a page), time is
 * yyyy-MM-dd HH:mm:ss; url is the page a message opens, if any.
 */
public class JPushBeanS {

	private List<JPushBeanS> data;
	private String jpushId;
	/**
	 * Primitive int, so it reads 0 when unset. No range check is done here.
	 */
	private int t;
	private String content;
	/**
	 * Kept as text in the stated pattern, so callers must parse it themselves.
	 */
	private String time;
	private String p;
	private String a;
	private String url;

	public List<JPushBeanS> getData() {
		return data;
	}

	public void setData(List<JPushBeanS> data) {
		this.data = data;
	}

	public String getJpushId() {
		return jpushId;
	}

	public int getT() {
		return t;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getP() {
		return p;
	}

	public String getA() {
		return a;
	}

	public String getUrl() {
		return url;
	}
}
