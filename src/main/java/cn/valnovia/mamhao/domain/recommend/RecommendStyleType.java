/*
 * Per-style count entry; the JSON key styleUseType maps to a field and accessors spelled
 * styleUserType, so the field can be renamed freely but the annotation value must stay.
 */
package cn.valnovia.mamhao.domain.recommend;

import com.google.gson.annotations.SerializedName;

public class RecommendStyleType {
	@SerializedName("count")
	private int count;
	@SerializedName("styleUseType")
	private String styleUserType;

	public String getStyleUserType() {
		return styleUserType;
	}

	public void setStyleUserType(String styleUserType) {
		this.styleUserType = styleUserType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
