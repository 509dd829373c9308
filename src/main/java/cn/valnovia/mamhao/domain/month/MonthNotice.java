/*
 * Pairs a notice text with a list of tag entries; each tag holds a type, id, picture, title, link
 * and description.
 */
package cn.valnovia.mamhao.domain.month;

import java.util.List;

public class MonthNotice {
	private String noticeDes;
	/**
	 * Inside this class the element type resolves to the nested class below, not to the top-level
	 * PurchaseItemGoodsTagDto of this package, so instances of the two cannot be mixed in this
	 * list.
	 */
	private List<PurchaseItemGoodsTagDto> data;

	public String getNoticeDes() {
		return noticeDes;
	}

	public void setNoticeDes(String noticeDes) {
		this.noticeDes = noticeDes;
	}

	public List<PurchaseItemGoodsTagDto> getData() {
		return data;
	}

	public void setData(List<PurchaseItemGoodsTagDto> data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing MonthNotice and is
	 * created as notice.new PurchaseItemGoodsTagDto().
	 */
	public class PurchaseItemGoodsTagDto {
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

}
