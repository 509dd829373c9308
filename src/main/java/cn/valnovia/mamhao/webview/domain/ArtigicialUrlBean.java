/*
 * Serializable group of four public link fields: title, linkTxt, pic and link, read and written
 * directly.
 */
package cn.valnovia.mamhao.webview.domain;

import java.io.Serializable;

public class ArtigicialUrlBean implements Serializable {
	private static final long serialVersionUID = 1L;

	// 链接描述
	public String title;

	// 链接URL
	public String linkTxt;

	// 链接小缩略图
	public String pic;

	// 链接CODE
	public String link;

}
