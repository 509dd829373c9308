package cn.valnovia.mamhao.fragment.coupons.domain;

/**
 * Where tapping a coupon leads: landingType picks the page, landingDetail supplies its id or URL.
 */
public class LandingDes
{

	/**
	 * landingType (integer, optional): 落地页类型 0：不跳转 1：商品详情页 2：类型列表页 3：H5页 ,
	 * landingDetail (string, optional): 落地页对应值（商品id、类型id、H5页url） ,
	 * landingDesc (string, optional): 落地页文案
	 */

	public int landingType;
	public String landingDetail;
	public String landingDesc;

}
