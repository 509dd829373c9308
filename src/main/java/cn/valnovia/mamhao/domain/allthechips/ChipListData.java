/*
 * Holds one row of a crowdfunding plan list: ids, times, amounts raised and targeted, supporter
 * count, percent raised, a single picture URL, state, prices and a selection flag. getStatus and
 * getPeopleCount format the state and the supporter count the same way as ChipGoodDetailsData
 * does.
 */
package cn.valnovia.mamhao.domain.allthechips;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.MyApplication;

public class ChipListData {
	public boolean isSelected;// 选中
	public String planId;
	public String title;
	public String completeTime;// 何时完成
	public String onlineTime;
	/** 已筹款 */
	public double raisingAmount;
	public int days;
	/** 支持人数 */
	public int peopleCount;
	/** 目标金额 */
	public double targetAmount;
	/** 已筹百分比 */
	public int salePercent;
	public String pic;
	public String des;
	/**
	 * 状态 0未发布 1未上线 2已上线 3流产（筹款金额没超过目标的） 4已成功（筹款金额超过目标） 5已下架
	 */
	public int state;
	/**
	 * Boxed Double, so unlike the primitive amounts above, this can hold null.
	 */
	public Double oPrice;
	public Double price;

	/**
	 * Same mapping as the detail class: states 0–5 each pick their own label, and any other value
	 * shows the state-0 label.
	 */
	public String getStatus() {
		String status;
		switch (state) {
			case 0:
				status = MyApplication.getInstance().getString(R.string.chiplist_state_0);
				break;
			case 1:
				status = MyApplication.getInstance().getString(R.string.chiplist_state_1);
				break;
			case 2:
				status = MyApplication.getInstance().getString(R.string.chiplist_state_2);
				break;
			case 3:
				status = MyApplication.getInstance().getString(R.string.chiplist_state_3);
				break;
			case 4:
				status = MyApplication.getInstance().getString(R.string.chiplist_state_4);
				break;
			case 5:
				status = MyApplication.getInstance().getString(R.string.chiplist_state_5);
				break;
			default:
				status = MyApplication.getInstance().getString(R.string.chiplist_state_0);
				break;
		}
		return status;
	}

	/**
	 * Returns text, not the int field. For example, 5 becomes "5人".
	 */
	public String getPeopleCount() {
		return peopleCount + "人";

	}

}
