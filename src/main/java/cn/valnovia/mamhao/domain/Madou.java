/*
 * Records one bean ledger entry: titles, counts, ids, type, sign, picture, note and creation date,
 * with getters and setters. The count is held twice, as a display string and as an int, and
 * nothing here keeps the two in step. mathOperator gives the sign to apply to mbeanNum, and
 * beanType chooses the reason. toString delegates to ObjectAnalyzer.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class Madou {

	/**
	 * 标题
	 * */
	private String titleShow;
	/**
	 * 麻豆数量
	 * */
	private String mbeanNumShow;
	/**
	 * 麻豆流水id
	 * */
	private String mbeanId;
	/**
	 * 对应的订单号
	 * */
	private String relativeNo;
	/**
	 * 会员id
	 * */
	private String memberId;
	/**
	 * 0=赠送麻豆、1=签到送麻豆、2=分享送麻豆、3=填写资料送麻豆、4=首次下载送麻豆、5=邀请好友送麻豆、6=购物送麻豆、7=使用麻豆、8=后台加麻豆、9=后台清空麻豆、10=参加摇一摇游戏麻豆、11=企业后台发送麻豆、、12=分享企业课程麻豆、13=微信分享赠送麻豆、14=微博分享赠送麻豆、15=qq分享赠送麻豆、16=内容详情分享
	 * */
	private int beanType;
	/**
	 * 1 + 、2 -
	 * */
	private int mathOperator;
	/**
	 * 订单对应的图片
	 * */
	private String relativePic;
	/**
	 * 麻豆数量
	 * */
	private int mbeanNum;
	/**
	 * 说明
	 * */
	private String des;
	/**
	 * 创建时间
	 * */
	private String createDate;

	public String getTitleShow() {
		return titleShow;
	}

	public void setTitleShow(String titleShow) {
		this.titleShow = titleShow;
	}

	public String getMbeanNumShow() {
		return mbeanNumShow;
	}

	public void setMbeanNumShow(String mbeanNumShow) {
		this.mbeanNumShow = mbeanNumShow;
	}

	public String getMbeanId() {
		return mbeanId;
	}

	public void setMbeanId(String mbeanId) {
		this.mbeanId = mbeanId;
	}

	public String getRelativeNo() {
		return relativeNo;
	}

	public void setRelativeNo(String relativeNo) {
		this.relativeNo = relativeNo;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getBeanType() {
		return beanType;
	}

	public void setBeanType(int beanType) {
		this.beanType = beanType;
	}

	/**
	 * Per the field note, 1 adds and 2 subtracts, so an entry with mbeanNum 30 and mathOperator 2
	 * stands for minus 30; any other value is left for the caller to handle.
	 */
	public int getMathOperator() {
		return mathOperator;
	}

	public void setMathOperator(int mathOperator) {
		this.mathOperator = mathOperator;
	}

	public String getRelativePic() {
		return relativePic;
	}

	public void setRelativePic(String relativePic) {
		this.relativePic = relativePic;
	}

	/**
	 * Always non-negative by convention only; the sign comes from mathOperator, not from this
	 * number.
	 */
	public int getMbeanNum() {
		return mbeanNum;
	}

	public void setMbeanNum(int mbeanNum) {
		this.mbeanNum = mbeanNum;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	@Override
	public String toString() {
		// The text comes from ObjectAnalyzer, so adding or removing fields changes it without any
		// edit here.
		return ObjectAnalyzer.toString(this);
	}
}
