/*
 * A read-only line of a combination; qty is an integer count while payPrice stays text, so a total
 * needs parsing, e.g. qty 2 at "9.90" gives 19.80.
 */
package cn.valnovia.mamhao.domain.goodsstyle;

/**
 * One goods in a combination: ids, picture, its SKU text, how many and the price paid for it.
 */
public class ItemProduct {

	private String itemId;
	private String templateId;
	private String itemPic;
	private String SKU;
	private int qty;
	private String payPrice;

	public String getItemId() {
		return itemId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getItemPic() {
		return itemPic;
	}

	public String getSKU() {
		return SKU;
	}

	public int getQty() {
		return qty;
	}

	public String getPayPrice() {
		return payPrice;
	}
}
