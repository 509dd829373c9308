/*
 * Serializable so a list of tags can be handed on as a whole. pic has no setter, while view and
 * data can be rewritten after filling.
 */
package cn.valnovia.mamhao.domain;

import java.io.Serializable;

/**
 * A service promise shown on the goods page (e.g. 正品保证): icon, short label (view) and text
 * (data). The list is passed to GoodsTagDialog under "tags".
 */
public class GoodsTag implements Serializable {

	/**
	 * The fixed UID keeps serialized tags readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String pic;
	private String view;
	private String data;

	public String getPic() {
		return pic;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
