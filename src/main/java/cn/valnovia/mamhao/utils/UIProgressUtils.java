/*
 * Shows a loading overlay, inflated from a layout, on top of an Activity's decor view; it is found
 * again by a fixed id, so each window gets at most one overlay. showProgress accepts an Activity
 * or a support Fragment and remembers that window. hideProgressBar, isShowing and onCanBack all
 * work on the window remembered by the last showProgress call, and before any call they report
 * nothing showing.
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import cn.valnovia.mamhao.R;

public class UIProgressUtils implements View.OnClickListener {

	/**
	 * 自定义Id
	 */
	private final int viewId = 2222;

	private ViewGroup viewGroup = null;

	private Activity act = null;

	public UIProgressUtils() {

	}

	public void showProgress(Object obj) {
		if (obj != null) {
			if (obj instanceof Activity) {
				act = (Activity) obj;
			}
		
			if (obj instanceof Fragment) {
				Fragment frg = (Fragment) obj;
				Activity frgAct = frg.getActivity();
				// A fragment with no activity yields null here, and the method returns without
				// showing anything.
				if (frgAct == null) {
					return;
				}
				act = frgAct;
			}

			viewGroup = (ViewGroup) act.getWindow()
					.getDecorView();
			ViewGroup mLayout = (ViewGroup) viewGroup
					.findViewById(viewId);
			
			if (mLayout == null) {
				mLayout = (ViewGroup) createProgressBar();
				mLayout.setId(viewId);
				// Setting a click listener makes the overlay clickable, so it takes taps meant for
				// the views beneath it; onClick itself does nothing.
				mLayout.setOnClickListener(this);
				viewGroup.addView(mLayout);

			} else {
				mLayout.setVisibility(View.VISIBLE);
			}
		}
		

	}

	public void hideProgressBar() {
		if (isShowing()) {
			ViewGroup mLayout = (ViewGroup) viewGroup
					.findViewById(viewId);
			// Hidden rather than removed, so the next showProgress on the same window only makes
			// it visible again.
			mLayout.setVisibility(View.GONE);
		}

	}

	public boolean isShowing() {
		if(act!=null){
			ViewGroup mLayout = (ViewGroup) viewGroup
					.findViewById(viewId);
			boolean isShow = mLayout != null
					&& mLayout.getVisibility() == View.VISIBLE;
			return isShow;
		}
		return false;
		
	}

	/**
	 * Returns true while the overlay is visible, letting the caller tell whether a back press
	 * arrived during loading.
	 */
	public boolean onCanBack() {
		if (isShowing()) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}


	private View createProgressBar() {
		View viewTemp = View.inflate(act, R.layout.layout_uiprogress, null);
		return viewTemp;
	}

}
