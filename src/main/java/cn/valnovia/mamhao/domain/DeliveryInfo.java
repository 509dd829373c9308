package cn.valnovia.mamhao.domain;

/**
 * Plain public fields with no accessors; any of them may be null.
 */
public class DeliveryInfo {
	public String phone;//配送员电话
	public String deliveryStaff;//配送员名字
	public String shopName;//商店名字
	public String invoice;//发票
	public String arriveTime;//到达时间
	
	
}
