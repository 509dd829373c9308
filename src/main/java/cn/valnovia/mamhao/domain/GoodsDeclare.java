/*
 * A read-only wrapper for one notice text shown above a list.
 */
package cn.valnovia.mamhao.domain;

/**
 * The notice shown above a goods list.
 */
public class GoodsDeclare {

	private String desc;

	public String getDesc() {
		return desc;
	}
}
