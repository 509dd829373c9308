/*
 * Receives upload results on its Looper, turns them into an UploadJson and passes it to the page
 * through APP.File. The context is held weakly and must be a BaseWebView, and once it is
 * collected, messages are dropped.
 */
package cn.valnovia.mamhao.webview.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.webview.BaseWebView;
import cn.valnovia.mamhao.webview.domain.UploadJson;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 上传文件回调
 */
public class UploadHandler extends Handler {

	private WeakReference<Context> reference;

	public UploadHandler(Context context) {
		reference = new WeakReference<Context>(context);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseWebView activity = (BaseWebView) reference.get();
		if (activity == null) {
			return;
		}

		switch (msg.what) {
		case 1:

			UploadJson json = new UploadJson();
			json.data = (List<String>) msg.obj;
			if (json.data != null) {
				// Example: 3 keys and arg1 of 1 give count 4, error 1 and status 2. With null
				// data, count stays 0 and status keeps its default of 0.
				json.count = json.data.size() + msg.arg1;
			}

			json.error = msg.arg1;
			// 完全失败 0系统或网络上传故障
			if ((json.error == json.count) && json.error > 0) {
				json.status = 0;
			}
			// 有失败的也有成功的 2部分图片上传失败
			if (json.error < json.count && json.error > 0) {
				json.status = 2;
			}
			// 全部成功 1全部上传成功
			if (json.error == 0) {
				json.status = 1;
			}

			if(json.error>0){
				activity.showToast(activity.getString(R.string.uploadpartpic_faile));
			}

			activity.mWebView.loadUrl("javascript:APP.File('" + json.toString()
					+ "')");

			// 隐藏菊花
			activity.hideProgressBar(null);
			break;

		}

	}

}
