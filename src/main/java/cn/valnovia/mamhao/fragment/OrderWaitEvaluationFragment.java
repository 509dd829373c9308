/*
 * Order list tab that queries orders with status code 6.
 */
package cn.valnovia.mamhao.fragment;

public class OrderWaitEvaluationFragment extends OrderAllFragment{

	@Override
	protected void setRequestData() {
		orderTypeAll = 6;
	}
}
