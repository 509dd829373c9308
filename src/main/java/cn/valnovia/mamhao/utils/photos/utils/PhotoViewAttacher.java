/*
 * Draws the ImageView through a matrix built from two parts: mBaseMatrix fits the drawable to the
 * view, mSuppMatrix holds the user's zoom and pan, and getDrawMatrix combines them. Touches go to
 * a platform GestureDetector for taps and double taps, and to ScaleDragDetector for drags, flings
 * and pinches, which call back onDrag, onFling and onScale. Each of these edits mSuppMatrix and
 * ends in checkAndDisplayMatrix, which moves the picture back within the view's bounds before
 * setting the image matrix. A layout change or update() rebuilds the fit and resets the zoom.
 */
package cn.valnovia.mamhao.utils.photos.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import cn.valnovia.mamhao.utils.photos.utils.gestures.GestureDetector;
import cn.valnovia.mamhao.utils.photos.utils.gestures.OnGestureListener;

/**
 * Adds pinch zoom, drag, fling, double-tap zoom and tap callbacks to an ImageView. The picture is
 * first fitted and centred in the view; zoom goes from 1x (fitted) to MAX_SCALE. Call update()
 * after the view gets a new drawable.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		View.OnLayoutChangeListener {

	/**
	 * Scales are relative to the fitted picture, not to the drawable's own pixels.
	 */
	public static final float MIN_SCALE = 1.0f;
	public static final float MID_SCALE = 2.0f;
	public static final float MAX_SCALE = 3.0f;

	/**
	 * Tap on the view; x and y are the tap's place as fractions (0..1) of the picture, or -1 when
	 * the tap is beside it.
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	/** Fits the drawable into the view. */
	private final Matrix mBaseMatrix = new Matrix();
	/** The user's zoom and pan on top of the fit. */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * A reused buffer that getDrawMatrix overwrites on each call.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Shared by every getDisplayRect call, so a rect that was returned changes at the next call.
	 */
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];

	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private OnPhotoTapListener mPhotoTapListener;
	private FlingRunnable mCurrentFling;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		// Needed for setImageMatrix to take effect.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		Context context = imageView.getContext();
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return onSingleTap(e);
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						// Double taps cycle from 1x to 2x to 3x and back to 1x; any scale from 3
						// up returns to 1.
						float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
						setScale(target, e.getX(), e.getY());
						return true;
					}
				});
		// If the view is not laid out yet, its size is zero, so this shows the identity matrix and
		// onLayoutChange fits the picture later.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Fits the current drawable again and drops any zoom and pan. */
	public void update() {
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		updateBaseMatrix(mImageView.getDrawable());
	}

	/** The zoom relative to the fitted picture. */
	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// The length of the x scale and y skew, which equals MSCALE_X because only scale and
		// translate are ever applied.
		return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
				+ mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
	}

	/** Zooms to scale (clamped to MIN_SCALE..MAX_SCALE) about the point (focalX, focalY) of the view. */
	private void setScale(float scale, float focalX, float focalY) {
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		// postScale multiplies, so the wanted scale is divided by the current one; going from 2x
		// to 3x posts 1.5 about the tap point.
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focalX, focalY);
		checkAndDisplayMatrix();
	}

	/** Where the picture is drawn in the view, or null without a drawable. */
	private RectF getDisplayRect() {
		return getDisplayRect(getDrawMatrix());
	}

	// ---------- touch ----------

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			// Without a drawable, touches are not consumed and pass on to the view's other
			// handlers.
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			ViewParent parent = v.getParent();
			if (parent != null) {
				// Stops a parent such as a ViewPager from taking the gesture; onDrag hands it back
				// at the picture's edge.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			cancelFling();
		}
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		// Both detectors see every event, and every event is consumed.
		return true;
	}

	private boolean onSingleTap(MotionEvent e) {
		if (mPhotoTapListener == null) {
			return false;
		}
		RectF rect = getDisplayRect();
		if (rect != null && rect.contains(e.getX(), e.getY())) {
			// Example: rect left 50 and width 400 with a tap at x 150 gives x = 0.25.
			float x = (e.getX() - rect.left) / rect.width();
			float y = (e.getY() - rect.top) / rect.height();
			mPhotoTapListener.onPhotoTap(mImageView, x, y);
			return true;
		}
		// A tap beside the picture is reported too, at (-1, -1).
		mPhotoTapListener.onPhotoTap(mImageView, -1f, -1f);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// During a pinch, finger movement belongs to the zoom.
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		// At the picture's edge, let the parent (e.g. a ViewPager) take the gesture.
		RectF rect = getDisplayRect();
		ViewParent parent = mImageView.getParent();
		if (parent != null && rect != null) {
			int viewWidth = viewWidth();
			// The left edge is at or past the view's left (with 0.5 px slack) while the finger
			// moves right by at least 1 px; the right case mirrors it.
			boolean atLeft = rect.left >= -0.5f && dx >= 1f;
			boolean atRight = rect.right <= viewWidth + 0.5f && dx <= -1f;
			if (atLeft || atRight) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		mCurrentFling = new FlingRunnable(mImageView.getContext());
		// The view's content size is passed, so the scroll range ends where a picture edge meets
		// the view's edge.
		mCurrentFling.fling(viewWidth(), viewHeight(), (int) velocityX, (int) velocityY);
		mImageView.post(mCurrentFling);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Goes ahead unless the scale is already at MAX and still growing, or at MIN and still
		// shrinking.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
			// Example: at 2.8x a factor of 1.2 would give 3.36, which is clamped to 3, so 3 / 2.8
			// is posted.
			float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
			float factor = target / scale;
			mSuppMatrix.postScale(factor, factor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a real change in bounds refits, and the refit drops any zoom and pan.
		if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
			updateBaseMatrix(mImageView.getDrawable());
		}
	}

	// ---------- matrices ----------

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// Base first, then supp, so zoom and pan act in view coordinates on the picture that is
		// already fitted.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private void checkAndDisplayMatrix() {
		if (checkMatrixBounds()) {
			mImageView.setImageMatrix(getDrawMatrix());
		}
	}

	/** Keeps the picture centred when smaller than the view and its edges outside when larger. */
	private boolean checkMatrixBounds() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return false;
		}
		float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;
		int viewHeight = viewHeight();
		// Example: with the view 800 high and the picture 600 high at top 50, deltaY = 100 - 50 =
		// 50, which centres it at top 100.
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			// A taller picture leaves no gap: a top edge at 20 moves up by 20, and a bottom edge
			// short of the view's bottom moves down to meet it.
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		int viewWidth = viewWidth();
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		return true;
	}

	private void updateBaseMatrix(Drawable d) {
		// Both matrices are reset, so any zoom and pan are lost.
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		// With no drawable size or a view that is not laid out, the identity matrix is shown.
		if (d == null || viewWidth() <= 0 || viewHeight() <= 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			mImageView.setImageMatrix(getDrawMatrix());
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth(), viewHeight());
		// CENTER keeps the aspect ratio: a 1000 x 500 drawable in a 400 x 800 view scales by 0.4
		// to 400 x 200 and sits 300 from the top.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private int viewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int viewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private void cancelFling() {
		if (mCurrentFling != null) {
			mCurrentFling.cancel();
			mCurrentFling = null;
		}
	}

	/**
	 * Moves the picture on after a fling until the scroller stops. Velocities come in scroll
	 * direction (the detector negates the finger's), as the scroller wants them.
	 */
	private class FlingRunnable implements Runnable {
		private final OverScroller mScroller;
		private int mCurrentX, mCurrentY;

		FlingRunnable(Context context) {
			mScroller = new OverScroller(context);
		}

		void cancel() {
			mScroller.forceFinished(true);
		}

		void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			// Scroller positions are how far the picture's left and top edges lie beyond the
			// view's, so rect.left -120 gives startX 120.
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			// A picture no wider than the view gets a range of 0, so it cannot move that way.
			int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
			int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
			mCurrentX = startX;
			mCurrentY = startY;
			// The scroller is started unless the picture already sits at the far end of both
			// ranges.
			if (startX != maxX || startY != maxY) {
				mScroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY);
			}
		}

		@Override
		public void run() {
			// A scroller that was never started counts as finished, so the runnable stops at once.
			if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
				return;
			}
			int newX = mScroller.getCurrX();
			int newY = mScroller.getCurrY();
			// Moving the scroll position forward moves the picture the other way, so the old
			// position minus the new one is posted.
			mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
			checkAndDisplayMatrix();
			mCurrentX = newX;
			mCurrentY = newY;
			mImageView.postOnAnimation(this);
		}
	}

	/** Turns touch events into drag, fling and pinch callbacks (the gestures package's detector). */
	private static class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector mScaleDetector;
		private final float mTouchSlop;
		private final float mMinimumVelocity;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		private float mLastTouchX, mLastTouchY;
		private boolean mIsDragging;
		private int mActivePointerId = -1;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			// The platform's touch slop and minimum fling speed, scaled to the screen density.
			mTouchSlop = configuration.getScaledTouchSlop();
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float factor = detector.getScaleFactor();
					// Factors that are not finite are dropped so the matrix does not take NaN or
					// infinity.
					if (Float.isNaN(factor) || Float.isInfinite(factor)) {
						return false;
					}
					if (mListener != null) {
						mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
					}
					return true;
				}
			});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector goes first so that isScaling() is current when onDrag checks it.
			mScaleDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mActivePointerId = ev.getPointerId(0);
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mLastTouchX = ev.getX();
				mLastTouchY = ev.getY();
				mIsDragging = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				// If the active pointer is missing from the event, index 0 is used.
				int index = Math.max(0, ev.findPointerIndex(mActivePointerId));
				float x = ev.getX(index), y = ev.getY(index);
				float dx = x - mLastTouchX, dy = y - mLastTouchY;
				if (!mIsDragging) {
					// A drag starts only once the finger has moved the touch slop from the down
					// point, and that first step is reported whole.
					mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mIsDragging) {
					if (mListener != null) {
						mListener.onDrag(dx, dy);
					}
					mLastTouchX = x;
					mLastTouchY = y;
					if (mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
					}
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				int index = ev.getActionIndex();
				if (ev.getPointerId(index) == mActivePointerId) {
					// When the active finger lifts, the other of the first two pointers takes
					// over, and its position becomes the reference so the picture does not jump.
					int newIndex = index == 0 ? 1 : 0;
					mActivePointerId = ev.getPointerId(newIndex);
					mLastTouchX = ev.getX(newIndex);
					mLastTouchY = ev.getY(newIndex);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (mIsDragging && mVelocityTracker != null) {
					mLastTouchX = ev.getX();
					mLastTouchY = ev.getY();
					mVelocityTracker.addMovement(ev);
					// 1000 gives velocities in pixels per second.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
					// A fling needs either axis at or above the minimum speed.
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
						mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
					}
				}
				recycle();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycle();
				break;
			default:
				break;
			}
			return true;
		}

		private void recycle() {
			mActivePointerId = -1;
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
		}
	}
}
