/*
 * Loads an image by URL through ImageCacheUtils and passes the loaded URI and Bitmap to a
 * WebImageCacheCall; this class does nothing else with the bitmap.
 */
package cn.valnovia.mamhao.webview;

import android.graphics.Bitmap;
import android.view.View;

import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.MmHImageLoadingListener;

/**
 * WebView 图片接口
 * 
 */
public class WebImageCache {

	/**
	 * 通过指定图片URL保存指定图片地址
	 * 
	 * @param url
	 * @param call
	 */
	public static void saveImageByUrl(final String url,
			final WebImageCacheCall call) {

		ImageCacheUtils.loadImage(url, new MmHImageLoadingListener() {

			// Failures are ignored, so the callback runs only after a successful load.
			@Override
			public void onLoadingFailed(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				// A null call still starts the load; only the delivery is skipped.
				if (call != null)
					call.callBack(imageUri, loadedImage);
			}

		});

	}

	public interface WebImageCacheCall {
		void callBack(String url, Bitmap bitmap);
	}

}
