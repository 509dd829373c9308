/*
 * Reads image files from disk at reduced size. It first decodes only the bounds to pick a sample
 * size, then decodes for real. getImage also lowers JPEG quality until the result fits a size
 * limit, and getImageThumbnail crops to an exact size. decodeFile, which all of them use, opens
 * and always closes its own stream and returns null when the file cannot be opened.
 */
package cn.valnovia.mamhao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads local pictures scaled down for upload or preview.
 */
public class BitmapUtils {

	/** Longest side, in pixels, a picture read by getImage is scaled to at most. */
	private static final float MAX_SIDE = 1280f;
	/** Largest JPEG size, in KB, getImage keeps. */
	private static final int MAX_KB = 300;

	/**
	 * Reads a picture file sampled down so its longest side is near MAX_SIDE, then compresses it
	 * until its JPEG form is at most MAX_KB. Returns null if the file cannot be decoded.
	 */
	public static Bitmap getImage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Bounds only: fills outWidth and outHeight without loading pixels.
		decodeFile(srcPath, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		int be = 1;
		if (w > h && w > MAX_SIDE) {
			// Example: a 4000x3000 picture gives (int)(4000/1280) = 3 as the sample size. Pictures
			// up to 2559 px on the long side give 1, so they are not sampled down.
			be = (int) (w / MAX_SIDE);
		} else if (w <= h && h > MAX_SIDE) {
			be = (int) (h / MAX_SIDE);
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(be, 1);
		Bitmap bitmap = decodeFile(srcPath, opts);
		if (bitmap == null) {
			return null;
		}
		return compressImage(bitmap);
	}

	/** Lowers JPEG quality in steps of 10 until the picture fits in MAX_KB (quality 10 at least). */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Sizes use whole KB (integer division), so up to 300 KB plus 1023 bytes still counts as
		// fitting. Quality stops at 10 even if the picture is still too large.
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// When the first pass already fits, the same bitmap object is returned unchanged.
		if (quality == 100) {
			return image;
		}
		// Decoded from the compressed bytes, so the returned bitmap shows the JPEG loss. If
		// decoding fails, the original is returned.
		Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return result != null ? result : image;
	}

	/**
	 * A thumbnail of the picture file, cropped to width x height; null if it cannot be decoded
	 * or the size is not positive.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		if (width <= 0 || height <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeFile(imagePath, options);
		int beWidth = options.outWidth / width;
		int beHeight = options.outHeight / height;
		// The smaller ratio keeps both sides at least the target size. For 3000x2000 to 300x300
		// the ratios are 10 and 6, so 6 is used.
		int be = Math.min(beWidth, beHeight);
		options.inSampleSize = be <= 0 ? 1 : be;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		// Scales and center-crops to exactly width x height, and recycles the sampled bitmap, so
		// only the result is usable afterwards.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** Decodes the file through a stream (as decodeFile does, but closing the stream itself). */
	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(path));
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			// A missing file raises FileNotFoundException, which is an IOException, so it returns
			// null instead of throwing.
			return null;
		} finally {
			// Runs on success and failure alike, so the file stream never stays open.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}
}
