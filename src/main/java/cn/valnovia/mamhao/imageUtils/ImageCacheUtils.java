/*
 * Forms a thin static layer over the ImageLoader singleton: every method forwards to displayImage,
 * loadImage or loadImageSync with one of the ImageOptionsConfiger option sets. Local paths become
 * file URIs through toFileUri. wrap adapts the app's MmHImageLoadingListener to the library's
 * listener and forwards only completion and failure. The loader must have been initialised before
 * the first call.
 */
package cn.valnovia.mamhao.imageUtils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows and loads pictures through Universal Image Loader (set up by the Application through
 * ViewFindUtils.initImageLoader).
 */
public class ImageCacheUtils {

	/**
	 * Uses the middle option set, so a null or empty url shows the middle placeholder instead of
	 * leaving the view blank.
	 */
	public static void showImage(String url, ImageView imageView) {
		showImage(url, imageView, ImageOptionsConfiger.imgOptionsMiddle);
	}

	public static void showImage(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/** Shows a picture file from local storage. */
	public static void showImageBySDcard(String path, ImageView imageView, DisplayImageOptions options) {
		showImage(toFileUri(path), imageView, options);
	}

	/** Shows a drawable of the app given by its resource id as text. */
	public static void showImagebysrc(String resId, ImageView imageView) {
		// Uses the empty options, so no placeholder appears while loading or when the resource
		// cannot be shown.
		showImage("drawable://" + resId, imageView, ImageOptionsConfiger.imgOptionsEmpty);
	}

	/** Loads a picture without showing it; the listener gets the bitmap (its view is null). */
	public static void loadImage(String url, MmHImageLoadingListener listener) {
		// Still caches the bitmap in memory and on disk, because imgOptionsEmpty is built on the
		// same base builder.
		ImageLoader.getInstance().loadImage(url, ImageOptionsConfiger.imgOptionsEmpty, wrap(listener));
	}

	/** Shows the picture in the view and reports the result to the listener. */
	public static void loadImage(String url, ImageView imageView, MmHImageLoadingListener listener) {
		loadImage(url, imageView, ImageOptionsConfiger.imgOptionsEmpty, listener);
	}

	public static void loadImage(String url, ImageView imageView, DisplayImageOptions options,
			MmHImageLoadingListener listener) {
		// A new wrapper is made for each call, so one MmHImageLoadingListener can serve many
		// views; it tells them apart by the URI and view it receives.
		ImageLoader.getInstance().displayImage(url, imageView, options, wrap(listener));
	}

	/** Decodes a local picture file now, on the calling thread; null if it cannot be read. */
	public static Bitmap loadImageSyncbySD(String path) {
		// Blocks until the file is decoded, which makes it a poor fit for the main thread when
		// pictures are large. The path is converted the same way as in showImageBySDcard.
		return ImageLoader.getInstance().loadImageSync(toFileUri(path), ImageOptionsConfiger.imgOptionsEmpty);
	}

	/** The listener every later display without its own listener reports to. */
	public static void setDefaultListener(MmHImageLoadingListener listener) {
		// Replaces any earlier default listener; passing null hands null to the library.
		ImageLoader.getInstance().setDefaultLoadingListener(wrap(listener));
	}

	/**
	 * Null or empty paths come back unchanged, so the options' handling of empty URIs still
	 * applies.
	 */
	private static String toFileUri(String path) {
		if (TextUtils.isEmpty(path) || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	/**
	 * Only completion and failure reach the app's listener. Start and cancel fall to the empty
	 * methods of SimpleImageLoadingListener, and the FailReason is not passed on.
	 */
	private static ImageLoadingListener wrap(final MmHImageLoadingListener listener) {
		if (listener == null) {
			return null;
		}
		return new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.onLoadingFailed(imageUri, view);
			}
		};
	}
}
