/*
 * Order list tab that queries orders with status code 4.
 */
package cn.valnovia.mamhao.fragment;

public class OrderWaitDeliverFragment extends OrderAllFragment{

	@Override
	protected void setRequestData() {
		orderTypeAll = 4;
	}
}
