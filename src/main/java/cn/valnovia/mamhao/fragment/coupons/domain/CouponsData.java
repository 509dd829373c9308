/*
 * One page of coupons from the list request, plus a next-page flag.
 */
package cn.valnovia.mamhao.fragment.coupons.domain;

import java.util.List;

public class CouponsData
{

	public List<MyCoupons> list;
	public boolean hasNextPage;

}
