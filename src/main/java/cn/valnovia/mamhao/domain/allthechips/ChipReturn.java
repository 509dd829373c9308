/*
 * One reward option of a plan, with price, pictures, backer counts, delivery days, postage and
 * flags. money stays -1 until it is set.
 */
package cn.valnovia.mamhao.domain.allthechips;

import java.util.List;

public class ChipReturn {
	public String rewardId;
	public int type;
	public double money = -1;
	public String des;
	public List<String> pics;
	public int peopleCount;
	public int peopleMaxCount;
	public int deliveryDays;
	public double amount;
	public double mailPrice;
	public boolean isDisable;
	public boolean isRaising;
}
