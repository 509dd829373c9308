/*
 * Binds the shared type-and-data holder to goods info and prints itself through ObjectAnalyzer.
 */
package cn.valnovia.mamhao.webview.domain;

import cn.valnovia.mamhao.domain.chatInfo.ChatGoodsInfo;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class Artigicial extends ArtigicialBase<ChatGoodsInfo> {
	
	@Override
	public String toString() {
		return(ObjectAnalyzer.toString(this));
	}
	
}
