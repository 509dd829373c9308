/*
 * Contract for a host that reports whether an unread-message indicator should show.
 */
package cn.valnovia.mamhao.base;

public interface HomeInterface {
	public boolean unReadMessageVisible();
}
