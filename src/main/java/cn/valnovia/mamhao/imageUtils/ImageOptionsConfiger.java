/*
 * Builds every display option set from one base builder. That builder caches in memory and on
 * disk, follows EXIF rotation, samples large pictures down by whole-number factors, and decodes to
 * RGB_565, which takes 2 bytes per pixel instead of 4 but has no alpha. The shared option sets are
 * static fields built once when the class loads; the factory methods only add placeholders.
 * getCompressImgUrl appends a resize request to URLs on the image server so that a smaller file is
 * downloaded.
 */
package cn.valnovia.mamhao.imageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.valnovia.mamhao.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options for Universal Image Loader, one per kind of picture, and the URL of a picture
 * resized by the image server.
 */
public class ImageOptionsConfiger {

	/** Small pictures (list thumbnails), with the small placeholder. */
	public static DisplayImageOptions imgOptionsSmall = getImageOptions(R.drawable.default_img_small);
	/** Middle-sized pictures (goods cells), with the middle placeholder. */
	public static DisplayImageOptions imgOptionsMiddle = getImageOptions(R.drawable.default_img_middle);
	/** Large pictures (banners, full screen), with the large placeholder. */
	public static DisplayImageOptions imgOptionsBig = getImageOptions(R.drawable.default_img_big);
	/** Chat group icons. */
	public static DisplayImageOptions imgOptionsGroup = getImageOptions(R.drawable.default_image);
	/** Mothers' avatars. */
	public static DisplayImageOptions imgOptionsMam = getImageOptions(R.drawable.icon_default_mam);
	/** No placeholder at all: the view keeps what it shows until the picture arrives. */
	public static DisplayImageOptions imgOptionsEmpty = getImageOptionsNoDefaultPic();

	/** Options showing resId while loading, for an empty URL and on failure. */
	public static DisplayImageOptions getImageOptions(int resId) {
		// The same resId is used for all three states, so loading, empty and failed pictures look
		// identical.
		return baseBuilder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).build();
	}

	/** Options showing resId for an empty URL and on failure, and nothing while loading. */
	public static DisplayImageOptions getImageOptionsNload(int resId) {
		// With no loading image, a recycled view keeps its previous picture until the new one
		// arrives or fails.
		return baseBuilder().showImageForEmptyUri(resId).showImageOnFail(resId).build();
	}

	/** Options without any placeholder. */
	public static DisplayImageOptions getImageOptionsNoDefaultPic() {
		return baseBuilder().build();
	}

	/**
	 * Returns a new builder on each call, so adding a placeholder to one option set never changes
	 * another.
	 */
	private static DisplayImageOptions.Builder baseBuilder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * The URL of the picture resized to width x height at the JPEG quality (1-100), in the image
	 * server's "@1e_{w}w_{h}h_0c_0i_0o_{q}q_1x.jpg" form. Only pictures on the app's image hosts
	 * (OssUpImageConfiger) can be resized, and a URL already carrying a "@" request is kept; any
	 * other URL is returned unchanged.
	 */
	public static String getCompressImgUrl(Context context, String url, int width, int height, int quality) {
		// Example: a picture on the image host with width 200, height 100 and quality 80 gets
		// "@1e_200w_100h_0c_0i_0o_80q_1x.jpg" appended. A width or height of 0 or less returns url
		// unchanged.
		if (!canResize(url) || width <= 0 || height <= 0) {
			return url;
		}
		return url + "@1e_" + width + "w_" + height + "h_0c_0i_0o_" + clampQuality(quality) + "q_1x.jpg";
	}

	/** As above, resizing by width only and keeping the picture's proportions. */
	public static String getCompressImgUrl(Context context, String url, int width, int quality) {
		// Example: width 300 with quality 150 gives "@300w_0c_0i_0o_100q_1x.jpg", because the
		// quality is clamped to 100.
		if (!canResize(url) || width <= 0) {
			return url;
		}
		return url + "@" + width + "w_0c_0i_0o_" + clampQuality(quality) + "q_1x.jpg";
	}

	private static boolean canResize(String url) {
		// Tests for emptiness first, so a null url never reaches OssUpImageConfiger.isContain or
		// contains.
		return !TextUtils.isEmpty(url) && OssUpImageConfiger.isContain(url) && !url.contains("@");
	}

	private static int clampQuality(int quality) {
		// Clamps into 1..100: 0 or any negative value becomes 1, and anything above 100 becomes
		// 100.
		return Math.max(1, Math.min(100, quality));
	}
}
