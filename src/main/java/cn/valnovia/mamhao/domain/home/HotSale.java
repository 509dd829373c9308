/*
 * Extends MemberHeadLable with fields for one hot-selling item and its review data. Child HotSale
 * entries can sit in data, so a list of hot sales and its items share one type. Only getBabyAge
 * computes anything; every other accessor passes its field through.
 */
package cn.valnovia.mamhao.domain.home;

import cn.valnovia.mamhao.domain.member.MemberHeadLable;

import java.util.List;

public class HotSale extends MemberHeadLable{
	private String itemId;
	private String totalSale;
	/**
	 * Nested entries of this same class; null unless setData is called.
	 */
	private List<HotSale> data;
	private String rating;
	
	private int totalCollect;

	private String nickName;
	private String content;
	private String headPic;
	private String templateId;
	
	private String[] pictures;
	private String babyAge;
	private String applyAge;
	private String commentTime;
	
	/**
	 * Set separately from totalSale; nothing here derives one from the other.
	 */
	private String formartTotalSale;
	
	public String getFormartTotalSale() {
		return formartTotalSale;
	}
	public void setFormartTotalSale(String formartTotalSale) {
		this.formartTotalSale = formartTotalSale;
	}
	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public String[] getPictures() {
		return pictures;
	}
	public void setPictures(String[] pictures) {
		this.pictures = pictures;
	}
	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * Turns a month count into display text; the stored value is left as it is.
	 */
	public String getBabyAge() {
		String ageText=babyAge;
		try {
			// parseInt throws NumberFormatException on null or non-numeric text such as "3m", and
			// the catch below turns that into "未出生", the same text a negative age gives.
			int age=Integer.parseInt(babyAge);
			if(age<0){
				ageText="未出生";
			}else if(age==0){
				ageText="新生儿";
			}else if(age>0&age<=12){
				ageText=age+"个月";
			}else if(age>12){
				// Above 12 months the value splits into years and months: 30 gives "2岁6个月", while
				// 24 has no remainder and gives "2岁".
				if(age%12!=0)
				ageText=(age/12)+"岁"+(age%12)+"个月";
				else
				ageText=(age/12)+"岁";
			}
		} catch (Exception e) {
			// Any exception, not only a parse failure, lands here and yields the same text.
			ageText="未出生";
		}
		return ageText;
	}
	public void setBabyAge(String babyAge) {
		this.babyAge = babyAge;
	}
	public String getApplyAge() {
		return applyAge;
	}
	public void setApplyAge(String applyAge) {
		this.applyAge = applyAge;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getTotalSale() {
		return totalSale;
	}
	public void setTotalSale(String totalSale) {
		this.totalSale = totalSale;
	}
	public List<HotSale> getData() {
		return data;
	}
	public void setData(List<HotSale> data) {
		this.data = data;
	}
	public int getTotalCollect() {
		return totalCollect;
	}
	public void setTotalCollect(int totalCollect) {
		this.totalCollect = totalCollect;
	}
	
}
