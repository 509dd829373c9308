/*
 * Single-method callback that passes a boolean flag and an integer h to its listener.
 */
package cn.valnovia.mamhao.fragment.home.customer;

public interface HeaderShowCallback {

	public void callback(boolean flag, int h);
	
}
