package cn.valnovia.mamhao.fragment.coupons.domain;

/**
 * A claimable voucher; limit is how many one user may claim.
 */
public class Vouchers
{
	public String voucherId;
	public float amount;
	public String des;
	
	/**
	 * applyDes (string, optional): 适用商品描述 ,
	 * timeDes (string, optional): 时间描述 
	 * isReceive (boolean, optional): 是否已领取
	 * limit :限领多少张
	 */
	
	
	public String applyDes;
	public String timeDes;
	public boolean isReceive;
	public int limit;

}
