/*
 * A read-only page of promotion goods with its header text and picture. rows is null until filled.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * The goods of a promotion, one page in rows, with the promotion's description and picture.
 */
public class PromotionGoodsList {

	private String description;
	private String proPic;
	private List<PromotionGoods> rows;

	public String getDescription() {
		return description;
	}

	public String getProPic() {
		return proPic;
	}

	public List<PromotionGoods> getRows() {
		return rows;
	}
}
