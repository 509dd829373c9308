/*
 * A read-only pair of label and script text. It has no setters, so it is filled by reflection.
 */
package cn.valnovia.mamhao.domain;

/**
 * An action a web page offers: its label and the JavaScript it runs.
 */
public class JsBean {

	private String name;
	private String event;

	public String getName() {
		return name;
	}

	public String getEvent() {
		return event;
	}
}
