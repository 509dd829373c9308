/*
 * Runs a Looper thread that owns the DecodeHandler, so decoding stays off the UI thread. The
 * constructor builds the zxing hints: formats, optional character set and optional point callback.
 * run then creates the handler on this thread and releases a latch. getHandler waits on that
 * latch, so callers on other threads can use it right after start without seeing null.
 */
package cn.valnovia.mamhao.scanningcode.app.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import cn.valnovia.mamhao.mipca.MipcaActivityCapture;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread preview frames are decoded on, with its own looper and DecodeHandler.
 */
final class DecodeThread extends Thread {

	/**
	 * Bundle key under which DecodeHandler stores the thumbnail and CaptureActivityHandler reads
	 * it.
	 */
	public static final String BARCODE_BITMAP = "barcode_bitmap";

	private final MipcaActivityCapture activity;
	/**
	 * Hashtable does not accept null values, hence the null checks before each optional put.
	 */
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	/**
	 * Counted down once when the handler exists. Every later getHandler returns at once.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	/**
	 * @param decodeFormats the formats to look for; null or empty means QR codes and the common
	 *                      product and industrial barcodes
	 * @param characterSet  the text encoding of QR codes, or null to let zxing guess
	 */
	DecodeThread(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.activity = activity;
		Vector<BarcodeFormat> formats = decodeFormats;
		if (formats == null || formats.isEmpty()) {
			// Used when the caller gives no formats. The reader then tries only these formats.
			formats = new Vector<BarcodeFormat>(EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
					BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128,
					BarcodeFormat.CODE_39, BarcodeFormat.ITF, BarcodeFormat.DATA_MATRIX));
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		if (resultPointCallback != null) {
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		}
	}

	/** The decode handler, once the thread has made it. */
	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// Restores the interrupt flag. The handler returned can then still be null if it was
			// not made yet.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare, so it is tied to this thread's looper and its messages run
		// here.
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		// Blocks until DecodeHandler receives quit.
		Looper.loop();
	}
}
