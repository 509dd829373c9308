/*
 * Holds the full detail of one crowdfunding plan: amounts raised and targeted, supporter and
 * favourite counts, pictures, prices, state, remaining seconds, an image-text page URL and a
 * nested Share block. Two helpers turn raw fields into display text. getStatus picks a localized
 * state label through the application instance, and getPeopleCount appends the "人" unit to the
 * supporter count.
 */
package cn.valnovia.mamhao.domain.allthechips;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.MyApplication;

import java.util.List;

/**
 * 众筹详情
 */
public class ChipGoodDetailsData {
	public String planId;
	public String title;
	public String completeTime;
	public String onlineTime;
	/** 已筹款 */
	public double raisingAmount;
	public int days;
	/** 支持人数 */
	public int peopleCount;
	/** 目标金额 */
	public double targetAmount;
	/** 客户想要的价格 显示 */
	public Double oPrice;
	/** 实际价格加入购物车用 */
	public Double price;
	public List<String> pic;
	public String des;
	/**
	 * 状态 0未发布 1未上线 2已上线 3流产（筹款金额没超过目标的） 4已成功（筹款金额超过目标） 5已下架
	 */
	public int state;
	public boolean isCollect; // 是否收藏
	/** 收藏人数 */
	public int collectCount;
	/** 已筹百分比 */
	public int salePercent;
	/** 剩余时间(秒) */
	public long remainSeconds;
	public String imgTxtUrl;// 图文详情 webView加载
	/**
	 * 分享内容
	 * sharePic 分享图片 shareTitle分享标题 shareContent 分享内容 shareUrl分享地址
	 */
	public Share share;

	/**
	 * Maps state 0–5 to its own string resource. Any other value, such as 7 or -1, falls back to
	 * the state-0 label, so the result is never null. It needs MyApplication.getInstance() to be
	 * ready.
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
	 * Despite sharing the field's name, this returns display text, not the int. For example, a
	 * count of 12 gives "12人".
	 */
	public String getPeopleCount() {
		return peopleCount + "人";

	}

	/**
	 * Holds the share picture, title, text and URL. As a non-static inner class, it can only be
	 * created with an enclosing ChipGoodDetailsData instance.
	 */
	public class Share {
		public String sharePic;// 分享图片
		public String shareTitle;// 分享标题
		public String shareContent;// 分享内容
		public String shareUrl;// 分享路径

	}
}
