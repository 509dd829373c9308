/*
 * Carries an ArtigicialUrlBean payload, and its text form comes from ObjectAnalyzer.
 */
package cn.valnovia.mamhao.webview.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class ArtigicialUrl extends ArtigicialBase<ArtigicialUrlBean> {

	@Override
	public String toString() {
		return(ObjectAnalyzer.toString(this));
	}

}
