/*
 * Pairs a block type code with the height given to it; both are ints read only through getters,
 * and both are 0 when never set.
 */
package cn.valnovia.mamhao.fragment.home.domain;

import java.io.Serializable;

/**
 * The height the home page gives to one block type.
 */
public class SizeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	int bannerType;
	int height;

	public int getBannerType() {
		return bannerType;
	}

	public int getHeight() {
		return height;
	}
}
