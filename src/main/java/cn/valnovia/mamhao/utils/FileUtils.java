/*
 * Supplies a folder for upload pictures and shrinks a bitmap before upload. The bitmap is scaled
 * so its longer side fits MAX_SIDE, then round-tripped through JPEG at quality 80, so the returned
 * bitmap carries that compression.
 */
package cn.valnovia.mamhao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Files for pictures the app prepares for upload.
 */
public class FileUtils {

	/** Longest side, in pixels, comp scales a picture down to. */
	private static final float MAX_SIDE = 800f;

	/**
	 * The folder compressed upload pictures are written to (MamaHao/images on external storage,
	 * or in the system temp folder when that is not writable); created if missing.
	 */
	public static String getImageFolder() {
		File dir = new File(Environment.getExternalStorageDirectory(), "MamaHao/images");
		// The temp folder is used only when the external folder is missing and mkdirs cannot
		// create it.
		if (!dir.exists() && !dir.mkdirs()) {
			dir = new File(System.getProperty("java.io.tmpdir"), "MamaHao/images");
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Scales a picture so its longest side is at most MAX_SIDE and re-encodes it as JPEG at
	 * quality 80. Returns the input when it is null or already small.
	 */
	public static Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		float longest = Math.max(w, h);
		Bitmap scaled = image;
		if (longest > MAX_SIDE) {
			// Example: 1600x1200 gives ratio 0.5 and an 800x600 bitmap; Math.max(1, …) keeps a
			// very thin side from truncating to 0 pixels.
			float ratio = MAX_SIDE / longest;
			scaled = Bitmap.createScaledBitmap(image, Math.max(1, (int) (w * ratio)),
					Math.max(1, (int) (h * ratio)), true);
		}
		// Even a picture within the limit is encoded and decoded here; the un-decoded bitmap comes
		// back only when decoding yields null.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return result != null ? result : scaled;
	}
}
