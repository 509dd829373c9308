/*
 * A reply body whose data list holds the courier companies offered for a return.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * Reply listing every courier company the user can pick for a return.
 */
public class AllLogistics {

	private List<Logistic> data;

	public List<Logistic> getData() {
		return data;
	}
}
