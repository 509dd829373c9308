/*
 * Order list tab that queries with status code -1 (refund orders).
 */
package cn.valnovia.mamhao.fragment;

public class OrderRefundFragment extends OrderAllFragment{

	@Override
	protected void setRequestData() {
		orderTypeAll = -1;
	}
}
