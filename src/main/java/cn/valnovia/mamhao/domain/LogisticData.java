/*
 * Serializable because it is stored inside Logistic's list. Both fields are text, so time is not
 * parsed here.
 */
package cn.valnovia.mamhao.domain;

import java.io.Serializable;

/**
 * One tracking entry of a shipment: when and what happened.
 */
public class LogisticData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private String descrip;

	public String getTime() {
		return time;
	}

	public String getDescrip() {
		return descrip;
	}
}
