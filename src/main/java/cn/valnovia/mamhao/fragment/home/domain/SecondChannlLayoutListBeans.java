/*
 * Serializable holder for two string fields, bannerType and dataLength, each exposed through a
 * plain getter and setter.
 */
package cn.valnovia.mamhao.fragment.home.domain;

import java.io.Serializable;

public class SecondChannlLayoutListBeans implements Serializable {
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = -5305884033899304107L;

	String bannerType;// bannerType(0:店铺,1:店铺轮播图,2:闪购专场轮播图,3:分类轮播图)
	String dataLength;

	public String getBannerType() {
		return bannerType;
	}

	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}

	public String getDataLength() {
		return dataLength;
	}

	public void setDataLength(String dataLength) {
		this.dataLength = dataLength;
	}

}
