/*
 * Groups home page goods into seven category lists, plus position, age fields and a two-slot
 * string array. setChildProducts captures the current list references into childProduct in a fixed
 * order; until it is called, both array getters return null. The array holds references, not
 * copies, so later edits inside a list show through, but a list replaced by a setter afterwards
 * does not.
 */
package cn.valnovia.mamhao.domain.home;

import java.util.List;

/**首页商品
 * @FileName:cn.valnovia.mamhao.domain.home.Products.java
 * 
 */
public class Products {

	private	List<HomeGoods> featured;
	private List<HomeGoods> toy;	//玩具
	private List<HomeGoods> using;
	private List<HomeGoods> food;//	零食
	private List<HomeGoods> education;
	private List<HomeGoods> forMom;
	private List<HomeGoods> wear;
	/**
	 * Explicitly 0, the same as the int default.
	 */
	private int position=0;
	private String monthAge;
	public List<HomeGoods> getWear() {
		return wear;
	}
	public void setWear(List<HomeGoods> wear) {
		this.wear = wear;
	}
	private String applyAge;
	/**
	 * Starts as two empty strings rather than null, so indexes 0 and 1 can be read without a null
	 * check until setArr replaces the array.
	 */
	private String[] arr={"",""};	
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
	 * Null until either setChildProducts or setChildProduct fills it.
	 */
	private List<HomeGoods>[] childProduct=null;	

	/**
	 * Raw-typed twin of getChildProducts that returns the same array; setChildProduct below can
	 * replace it with any array and any order.
	 */
	public List[] getChildProduct() {
		return childProduct;
	}
	public void setChildProduct(List[] childProduct) {
		this.childProduct = childProduct;
	}
	
	public List<HomeGoods>[] getChildProducts() {
		return childProduct;
	}
	public void setChildProducts() {
		// The order is featured, toy, using, wear, forMom, food, education, so index 3 is wear;
		// call this after all seven list setters, or a missing list lands as a null slot.
		this.childProduct = new List[]{featured,toy,using,wear,forMom,food,education};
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
