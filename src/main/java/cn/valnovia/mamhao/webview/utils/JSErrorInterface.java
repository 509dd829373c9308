/*
 * Two callbacks an implementer provides to show or hide an error view.
 */
package cn.valnovia.mamhao.webview.utils;

public interface JSErrorInterface {
	public void showEorrorView();
	public void hideEorrorView();
}
