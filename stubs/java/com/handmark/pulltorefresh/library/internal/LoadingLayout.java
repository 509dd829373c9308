// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, the app's customised fork):
// the refresh indicator shown above (header) or below (footer) the refreshable view: an icon, the fork's
// own icon and a label that follows the state (pull, release, refreshing). Built in code, without the
// library's resources.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * The library's LoadingLayout is abstract and turns its image as the user pulls (onPull); this
 * concrete stub has no onPull, so its icon only spins while refreshing.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final ImageView headImage;
	private final ImageView iconImage;
	private final TextView label;
	private final TextView subLabel;

	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;
	private int headIconVisibility = View.VISIBLE;
	private boolean rotateIcon = true;
	private boolean normalIcon;
	private int loadingIconResId;
	private int pullIconResId;
	private boolean refreshing;
	private boolean release;

	/** @param header true for the indicator above the view (pull down), false for the one below (pull up). */
	public LoadingLayout(Context context, boolean header) {
		super(context);
		pullLabel = header ? "下拉刷新" : "上拉加载更多";
		releaseLabel = header ? "松开刷新" : "松开加载更多";
		refreshingLabel = header ? "正在刷新..." : "正在加载...";

		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.HORIZONTAL);
		inner.setGravity(Gravity.CENTER);
		inner.setPadding(pad, pad, pad, pad);
		headImage = new ImageView(context);
		iconImage = new ImageView(context);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		label = new TextView(context);
		subLabel = new TextView(context);
		subLabel.setVisibility(View.GONE);
		texts.addView(label);
		texts.addView(subLabel);
		inner.addView(headImage);
		inner.addView(iconImage);
		inner.addView(texts);
		addView(inner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		reset();
	}

	public void reset() {
		refreshing = false;
		release = false;
		label.setText(pullLabel);
		showIcons(pullIconResId);
	}

	public void pullToRefresh() {
		refreshing = false;
		release = false;
		label.setText(pullLabel);
		showIcons(pullIconResId);
	}

	public void releaseToRefresh() {
		refreshing = false;
		release = true;
		label.setText(releaseLabel);
		showIcons(pullIconResId);
	}

	public void refreshing() {
		refreshing = true;
		release = false;
		label.setText(refreshingLabel);
		showIcons(loadingIconResId);
	}

	/** The fork's: show the icons given by setLodingIcon/setPullToRefreshResId instead of the loading drawable. */
	public void setNormalIcon(boolean normal) {
		normalIcon = normal;
		showIcons(refreshing ? loadingIconResId : pullIconResId);
	}

	private void showIcons(int iconResId) {
		headImage.clearAnimation();
		iconImage.clearAnimation();
		headImage.setVisibility(headImage.getDrawable() == null || normalIcon ? View.GONE : headIconVisibility);
		if (normalIcon && iconResId != 0) {
			iconImage.setImageResource(iconResId);
			iconImage.setVisibility(View.VISIBLE);
		} else {
			iconImage.setVisibility(View.GONE);
		}
		if (refreshing && rotateIcon) {
			ImageView spinning = iconImage.getVisibility() == View.VISIBLE ? iconImage : headImage;
			if (spinning.getVisibility() == View.VISIBLE) {
				RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				spin.setDuration(1200);
				spin.setRepeatCount(Animation.INFINITE);
				spin.setInterpolator(new LinearInterpolator());
				spinning.startAnimation(spin);
			}
		}
	}

	private void refreshLabel() {
		label.setText(refreshing ? refreshingLabel : release ? releaseLabel : pullLabel);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		headImage.setImageDrawable(drawable);
		showIcons(refreshing ? loadingIconResId : pullIconResId);
	}

	@Override
	public void setPullLabel(CharSequence text) {
		pullLabel = text;
		refreshLabel();
	}

	@Override
	public void setRefreshingLabel(CharSequence text) {
		refreshingLabel = text;
		refreshLabel();
	}

	@Override
	public void setReleaseLabel(CharSequence text) {
		releaseLabel = text;
		refreshLabel();
	}

	@Override
	public void setHeadIconVisible(int visibility) {
		headIconVisibility = visibility;
		showIcons(refreshing ? loadingIconResId : pullIconResId);
	}

	@Override
	public void setIsRoateIcon(boolean rotate) {
		rotateIcon = rotate;
		showIcons(refreshing ? loadingIconResId : pullIconResId);
	}

	@Override
	public void setLodingIcon(int resId) {
		loadingIconResId = resId;
		showIcons(refreshing ? loadingIconResId : pullIconResId);
	}

	@Override
	public void setPullToRefreshResId(int resId) {
		pullIconResId = resId;
		showIcons(refreshing ? loadingIconResId : pullIconResId);
	}
}
