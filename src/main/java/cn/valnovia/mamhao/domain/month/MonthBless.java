/*
 * Holds one bless entry's type, title, picture, description, bean count and baby id as plain
 * fields with accessors.
 */
package cn.valnovia.mamhao.domain.month;

public class MonthBless {
	/**
	 * Every field is a boxed type, so each starts as null. Unboxing a null one, as in long n =
	 * getBlessMbeanCount(), throws NullPointerException.
	 */
	private Integer blessType;
	private String blessTitle;
	private String blessPic;
	private String blessDes;
	private Long blessMbeanCount;
	/**
	 * This is a Long here, whereas Baby.babyId is a String.
	 */
	private Long babyId;
	
	
	

	public Integer getBlessType() {
		return blessType;
	}

	public void setBlessType(Integer blessType) {
		this.blessType = blessType;
	}

	public String getBlessTitle() {
		return blessTitle;
	}

	public void setBlessTitle(String blessTitle) {
		this.blessTitle = blessTitle;
	}

	public String getBlessPic() {
		return blessPic;
	}

	public void setBlessPic(String blessPic) {
		this.blessPic = blessPic;
	}

	public String getBlessDes() {
		return blessDes;
	}

	public void setBlessDes(String blessDes) {
		this.blessDes = blessDes;
	}

	public Long getBlessMbeanCount() {
		return blessMbeanCount;
	}

	public void setBlessMbeanCount(Long blessMbeanCount) {
		this.blessMbeanCount = blessMbeanCount;
	}

	public Long getBabyId() {
		return babyId;
	}

	public void setBabyId(Long babyId) {
		this.babyId = babyId;
	}

}
