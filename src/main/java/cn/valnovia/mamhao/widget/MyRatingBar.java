/*
 * Draws a horizontal row of star ImageViews showing a fractional score, which can also be set by
 * touch. Construction reads size, spacing, star count, score and edit flag from styled attributes
 * along with an array of image resources, builds the stars and applies the score; the size, count
 * and spacing setters rebuild the row and reapply the stored score. Images come from resIds, where
 * index 2 is a filled star, 1 the partial one and 0 an empty one, so the array needs at least
 * three entries. In edit mode each touch maps its x position to a whole or half score.
 */
package cn.valnovia.mamhao.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovia.mamhao.R;

import com.easemob.util.DensityUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyRatingBar extends LinearLayout {

	private int numStars = 5;
	private int itemSize;
	private int interval;
	private float score;
	private boolean isedit;

	private int[] resIds;

	float endX = 0;

	public MyRatingBar(Context context) {
		this(context, null);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs, defStyle);
	}

	private void initViews(Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.myRatingBar, defStyle, 0);
		setOrientation(LinearLayout.HORIZONTAL);
		// Without a sections array (a bar made in code, say) the store pages' stars are used.
		int res_sections_id = ta.getResourceId(4, R.array.store_rating_stars);
		// An id of 0 builds no stars and leaves resIds null.
		if (res_sections_id > 0) {
			TypedArray ar = context.getResources().obtainTypedArray(res_sections_id);
			int len = ar.length();
			int[] resIds = new int[len];
			for (int i = 0; i < len; i++) {
				resIds[i] = ar.getResourceId(i, 0);
			}
			ar.recycle();
			initRatingBar(context, ta, resIds);
		}
		ta.recycle();
	}

	private void initRatingBar(Context context, TypedArray ta, int[] resIds) {
		this.resIds = resIds;
		// Styleable indexes as used here: 0 item size, 1 star count, 2 score, 3 interval, 4 image
		// array, 5 edit flag; size and interval default to 10sp converted to pixels.
		interval = (int) ta.getDimension(3, DensityUtil.sp2px(context, 10));
		numStars = ta.getInt(1, 5);
		score = ta.getFloat(2, 5);
		isedit = ta.getBoolean(5, false);
		itemSize = (int) ta.getDimension(0, DensityUtil.sp2px(context, 10));
		for (int i = 0; i < numStars; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setTag(i);
			LinearLayout.LayoutParams params = new LayoutParams(itemSize, itemSize);
			// Only stars after the first get the left margin, so the gaps fall between stars.
			if (i != 0)
				params.leftMargin = interval;
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(resIds[2]);
			imageView.setLayoutParams(params);
			addView(imageView);
		}
		setRating(score);
	}

	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
		initView(numStars, itemSize, interval);
		setRating(score);
	}

	public void setNumStars(int numStars) {
		this.numStars = numStars;
		initView(numStars, itemSize, interval);
		setRating(score);
	}

	public void setInterval(int interval) {
		this.interval = interval;
		initView(numStars, itemSize, interval);
		setRating(score);
	}

	public void setIsedit(boolean isedit) {
		this.isedit = isedit;
	}

	private void initView(int numStars, int itemSize, int interval) {
		removeAllViewsInLayout();
		LinearLayout.LayoutParams params = new LayoutParams(itemSize, itemSize);
		for (int i = 0; i < numStars; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setTag(i);
			if (i != 0)
				params.leftMargin = interval;
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setImageResource(resIds[2]);
			imageView.setLayoutParams(params);
			addView(imageView);
		}
	}

	public void setRating(float score) {
		this.score = score;
		// The listener and the field both get the score as passed, before the rounding below.
		if (ratingChange!=null) {
			ratingChange.ratingScoreChange(score);
		}
		// With 5 stars: 3.0 fills three; 3.7 has tenths digit 7, rounds up to 4 and fills four;
		// 3.5 or 3.2 fills three and shows the partial image on the fourth; the rest stay empty.
		if (isInteger(score) || isMoreSelf(score)) {
			if (isMoreSelf(score)) {
				score = (int) score + 1;
			}
			for (int i = 0; i < numStars; i++) {
				if (i > numStars) {
				}
				else if (i < (int) score)
					((ImageView) getChildAt(i)).setImageResource(resIds[2]);
				else {
					((ImageView) getChildAt(i)).setImageResource(resIds[0]);
				}
			}
		} else if (score > (int) score) {
			for (int i = 0; i < numStars; i++) {
				if (i > numStars) {
				} else if (i < (int) score) {
					((ImageView) getChildAt(i)).setImageResource(resIds[2]);
				} else if (i == (int) score) {
					((ImageView) getChildAt(i)).setImageResource(resIds[1]);
				} else
					((ImageView) getChildAt(i)).setImageResource(resIds[0]);
			}
		}
	}

	private boolean isMoreSelf(float score) {
		// Checks the tenths digit: 3.7 gives 37 % 10 = 7, so true; 3.5 gives 5, so false.
		if (score * 10 % 10 > 5) {
			return true;
		}
		return false;
	}

	private boolean isInteger(float score) {
		int sSore = (int) score;
		// Scaling by 100 leaves the test unchanged: any nonzero fractional part returns false.
		if (Math.abs((sSore - score) * 100) > 0)
			return false;
		else
			return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		// While editable, every event rescores from its x and is consumed; otherwise returning
		// false leaves the touch unhandled here.
		if (isedit) {
			endX = event.getX();

			changeRating();
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/** 星星评分改变 */
	private void changeRating() {
		// A touch at or left of the start gives 0, and one past the right edge gives the full
		// count; the loop handles the rest.
		if (endX <= 0)
			setRating(0);
		else {
			if (endX > getWidth())
				setRating(numStars);
			else {
				for (int i = 0; i < numStars; i++) {
					// The first boundary (i+1)*width/numStars at or past the touch picks the value,
					// so the result lies in 0.5 to numStars.
					if (endX <= (float) getWidth() * (i + 1) / numStars) {
						if (isSelf(i + 1))
							setRating(i + 0.5f);
						else
							setRating(i + 1);
						break;
					}
				}
			}
		}
	}

	private boolean isSelf(int position) {
		float result = (float) getWidth() * position / numStars - endX;
		// Half a star is chosen when the touch is more than half a star width before the boundary.
		// For example, with width 100 and 5 stars, a touch at 45 gives boundary 60, a gap of 15 >
		// 10, and a rating of 2.5.
		return result > getLevel() / 2 ? true : false;
	}

	/**
	 * One star slot as the touch mapping sees it: the view width split evenly by star count.
	 */
	private float getLevel() {
		return (float) getWidth() / numStars;
	}

	public MyRatingChange ratingChange;

	public void setRatingChange(MyRatingChange ratingChange) {
		this.ratingChange = ratingChange;
	}

	public interface MyRatingChange {

		public void ratingScoreChange(float score);

	}

}
