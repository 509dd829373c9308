/*
 * Combines server fields with list state. isSelected is a public field that any code can set
 * directly, and it starts false.
 */
package cn.valnovia.mamhao.domain.collect;

/**
 * A brand the member follows: the favourite's id and the brand's id, name and logo.
 */
public class BrandInfo {
	/**
	 * 选中状态
	 */
	public boolean isSelected;
	/**
	 * The underscored names are used as they stand. Renaming them could break matching when the
	 * fields are filled by reflection.
	 */
	private String collect_id;
	private String b_id;
	private String b_name;
	private String b_logo;

	public String getCollect_id() {
		return collect_id;
	}

	public String getB_id() {
		return b_id;
	}

	public String getB_name() {
		return b_name;
	}

	public String getB_logo() {
		return b_logo;
	}
}
