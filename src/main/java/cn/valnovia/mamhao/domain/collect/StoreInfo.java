/*
 * Holds one collected store: collect and store ids, full and short names, province, city,
 * district, street address, logo, map coordinates, description and a public selection flag. Each
 * field has a getter and setter. getAddress joins the location parts into one line, and toString
 * goes through ObjectAnalyzer.
 */
package cn.valnovia.mamhao.domain.collect;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class StoreInfo {
	/**
	 * 选中状态
	 */
	public boolean isSelected;
	private String collect_id;
	private String SUB_UNIT_NUM_ID;
	private String SUB_UNIT_NAME;
	private String SIM_SUB_UNIT_NAME;
	private String ADR;
	private String PRV_NAME;// 省
	private String CITY_NAME;// 市
	private String CITY_AREA_NAME;// 区
	private String LOGO_PIC;// 图标
	private double MAPLOCATION_X;// 地图x坐标
	private double MAPLOCATION_Y;// 地图y坐标
	private String SUB_UNIT_DESC; // 解释

	public String getCollect_id() {
		return collect_id;
	}


	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}


	public String getSUB_UNIT_DESC() {
		return SUB_UNIT_DESC;
	}


	public void setSUB_UNIT_DESC(String sUB_UNIT_DESC) {
		SUB_UNIT_DESC = sUB_UNIT_DESC;
	}


	public String getADR() {
		return ADR;
	}


	public void setADR(String aDR) {
		ADR = aDR;
	}


	public String getSIM_SUB_UNIT_NAME() {
		return SIM_SUB_UNIT_NAME;
	}


	public void setSIM_SUB_UNIT_NAME(String sIM_SUB_UNIT_NAME) {
		SIM_SUB_UNIT_NAME = sIM_SUB_UNIT_NAME;
	}


	public String getCITY_NAME() {
		return CITY_NAME;
	}


	public void setCITY_NAME(String cITY_NAME) {
		CITY_NAME = cITY_NAME;
	}


	public String getPRV_NAME() {
		return PRV_NAME;
	}


	public void setPRV_NAME(String pRV_NAME) {
		PRV_NAME = pRV_NAME;
	}


	public double getMAPLOCATION_X() {
		return MAPLOCATION_X;
	}


	public void setMAPLOCATION_X(double mAPLOCATION_X) {
		MAPLOCATION_X = mAPLOCATION_X;
	}


	public double getMAPLOCATION_Y() {
		return MAPLOCATION_Y;
	}


	public void setMAPLOCATION_Y(double mAPLOCATION_Y) {
		MAPLOCATION_Y = mAPLOCATION_Y;
	}


	public String getCITY_AREA_NAME() {
		return CITY_AREA_NAME;
	}


	public void setCITY_AREA_NAME(String cITY_AREA_NAME) {
		CITY_AREA_NAME = cITY_AREA_NAME;
	}


	public String getLOGO_PIC() {
		return LOGO_PIC;
	}


	public void setLOGO_PIC(String lOGO_PIC) {
		LOGO_PIC = lOGO_PIC;
	}


	public String getSUB_UNIT_NUM_ID() {
		return SUB_UNIT_NUM_ID;
	}


	public void setSUB_UNIT_NUM_ID(String sUB_UNIT_NUM_ID) {
		SUB_UNIT_NUM_ID = sUB_UNIT_NUM_ID;
	}


	public String getSUB_UNIT_NAME() {
		return SUB_UNIT_NAME;
	}


	public void setSUB_UNIT_NAME(String sUB_UNIT_NAME) {
		SUB_UNIT_NAME = sUB_UNIT_NAME;
	}

	/**
	 * Joins province, city, district, street address and short store name with no separators. For
	 * example, "P", "C", "D", "Road 1" and "Shop" give "PCDRoad 1Shop". By Java string
	 * concatenation, a null part shows up as the text "null", as in "PCnullRoad 1Shop".
	 */
	public String getAddress(){
		return PRV_NAME+CITY_NAME+CITY_AREA_NAME+ADR+SIM_SUB_UNIT_NAME;
	}

	/**
	 * The string form comes from ObjectAnalyzer, not from a field list written here.
	 */
	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}

}
