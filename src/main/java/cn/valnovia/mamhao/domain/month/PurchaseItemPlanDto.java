/*
 * Holds one purchase plan's display and progress values: prices, target and raised amounts, people
 * count, sale percent, timing fields, state and cover content. Each field has a plain getter and
 * setter, and no method computes one field from another, so salePercent is only whatever a caller
 * sets.
 */
package cn.valnovia.mamhao.domain.month;

public class PurchaseItemPlanDto {
	private String pic;
	/**
	 * Prices and amounts are boxed Double values, so they can be null and carry binary
	 * floating-point rounding.
	 */
	private Double price;
	private Double oPrice;
	private Double targetAmount;
	private Double raisingAmount;
	private Integer peopleCount;
	private Integer salePercent;
	private String completeTime;
	/**
	 * This is the only field with a default: it starts at 0L rather than null, so getRemainSeconds
	 * returns 0 before any set. setRemainSeconds(null) still stores null.
	 */
	private Long remainSeconds = 0L;
	private Integer days;
	private String onlineTime;
	private String des;
	private Long planId;
	private Integer state;
	private String title;
	private String coverPic;
	private String coverDes;
	/**
	 * Time is kept in mixed forms: endTime is a Long, while completeTime and onlineTime are
	 * Strings, and nothing converts between them.
	 */
	private Long endTime;


	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public String getCoverDes() {
		return coverDes;
	}

	public void setCoverDes(String coverDes) {
		this.coverDes = coverDes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getPlanId() {
		return planId;
	}

	public void setPlanId(Long planId) {
		this.planId = planId;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}

	public Integer getDays() {
		return days;
	}

	public void setDays(Integer days) {
		this.days = days;
	}

	public Long getRemainSeconds() {
		return remainSeconds;
	}

	public void setRemainSeconds(Long remainSeconds) {
		this.remainSeconds = remainSeconds;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public Integer getSalePercent() {
		return salePercent;
	}

	public void setSalePercent(Integer salePercent) {
		this.salePercent = salePercent;
	}

	public Integer getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(Integer peopleCount) {
		this.peopleCount = peopleCount;
	}

	public Double getRaisingAmount() {
		return raisingAmount;
	}

	public void setRaisingAmount(Double raisingAmount) {
		this.raisingAmount = raisingAmount;
	}

	public Double getTargetAmount() {
		return targetAmount;
	}

	public void setTargetAmount(Double targetAmount) {
		this.targetAmount = targetAmount;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * The lowercase o in getoPrice lets JavaBeans introspection map this getter to the property
	 * oPrice; renaming it getOPrice would change the property name to OPrice.
	 */
	public Double getoPrice() {
		return oPrice;
	}

	public void setoPrice(Double oPrice) {
		this.oPrice = oPrice;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
