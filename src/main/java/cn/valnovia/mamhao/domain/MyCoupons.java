/*
 * Wraps the voucher list in one read-only field, which is null until filled.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * One page of the member's vouchers (old coupon list).
 */
public class MyCoupons {

	private List<Coupons> vouchers;

	public List<Coupons> getVouchers() {
		return vouchers;
	}
}
