/*
 * Opens the single device camera on a preview surface and hands out one preview frame or one
 * auto-focus result per request to an Android Handler. Requests are one-shot: a request stores the
 * target handler and message code, the camera callback sends one message and clears the handler,
 * and the caller must ask again for the next frame or focus. init must run before get returns
 * anything. openDriver opens and configures the camera, startPreview must come before any request
 * has effect, and stopPreview or closeDriver drops all pending requests. Screen size, preview size
 * and the framing rectangle are worked out once and cached.
 */
package cn.valnovia.mamhao.scanningcode.app.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The device camera for scanning: opens it on a preview surface, hands single preview frames and
 * auto-focus results to a handler, and switches the torch. One instance for the app (init, get).
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/** Delay before the next auto-focus after one ends, in ms. */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * Set once by init and null until then, so get returns null before init.
	 */
	private static CameraManager cameraManager;

	/**
	 * Held for the singleton's whole life, so it is the application context whenever there is one.
	 */
	private final Context context;
	private Camera camera;
	/**
	 * Keeps startPreview and stopPreview from running twice, and makes both request methods do
	 * nothing unless the preview is running.
	 */
	private boolean previewing;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;

	/**
	 * Target of the next preview frame. It is cleared after one delivery and on stopPreview, which
	 * is what makes frame requests one-shot.
	 */
	private Handler previewHandler;
	private int previewMessage;
	/**
	 * Target of the next focus result, cleared after one delivery and on stopPreview.
	 */
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/**
	 * Sends the frame bytes with the chosen preview size as arg1 and arg2. It does nothing while
	 * no size is known or no request is pending.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			if (cameraResolution != null && handler != null) {
				handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
				// Cleared so that frames arriving before the next requestPreviewFrame go nowhere.
				previewHandler = null;
			}
		}
	};

	/**
	 * Delays the result by AUTO_FOCUS_INTERVAL_MS, so a receiver that asks again on every result
	 * focuses at most every 1.5 s.
	 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			Handler handler = autoFocusHandler;
			if (handler != null) {
				handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	private CameraManager(Context context) {
		// Prefers the application context so the static instance keeps no activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void init(Context context) {
		// Later calls are ignored, so the first context passed in stays in use.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * Opens the camera and shows its preview on the surface. Throws IOException when there is no
	 * camera or the surface cannot be used, RuntimeException when the camera is busy or refused.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// Calling this again while the camera is open does nothing, including with a different
		// holder.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No camera");
			}
			try {
				camera.setPreviewDisplay(holder);
				configure(camera);
			} catch (IOException e) {
				// Releasing on failure lets a later openDriver try again from scratch instead of
				// finding a half-set-up camera.
				closeDriver();
				throw e;
			} catch (RuntimeException e) {
				closeDriver();
				throw e;
			}
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Stops the preview first so pending requests are dropped before the camera goes away.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Removes the one-shot callback so no frame is delivered after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame goes to the handler as message what, with arg1 x arg2 its size and obj the bytes. */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			// Replaces any request still pending, so only the last handler and message get the
			// frame.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** Focuses once; the handler then gets message what (obj: success) after a short pause. */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// A camera without auto-focus: ask again later as if it had ended.
				autoFocusHandler = null;
				// Sends false after the same delay as a real result, so a receiver that keeps
				// asking for focus still runs on a 1.5 s rhythm.
				handler.sendMessageDelayed(handler.obtainMessage(message, false), AUTO_FOCUS_INTERVAL_MS);
			}
		}
	}

	/** Torch on. */
	public void openF() {
		setTorch(true);
	}

	/** Torch off. */
	public void stopF() {
		setTorch(false);
	}

	private void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		// When the device lists no flash modes or lacks the wanted one, nothing changes and no
		// error is raised.
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/** The scan frame on screen: centred, 72% of the screen width, as tall as wide. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenResolution();
			// Example for a 1080x1920 screen: width 777, height min(777, 864) = 777, left 151, top
			// (1920-777)/3 = 381. For a 1920x1080 screen the height is capped at 486.
			int width = screen.x * 72 / 100;
			int height = Math.min(width, screen.y * 45 / 100);
			int left = (screen.x - width) / 2;
			int top = (screen.y - height) / 3;
			framingRect = new Rect(left, top, left + width, top + height);
		}
		// Cached after the first call, so later screen changes do not move the frame.
		return framingRect;
	}

	/** The preview size in use, or null before openDriver. */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	/** A luminance source over a whole preview frame (NV21/YUV420SP data, width x height). */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The whole frame, not just the framing rectangle. The final false means no horizontal
		// mirroring.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

	/** True when the screen is taller than wide, so frames (landscape from the sensor) need turning. */
	public boolean isPortrait() {
		Point screen = getScreenResolution();
		return screen.y > screen.x;
	}

	private Point getScreenResolution() {
		// Read once from the display metrics and cached, so isPortrait keeps the answer from its
		// first call.
		if (screenResolution == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenResolution = new Point(dm.widthPixels, dm.heightPixels);
		}
		return screenResolution;
	}

	/** Picks the supported preview size nearest to the screen's (long side first) and turns a portrait preview. */
	private void configure(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Point screen = getScreenResolution();
		int wantLong = Math.max(screen.x, screen.y);
		int wantShort = Math.min(screen.x, screen.y);
		Camera.Size best = null;
		long bestDiff = Long.MAX_VALUE;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				// Compares each size's long and short sides with the screen's. For a 1080x1920
				// screen, 1920x1080 scores 0 and 1280x720 scores 640+360 = 1000. On a tie the
				// first listed size wins.
				long diff = Math.abs(size.width - wantLong) + Math.abs(size.height - wantShort);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			cameraResolution = new Point(best.width, best.height);
		} else {
			// With no size list, keeps the camera's current size, or as a last resort the screen
			// size, so cameraResolution is never null after configure.
			Camera.Size current = parameters.getPreviewSize();
			cameraResolution = current == null ? new Point(wantLong, wantShort) : new Point(current.width, current.height);
		}
		camera.setParameters(parameters);
		if (isPortrait()) {
			// Turns only what is shown on screen. The frame bytes stay landscape, so DecodeHandler
			// rotates them itself.
			camera.setDisplayOrientation(90);
		}
	}
}
