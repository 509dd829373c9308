/*
 * Holds one bean-priced offer entry with every value, times included, kept as strings. Two getters
 * substitute defaults instead of returning the raw field. Setters store the value as given, so a
 * field can hold null while its getter reports the default.
 */
package cn.valnovia.mamhao.domain.home;

public class BeansOrFocus{
	private String templateId;	
	private String activeStartTime;
	private String currentTime;
	private String pic;
	private String beans;
	private String stock;
	private String beginTime;
	private String endTime;
	private String firstStock;//未开抢时已经抢走的数量
	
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
	
	public String getCurrentTime() {
		return currentTime;
	}
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}
	public String getActiveStartTime() {		
		// Null, empty and the literal text "null" all count as unset and read as "10:00". For
		// example, a field set to "null" returns "10:00", while a single space is returned
		// unchanged.
		return activeStartTime==null||"".equals(activeStartTime)||"null".equals(activeStartTime)?"10:00":activeStartTime;
	}
	public void setActiveStartTime(String activeStartTime) {
		this.activeStartTime = activeStartTime;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getBeans() {
		return beans;
	}
	public void setBeans(String beans) {
		this.beans = beans;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getFirstStock() {
		// The same three unset cases read as "0", so a null field still yields parseable text; any
		// other text, such as "abc", passes through as is.
		return firstStock==null||"".equals(firstStock)||"null".equals(firstStock)?"0":firstStock;
	}
	public void setFirstStock(String firstStock) {
		this.firstStock = firstStock;
	}
	
	
}
