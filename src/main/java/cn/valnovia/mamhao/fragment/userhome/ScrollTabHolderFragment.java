/*
 * Base fragment that implements the scroll callbacks itself and also keeps another holder, set
 * through setScrollTabHolder, for subclasses to call. Subclasses must also accept a header refresh
 * listener from the activity.
 */
package cn.valnovia.mamhao.fragment.userhome;

import cn.valnovia.mamhao.activity.UserHomeActivity;
import cn.valnovia.mamhao.base.BaseFragment;

public abstract class ScrollTabHolderFragment extends BaseFragment implements ScrollTabHolder {

	protected ScrollTabHolder mScrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}
  public abstract void setRefreshHomeListener(UserHomeActivity.RefreshHeaderListener listener);
}
