/*
 * Holds the server's withdrawal summary: whether withdrawal is allowed and open, the amount to
 * display, and the minimum, mapped from JSON by Gson.
 */
package cn.valnovia.mamhao.domain.withdraw;

import com.google.gson.annotations.SerializedName;

/**
 * 可提现的总额,即包含了开放性的等因素的一些参数
 */
public class WithdrawTotal {

	@SerializedName("couldWithdraw")
	public int couldWithdraw; // 是否可以提现 1可以,0不可以
	
	@SerializedName("withdrawViewTotal")
	public String withdrawViewTotal; // 可提现的金额 
	
	@SerializedName("minWithdraw")
	public double minWithdraw; // 最小的提现金额

	@SerializedName("isOpenWithdraw")
	public int isOpenWithdraw; // 接口是否打开 1打开,0关闭

}
