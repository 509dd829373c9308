/*
 * Holds a plain string payload and prints its fields through ObjectAnalyzer.
 */
package cn.valnovia.mamhao.webview.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class ArtigicialText extends ArtigicialBase<String> {
	@Override
	public String toString() {
		return(ObjectAnalyzer.toString(this));
	}

}
