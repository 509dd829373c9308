/*
 * Callback pair for one image load: the decoded bitmap on success, or the failed URI.
 */
package cn.valnovia.mamhao.imageUtils;

import android.graphics.Bitmap;
import android.view.View;

public interface MmHImageLoadingListener  {

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingFailed(String imageUri, View view);

}
