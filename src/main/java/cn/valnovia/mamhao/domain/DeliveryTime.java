/*
 * A serializable wrapper for one arrival-time text, so it can travel inside other serializable
 * objects.
 */
package cn.valnovia.mamhao.domain;

import java.io.Serializable;

/**
 * When a delivery option is expected to arrive.
 */
public class DeliveryTime implements Serializable {

	private static final long serialVersionUID = 1L;

	private String arriveTime;

	public String getArriveTime() {
		return arriveTime;
	}
}
