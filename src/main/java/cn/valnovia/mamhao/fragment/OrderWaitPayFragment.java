/*
 * Order list tab that queries orders with status code 3.
 */
package cn.valnovia.mamhao.fragment;

public class OrderWaitPayFragment extends OrderAllFragment {

	@Override
	protected void setRequestData() {
		orderTypeAll = 3;
	}
}
