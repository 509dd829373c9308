/*
 * Runs on DecodeThread's looper. It receives decode messages carrying the preview bytes and size,
 * decodes them with a reused MultiFormatReader, and replies to the activity's handler. quit stops
 * that looper. On a portrait screen the frame's luminance plane is rotated first, so the decoded
 * image, and the result points reported through the hints, match what the user sees.
 */
package cn.valnovia.mamhao.scanningcode.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.mipca.MipcaActivityCapture;
import cn.valnovia.mamhao.scanningcode.app.zxing.camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * Decodes preview frames on the decode thread and reports to the activity's handler:
 * decode_succeeded with the Result (and a thumbnail of the frame under "barcode_bitmap"), or
 * decode_failed.
 */
final class DecodeHandler extends Handler {

	private final MipcaActivityCapture activity;
	/**
	 * Reused for every frame and reset after each one, so each decode starts without state from
	 * the previous frame.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(MipcaActivityCapture activity, Hashtable<DecodeHintType, Object> hints) {
		this.activity = activity;
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			// Ends Looper.loop in DecodeThread.run, which ends the thread.
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		CameraManager cameraManager = CameraManager.get();
		if (cameraManager.isPortrait()) {
			// Frames come landscape from the sensor: turn them a quarter for a portrait screen.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates 90 degrees clockwise: pixel (x, y) goes to row x, column height-1-y.
					// For width 4 and height 2, pixel (0,0) lands at index 1, the end of the new
					// first row.
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			// The rotated image is height wide and width tall, so the sizes swap before building
			// the source.
			int tmp = width;
			width = height;
			height = tmp;
			data = rotated;
		}
		Result rawResult = null;
		PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// Nothing readable in this frame.
		} finally {
			// Runs whether or not decoding succeeded, so the next frame starts clean.
			multiFormatReader.reset();
		}
		Handler target = activity.getHandler();
		// No reply is sent once the activity has no handler.
		if (target == null) {
			return;
		}
		if (rawResult != null) {
			Message message = Message.obtain(target, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The thumbnail comes from the same source that was decoded, so on a portrait screen
			// it is rotated too.
			bundle.putParcelable(DecodeThread.BARCODE_BITMAP, thumbnail(source));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(target, R.id.decode_failed).sendToTarget();
		}
	}

	private static Bitmap thumbnail(PlanarYUVLuminanceSource source) {
		int[] pixels = source.renderThumbnail();
		int w = source.getThumbnailWidth();
		int h = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The pixel array's stride equals the thumbnail width, since the array holds exactly w*h
		// pixels.
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
