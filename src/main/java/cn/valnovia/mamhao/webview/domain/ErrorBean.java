/*
 * Public description, integer error code and URL fields, with no behavior.
 */
package cn.valnovia.mamhao.webview.domain;

public class ErrorBean {

	public String description;
	
	public int errorCode;
	
	public String url;
}
