/*
 * Draws the scanner overlay on top of the camera preview. onDraw shades the area outside the
 * frame, draws eight bars forming the four corner marks, moves a two-pixel line one step down the
 * frame, and plots the recent points the decoder reported. It then schedules its own redraw of the
 * frame area every 20 ms, which drives the animation. Points arrive from the decode thread into a
 * list guarded by its own lock, and drawing works on a copy.
 */
package cn.valnovia.mamhao.scanningcode.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.valnovia.mamhao.scanningcode.app.zxing.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything outside the scan frame, marks the frame's
 * corners, sweeps a scan line through it and shows the points the decoder is finding. The frame
 * is the one the capture screen sets with setIsOnDraw, else the camera's default frame.
 */
public final class ViewfinderView extends View {

	/**
	 * Milliseconds between redraws of the frame area, which sets the scan line's speed.
	 */
	private static final long ANIMATION_DELAY = 20L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFFFF4D61;
	private static final int LASER_COLOR = 0xFFFF4D61;
	private static final int POINT_COLOR = 0xC0FFBD21;
	/**
	 * Oldest points are dropped beyond this many, so the overlay shows only recent finds.
	 */
	private static final int MAX_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private final int cornerLength;
	private final int cornerWidth;
	private Rect frame;
	/**
	 * When false, onDraw draws nothing and schedules no further redraw.
	 */
	private boolean isOnDraw = true;
	/**
	 * -1 is above any frame, so the first draw starts the line at the frame's top.
	 */
	private int laserTop = -1;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes in dp scaled to pixels. At density 3.0, corners are 54 px long and 12 px thick.
		cornerLength = (int) (18 * density);
		cornerWidth = (int) (4 * density);
	}

	/** Whether to draw the frame, and the frame to draw (in this view's coordinates). */
	public void setIsOnDraw(boolean isOnDraw, Rect frame) {
		this.isOnDraw = isOnDraw;
		this.frame = frame;
		// A null frame falls back to CameraManager's framing rectangle.
		invalidate();
	}

	/** Redraws the viewfinder afresh, without the points of the last scan. */
	public void drawViewfinder() {
		synchronized (possibleResultPoints) {
			possibleResultPoints.clear();
		}
		invalidate();
	}

	/** Called from the decode thread with a point found in the current frame. */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > MAX_POINTS) {
				possibleResultPoints.remove(0);
			}
		}
		// postInvalidate rather than invalidate, because this runs off the UI thread.
		postInvalidate();
	}

	private Rect currentFrame() {
		if (frame != null) {
			return frame;
		}
		CameraManager manager = CameraManager.get();
		// Null before CameraManager.init, in which case onDraw draws nothing.
		return manager == null ? null : manager.getFramingRect();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = currentFrame();
		if (!isOnDraw || frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four bands around the frame: full-width strips above and below, and side strips level
		// with the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
		canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

		// The scan line moves down the frame and starts again at its top.
		if (laserTop < frame.top || laserTop > frame.bottom - cornerWidth) {
			laserTop = frame.top;
		} else {
			// The step is 1% of the frame height, at least 1 px. A 777 px frame moves 7 px every
			// 20 ms, about 2.2 s per sweep.
			laserTop += Math.max(1, frame.height() / 100);
		}
		paint.setColor(LASER_COLOR);
		canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + 2, paint);

		drawResultPoints(canvas);

		// Redraws only the frame's rectangle. The mask and points outside it are repainted only
		// when something else invalidates the whole view.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** Points are in decoded-frame pixels: scaled to this view, whose size the frame fills. */
	private void drawResultPoints(Canvas canvas) {
		List<ResultPoint> points;
		synchronized (possibleResultPoints) {
			if (possibleResultPoints.isEmpty()) {
				return;
			}
			// Copied under the lock so drawing does not hold it while the decode thread adds
			// points.
			points = new ArrayList<ResultPoint>(possibleResultPoints);
		}
		CameraManager manager = CameraManager.get();
		Point resolution = manager == null ? null : manager.getCameraResolution();
		if (resolution == null) {
			return;
		}
		// In portrait, frames were rotated before decoding, so the decoded image is the preview's
		// height wide and width tall.
		int frameW = manager.isPortrait() ? resolution.y : resolution.x;
		int frameH = manager.isPortrait() ? resolution.x : resolution.y;
		// Example: a 1920x1080 preview on a portrait 1080x2160 view gives scaleX 1.0 and scaleY
		// 1.125.
		float scaleX = getWidth() / (float) frameW;
		float scaleY = getHeight() / (float) frameH;
		paint.setColor(POINT_COLOR);
		for (ResultPoint point : points) {
			canvas.drawCircle(point.getX() * scaleX, point.getY() * scaleY, cornerWidth, paint);
		}
	}
}
