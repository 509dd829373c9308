/*
 * Returns the app's own image cache directory by delegating to Universal Image Loader's
 * StorageUtils.
 */
package cn.valnovia.mamhao.imageUtils;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageUtils {
	public static File getIndividualCacheDirectory(Context mContext) {
		return StorageUtils.getIndividualCacheDirectory(mContext);
	}
}
