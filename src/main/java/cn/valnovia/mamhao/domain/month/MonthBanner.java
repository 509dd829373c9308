/*
 * A read-only banner record with getters only; which of itemId, templateId, url or bannerTitle
 * means anything depends on linkType, so the rest may be empty.
 */
package cn.valnovia.mamhao.domain.month;

/**
 * A banner of the monthly purchase page: its picture and what it opens (linkType 2 goods by
 * itemId/templateId, 3 the web page url titled bannerTitle, 4 the member centre).
 */
public class MonthBanner {
	private String bannerPic;
	private String bannerTitle;
	private int linkType;
	private String itemId;
	private String templateId;
	private String url;

	public String getBannerPic() {
		return bannerPic;
	}

	public String getBannerTitle() {
		return bannerTitle;
	}

	public int getLinkType() {
		return linkType;
	}

	public String getItemId() {
		return itemId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getUrl() {
		return url;
	}
}
