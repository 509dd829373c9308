/*
 * Host side of ReadShowManager: it supplies the child fragment manager and activity, and receives
 * the fragment that became visible.
 */
package cn.valnovia.mamhao.fragment.readhome.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public interface ReadHomeShowManagerInterface {
	/*切换显示page页*/
	void changeReadFragment(Fragment fragment);
	/*fragment管理器*/
	FragmentManager getChildFragmentManager();
	/*获取父页面*/
	Activity getActivity();

}
