/*
 * Draws the view's drawable as a filled circle centred in the padded area, and never calls
 * super.onDraw. A ColorDrawable is painted in its colour. Any other drawable is turned into a
 * bitmap and centre-cropped onto the circle through a BitmapShader. setCircleStyle stores a ring
 * width and colour, and onDraw strokes that ring just outside the picture, still inside the same
 * bounds.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView showing its picture cropped to a circle (centre crop), with an optional ring around it.
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderWidth;
	private int borderColor;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/** A ring of borderWidth px in borderColor around the picture (0 for none). */
	public void setCircleStyle(int borderWidth, int borderColor) {
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// The ring is taken out of the radius so picture and ring together fit min(w, h). For
		// example, a 100x80 content area with a 4 px ring gives a picture radius of 80/2 - 4 = 36.
		float radius = Math.min(w, h) / 2f - borderWidth;
		if (drawable instanceof ColorDrawable) {
			// The shader set by an earlier bitmap draw is cleared here, or it would paint over the
			// solid colour.
			bitmapPaint.setShader(null);
			bitmapPaint.setColor(((ColorDrawable) drawable).getColor());
			canvas.drawCircle(cx, cy, radius, bitmapPaint);
		} else {
			Bitmap bitmap = toBitmap(drawable);
			if (bitmap == null) {
				return;
			}
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// centre crop the bitmap onto the circle's square
			float size = radius * 2;
			// The larger of the two ratios makes the bitmap cover the whole square and crops the
			// longer side. A 200x100 bitmap on a 72 px square scales by max(0.36, 0.72) = 0.72 to
			// 144x72, then the translation centres it on (cx, cy).
			float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
			shaderMatrix.reset();
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius, bitmapPaint);
		}
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so radius + borderWidth/2 makes the ring run from
			// the picture's edge out to radius + borderWidth, the edge of the area.
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			// A drawable that reports no intrinsic size is rendered into a 2x2 bitmap, which the
			// shader matrix then scales up to the circle.
			w = h = 2;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return bitmap;
	}
}
