/*
 * Serializable holder for one of two chat payloads, goods info or an ArtigicialUrlBean. Each
 * constructor sets only its own field and leaves the other null until its setter is called.
 */
package cn.valnovia.mamhao.domain.chatInfo;

import cn.valnovia.mamhao.webview.domain.ArtigicialUrlBean;

import java.io.Serializable;

public class ChatInfo implements Serializable {
	private ChatGoodsInfo item;
	private ArtigicialUrlBean bean;
	public ChatInfo(ChatGoodsInfo item) {
		super();
		this.item = item;
	}
	
	public ChatInfo(ArtigicialUrlBean bean){
		super();
		this.bean = bean;
	}

	public ArtigicialUrlBean getBean() {
		return bean;
	}

	public void setBean(ArtigicialUrlBean bean) {
		this.bean = bean;
	}

	public ChatGoodsInfo getItem() {
		return item;
	}
	public void setItem(ChatGoodsInfo item) {
		this.item = item;
	}
	
}
