/*
 * Order list tab that queries orders with status code 5.
 */
package cn.valnovia.mamhao.fragment;

public class OrderWaitReceiveFragment extends OrderAllFragment{

	@Override
	protected void setRequestData() {
		orderTypeAll = 5;
	}
}
