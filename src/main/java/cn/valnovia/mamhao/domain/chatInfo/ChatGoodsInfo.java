/*
 * A mutable, Serializable card. Every field has a getter and a setter, so the goods page can fill
 * it field by field and then hand the whole object on.
 */
package cn.valnovia.mamhao.domain.chatInfo;

import java.io.Serializable;

/**
 * A goods card sent to customer service from the goods page: ids, name, picture, price (text),
 * detail page address and the inlet the goods page was opened from.
 */
public class ChatGoodsInfo implements Serializable {
	/**
	 * The fixed UID keeps a serialized card readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String itemId;
	private String templateId;
	private String itemName;
	private String itemUrl;
	private String pic;
	/**
	 * The price is text, so any formatting, such as decimals or a currency sign, must be done
	 * before setPrice.
	 */
	private String price;
	/**
	 * The entry point is stored as plain text with no fixed set of values here.
	 */
	private String inlet;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getInlet() {
		return inlet;
	}

	public void setInlet(String inlet) {
		this.inlet = inlet;
	}
}
