// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, the app's customised fork):
// hands label and icon settings on to the indicators it was made for (see getLoadingLayoutProxy).
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class LoadingLayoutProxy implements ILoadingLayout {

	private final Set<LoadingLayout> layouts = new LinkedHashSet<LoadingLayout>();

	LoadingLayoutProxy() {
	}

	public void addLayout(LoadingLayout layout) {
		if (layout != null) {
			layouts.add(layout);
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		for (LoadingLayout layout : layouts) {
			layout.setLoadingDrawable(drawable);
		}
	}

	@Override
	public void setPullLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setPullLabel(label);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setRefreshingLabel(label);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setReleaseLabel(label);
		}
	}

	@Override
	public void setHeadIconVisible(int visibility) {
		for (LoadingLayout layout : layouts) {
			layout.setHeadIconVisible(visibility);
		}
	}

	@Override
	public void setIsRoateIcon(boolean rotate) {
		for (LoadingLayout layout : layouts) {
			layout.setIsRoateIcon(rotate);
		}
	}

	@Override
	public void setLodingIcon(int resId) {
		for (LoadingLayout layout : layouts) {
			layout.setLodingIcon(resId);
		}
	}

	@Override
	public void setPullToRefreshResId(int resId) {
		for (LoadingLayout layout : layouts) {
			layout.setPullToRefreshResId(resId);
		}
	}
}
