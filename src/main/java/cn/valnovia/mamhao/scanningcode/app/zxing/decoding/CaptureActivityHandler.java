/*
 * Drives one scan session on the UI thread using the message codes listed below. The constructor
 * starts the decode thread and the preview, then asks for the first frame and focus. decode_failed
 * asks for another frame, and decode_succeeded stops asking and passes the Result and thumbnail to
 * the activity. The state field gates this: focus is renewed only in PREVIEW, a restart only
 * happens from SUCCESS, and quitSynchronously moves to DONE and tears everything down.
 */
package cn.valnovia.mamhao.scanningcode.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.mipca.MipcaActivityCapture;
import cn.valnovia.mamhao.scanningcode.app.zxing.camera.CameraManager;
import cn.valnovia.mamhao.scanningcode.app.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.Vector;

/**
 * Runs the scan on the capture screen: starts the preview, keeps the camera focusing, sends
 * frames to the decode thread until one decodes, then hands the result to
 * MipcaActivityCapture.handleDecode. Messages are the R.id values auto_focus, restart_preview,
 * decode_succeeded and decode_failed.
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final MipcaActivityCapture activity;
	private final DecodeThread decodeThread;
	/**
	 * PREVIEW while frames are being decoded, SUCCESS after a result, DONE after
	 * quitSynchronously.
	 */
	private State state;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		// getHandler on this thread blocks until the thread has built its handler, so frame
		// requests never target a missing handler.
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and begin
		// the first scan.
		state = State.SUCCESS;
		// The preview must run before requestPreviewFrame or requestAutoFocus have any effect in
		// CameraManager.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// Focus again while scanning; after a result the camera rests.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			// Only acts after a success. While a scan is running the message is ignored, so no
			// second frame request is queued.
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// Try the next frame.
			state = State.PREVIEW;
			// Each failed frame asks for exactly one new frame, so decoding runs one frame at a
			// time and never piles up.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/** Stops the preview and the decode thread; waits up to half a second for the thread. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		// The quit message ends the decode thread's looper, and with it the thread's run method.
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// Waits at most 500 ms, so a decode still in progress cannot hold up the caller
			// indefinitely.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops results and focus ticks already queued, so nothing reaches the activity after the
		// session ends.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.auto_focus);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			// The frame goes to the decode thread's handler, which decodes it and replies here
			// with decode_succeeded or decode_failed.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			// Clears the points left over from the last scan.
			activity.drawViewfinder();
		}
	}

	/** Shows the points zxing finds while decoding on the viewfinder. */
	private static final class ViewfinderResultPointCallback implements ResultPointCallback {
		private final ViewfinderView viewfinderView;

		ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
			this.viewfinderView = viewfinderView;
		}

		public void foundPossibleResultPoint(ResultPoint point) {
			// The view may be absent, and then points are dropped.
			if (viewfinderView != null) {
				viewfinderView.addPossibleResultPoint(point);
			}
		}
	}
}
