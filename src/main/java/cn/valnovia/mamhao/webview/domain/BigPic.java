/*
 * Image URL list and starting index that JSUtils parses from page JSON.
 */
package cn.valnovia.mamhao.webview.domain;

import java.util.List;

public class BigPic {

	// 图片数据
	public List<String> data;
	// 当前第几张
	public int index;

}
