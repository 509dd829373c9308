/*
 * A mutable option for the filter screen. Every field has a setter, so screen code can build
 * options itself and flip the chosen flag in place.
 */
package cn.valnovia.mamhao.domain;

/**
 * One choice in the filter screen (a brand, an age or a category) and whether it is chosen.
 */
public class GoodsScreeningData {

	private String id;
	private String value;
	private String pic;
	/**
	 * Starts false on every new instance, and setChoosed is the only way to change it.
	 */
	private boolean choosed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
