/*
 * Describes one customisation option with its styles and fee, plus two fields that the user's
 * choice fills. The server-sent fields have getters only. The choice fields have setters, so the
 * popup can record its result on this same object.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * A customisation offered on a crowdfunding order (e.g. lettering on the goods): its styles, the
 * fee, and what the user chose (choosedStyleId, lettering) once the popup is confirmed.
 */
public class CustomStyle {

	private String customId;
	private String title;
	private double price;
	private int mbeanLimit;
	private boolean disableInput;
	private int limitWordNum;
	private String remark;
	private List<Styles> styles;
	/**
	 * Matches the styleId of one entry in styles, and stays null until something sets it.
	 */
	private String choosedStyleId;
	/**
	 * The entered text; isDisableInput and getLimitWordNum describe whether any may be given and
	 * how long it may be.
	 */
	private String lettering;

	public String getCustomId() {
		return customId;
	}

	public String getTitle() {
		return title;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * 选择该定制后可多用的妈豆数
	 */
	public int getMbeanLimit() {
		return mbeanLimit;
	}

	/**
	 * true: 不需要刻字
	 */
	public boolean isDisableInput() {
		return disableInput;
	}

	public int getLimitWordNum() {
		return limitWordNum;
	}

	public String getRemark() {
		return remark;
	}

	public List<Styles> getStyles() {
		return styles;
	}

	public String getChoosedStyleId() {
		return choosedStyleId;
	}

	public void setChoosedStyleId(String choosedStyleId) {
		this.choosedStyleId = choosedStyleId;
	}

	public String getLettering() {
		return lettering;
	}

	public void setLettering(String lettering) {
		this.lettering = lettering;
	}

	/**
	 * One style to choose from.
	 */
	public static class Styles {
		private String styleId;
		private String des;
		private String pic;

		public String getStyleId() {
			return styleId;
		}

		public String getDes() {
			return des;
		}

		public String getPic() {
			return pic;
		}
	}
}
