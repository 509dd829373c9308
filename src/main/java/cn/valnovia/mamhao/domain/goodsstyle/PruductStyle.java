/*
 * Bean for one product style entry; StyleGroup collects these in its pros list.
 */
package cn.valnovia.mamhao.domain.goodsstyle;

public class PruductStyle {
	private String templateId;
	private String pic;
	private String title;
	private String delPrice;
	/**
	 * Only showPrice is numeric; delPrice stays text, so comparing the two prices needs a parse
	 * first.
	 */
	private float showPrice;
	
	
	/**
	 * Leaves every string field null and showPrice at 0.0 until the setters run.
	 */
	public PruductStyle() {
		super();
	}
	
	/**
	 * Fills all five fields in one call, in the same order as the parameters.
	 */
	public PruductStyle(String templateId,String pic ,String title,String delPrice,float showPrice) {
		super();
		this.templateId = templateId;
		this.pic = pic;
		this.title = title;
		this.delPrice = delPrice;
		this.showPrice = showPrice;
	}

	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDelPrice() {
		return delPrice;
	}
	public void setDelPrice(String delPrice) {
		this.delPrice = delPrice;
	}
	public float getShowPrice() {
		return showPrice;
	}
	public void setShowPrice(float showPrice) {
		this.showPrice = showPrice;
	}
	
	
}
