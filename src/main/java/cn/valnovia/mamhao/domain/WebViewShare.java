/*
 * Wraps a list of WShare entries as one share payload.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

public class WebViewShare {
	public List<WShare> data;
}
