/*
 * Groups the home screen's goods lists by category, together with an age label and a position.
 * setChildProducts copies the current seven category references into the childProduct array, which
 * getChildProduct and getChildProducts then return. The order of calls matters, because setting a
 * category after that call does not update the array.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

public class Products {
	private String monthAge;
	private List<HomeGoods> featured;//强力推荐
	private List<HomeGoods> food;
	private List<HomeGoods> forMom;
	private List<HomeGoods> wear;
	private List<HomeGoods> toy;
	private List<HomeGoods> using;
	private List<HomeGoods> education;
	private String applyAge;
	private int position;
	/**
	 * Stays null until setChildProducts or setChildProduct runs, so callers must build it before
	 * reading it.
	 */
	private List[] childProduct = null;
	private String[] arr = {"",""};
	public List<HomeGoods> getWear() {
		return wear;
	}
	public void setWear(List<HomeGoods> wear) {
		this.wear = wear;
	}
	public List[] getChildProduct() {
		return childProduct;
	}
	public void setChildProduct(List[] childProduct) {
		this.childProduct = childProduct;
	}
	public String[] getArr() {
		return arr;
	}
	public void setArr(String[] arr) {
		this.arr = arr;
	}
	public String getApplyAge() {
		return applyAge;
	}
	public void setApplyAge(String applyAge) {
		this.applyAge = applyAge;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * Returns the same array as getChildProduct, typed as an array of HomeGoods lists through an
	 * unchecked conversion.
	 */
	public List<HomeGoods>[] getChildProducts(){
		return childProduct;
	}

	/**
	 * Uses a fixed order: index 0 featured, 1 toy, 2 using, 3 wear, 4 forMom, 5 food, 6 education.
	 * Entries are null for categories not yet set.
	 */
	public void setChildProducts(){
		childProduct = new List[]{featured,toy,using,wear,forMom,food,education};
	}
	public String getMonthAge() {
		return monthAge;
	}
	public void setMonthAge(String monthAge) {
		this.monthAge = monthAge;
	}
	
	public List<HomeGoods> getFeatured() {
		return featured;
	}
	public void setFeatured(List<HomeGoods> featured) {
		this.featured = featured;
	}
	public List<HomeGoods> getFood() {
		return food;
	}
	public void setFood(List<HomeGoods> food) {
		this.food = food;
	}
	public List<HomeGoods> getToy() {
		return toy;
	}
	public void setToy(List<HomeGoods> toy) {
		this.toy = toy;
	}
	public List<HomeGoods> getUsing() {
		return using;
	}
	public void setUsing(List<HomeGoods> using) {
		this.using = using;
	}
	public List<HomeGoods> getEducation() {
		return education;
	}
	public void setEducation(List<HomeGoods> education) {
		this.education = education;
	}
	public List<HomeGoods> getForMom() {
		return forMom;
	}
	public void setForMom(List<HomeGoods> forMom) {
		this.forMom = forMom;
	}
	
}
