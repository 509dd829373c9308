/*
 * Decodes a picture file in two passes, first reading only its size and then decoding it sampled
 * down toward MAX_SIDE. It then hands every pixel to ZXing's MultiFormatReader with TRY_HARDER.
 * One shared instance is created lazily under the class lock. The instance keeps no state between
 * calls, so scans running at the same time do not interfere.
 */
package cn.valnovia.mamhao.mipca;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.valnovia.mamhao.utils.BitmapUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code or barcode from a picture file (the "from photos" path of the scan screen).
 */
public class ScanningImage {

	/** Longest side the picture is decoded at; larger pictures are sampled down. */
	private static final int MAX_SIDE = 1200;

	private static ScanningImage instance;

	public static synchronized ScanningImage getInstance() {
		if (instance == null) {
			instance = new ScanningImage();
		}
		return instance;
	}

	/** The code found in the picture, or null when the file cannot be read or holds none. */
	public Result scanImage(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels; the same
		// options object is then reused for the real decode.
		options.inJustDecodeBounds = true;
		BitmapUtils.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		// Uses integer division: a 3000-pixel longest side gives 2, and the bitmap is decoded at
		// about 1500 pixels. At 1200 or below nothing is sampled.
		options.inSampleSize = longest > MAX_SIDE ? longest / MAX_SIDE : 1;
		Bitmap bitmap = BitmapUtils.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Holds one ARGB int per pixel, row after row, as RGBLuminanceSource expects; a 1200 x 900
		// bitmap costs about 4.3 MB here.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes ZXing search more thoroughly at the cost of time, which is paid once
		// per picture.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (NotFoundException e) {
			// MultiFormatReader reports every failure to find or read a code as NotFoundException,
			// so every miss ends as null.
			return null;
		}
	}
}
