/*
 * A serializable record holding one value, the logo picture address, read through getBrandPic.
 */
package cn.valnovia.mamhao.domain.home;

import java.io.Serializable;

/**
 * A brand a store carries, shown by its logo.
 */
public class Brand implements Serializable {
	private static final long serialVersionUID = 1L;

	private String brandPic;

	public String getBrandPic() {
		return brandPic;
	}
}
