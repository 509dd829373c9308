/*
 * Upload result that UploadHandler fills in and passes to the page as the text ObjectAnalyzer
 * produces.
 */
package cn.valnovia.mamhao.webview.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import java.util.List;

public class UploadJson {

	// 总数量
	public int count;

	// 0系统或网络上传故障
	//1全部上传成功
	// 2部分图片上传失败
	public int status;

	// 错误数量
	public int error;

	// 成功返回所有的key
	public List<String> data;

	@Override
	public String toString() {
		return(ObjectAnalyzer.toString(this));
	}

}
