/*
 * Describes one tag with a type, id, picture, title, link and description, each behind a plain
 * getter and setter.
 */
package cn.valnovia.mamhao.domain.month;

public class PurchaseItemGoodsTagDto {
	/**
	 * tagType is a primitive int that reads 0 when unset, while tagId is a boxed Integer that
	 * reads null, so only tagId can signal that a value is absent.
	 */
	private int tagType;
	private Integer tagId;
	private String tagPic;
	private String tagTitle;
	private String tagUrl;
	private String tagDes;
	
	

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

	public Integer getTagId() {
		return tagId;
	}

	public void setTagId(Integer tagId) {
		this.tagId = tagId;
	}

	public String getTagPic() {
		return tagPic;
	}

	public void setTagPic(String tagPic) {
		this.tagPic = tagPic;
	}

	public String getTagTitle() {
		return tagTitle;
	}

	public void setTagTitle(String tagTitle) {
		this.tagTitle = tagTitle;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public void setTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}

	public String getTagDes() {
		return tagDes;
	}

	public void setTagDes(String tagDes) {
		this.tagDes = tagDes;
	}

}
