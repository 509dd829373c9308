package cn.valnovia.mamhao.webview.domain;

/**
 * Shared shape of the JSON the page sends, where type picks which subclass reads data.
 */
public class ArtigicialBase<T> {

	// 1 图文 2 文字 3 链接
	public int type;

	public T data;

}
