// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, the app's customised fork of
// Chris Banes' Android-PullToRefresh): the labels and icons of a refresh indicator (header or footer).
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	/** The fork's: visibility (View.VISIBLE, GONE ...) of the indicator's icon. */
	void setHeadIconVisible(int visibility);

	/** The fork's: whether the icon spins while refreshing. */
	void setIsRoateIcon(boolean rotate);

	/** The fork's: the icon shown while refreshing. */
	void setLodingIcon(int resId);

	/** The fork's: the icon shown while being pulled. */
	void setPullToRefreshResId(int resId);
}
