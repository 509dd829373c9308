/*
 * Switches a parent page between two child fragments, a reading list (ReadHomeFragment) and a
 * category page (ReadTypeFragment), both placed in fragment_container2 through the host's child
 * fragment manager. The Boolean tag on the iv_showtype button records which one is showing, true
 * meaning the category page, and changePage(View) flips that tag and hands the newly shown
 * fragment to the host through changeReadFragment. The data callbacks combine that tag, the
 * isShowReadType flag and the two empty flags to choose the page and whether the button is
 * visible. initViews must run before any of these, since they all read iv_showtype and cast its
 * tag.
 */
package cn.valnovia.mamhao.fragment.readhome;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.readhome.util.ReadHomeInterface;
import cn.valnovia.mamhao.fragment.readhome.util.ReadHomeShowManagerInterface;
import cn.valnovia.mamhao.fragment.readhome.util.ShowManagerInterface;
import cn.valnovia.mamhao.fragment.readtypes.ReadTypeFragment;
import cn.valnovia.mamhao.fragment.readtypes.domain.GetReadTypeList;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.SharedPreference;

/**
 * 父页面控制发现模块子页面的显示
 */
public class ReadShowManager implements View.OnClickListener,ReadHomeInterface,ShowManagerInterface  {
	private ReadHomeShowManagerInterface mReadHomeShowManagerInterface;
	private ReadHomeFragment mReadHomeFragment;
	private ReadTypeFragment mReadTypeFragment;
	/**
	 * When false, setRightIBtnisShow hides the switch button whatever visibility it is given.
	 */
	private boolean isShowReadType = true;

	private ImageView iv_showtype;

	private View tabView;
	public ReadShowManager(ReadHomeShowManagerInterface mReadHomeShowManagerInterface) {
		super();
		this.mReadHomeShowManagerInterface = mReadHomeShowManagerInterface;
		mReadHomeFragment = new ReadHomeFragment();
		// The reading list fragment reports an empty list and category results back through this
		// object.
		this.mReadHomeFragment.setReadHomeInterface(this);
		mReadTypeFragment = new ReadTypeFragment();
	}
	
	/*控件初始化*/
	public void initViews(View viewRootView) {
		iv_showtype = (ImageView) viewRootView.findViewById(R.id.iv_showtype);
		this.iv_showtype.setOnClickListener(this);
		
		// The tag starts as false, meaning the reading list is current; later code casts it to
		// Boolean, so it has to be set here.
		iv_showtype.setTag(false);
	}
	
	public void setTabView(View tabView) {
		this.tabView = tabView;
	}
	
	/**
	 * Example: after setShowReadType(false), a call with View.VISIBLE still ends with the button
	 * GONE.
	 */
	public void setRightIBtnisShow(int isShow){
		if (!isShowReadType()) {
			isShow = View.GONE;
		} 
		iv_showtype.setVisibility(isShow);
	}
	/**
	 * Hides the other fragment, adds the target to fragment_container2 on first use, shows it and
	 * swaps the button icon. commitAllowingStateLoss lets the switch go through even after the
	 * host's state is saved. Returns the fragment now visible. The tag is not touched here, so
	 * callers that need it kept in step go through changePage(View).
	 */
	public Fragment changePage(boolean isShowType) {
		BaseFragment mBaseFragment;
		if (isShowType) {
			FragmentTransaction ft = mReadHomeShowManagerInterface.getChildFragmentManager().beginTransaction();
			 ft.hide(mReadHomeFragment);
			 if (!mReadTypeFragment.isAdded()) {
				 ft.add(R.id.fragment_container2, mReadTypeFragment);
			}
			 ft.show(mReadTypeFragment)
			 .commitAllowingStateLoss();
			 iv_showtype.setImageResource(R.drawable.header_ic_timeline);
			mBaseFragment = mReadTypeFragment;
		} else {
			FragmentTransaction ft = mReadHomeShowManagerInterface.getChildFragmentManager().beginTransaction();
			 ft.hide(mReadTypeFragment);
			 if (!mReadHomeFragment.isAdded()) {
				 ft.add(R.id.fragment_container2, mReadHomeFragment);
			}
			 ft.show(mReadHomeFragment)
			 .commitAllowingStateLoss();
			 iv_showtype.setImageResource(R.drawable.header_ic_classification);
			mBaseFragment = mReadHomeFragment;
		}
		return mBaseFragment;
	}
	
	
	/**
	 * Results go only to children that are currently added, so a fragment that was never shown
	 * gets nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mReadHomeFragment != null && mReadHomeFragment.isAdded()) {
			mReadHomeFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (mReadTypeFragment != null && mReadTypeFragment.isAdded()) {
			mReadTypeFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_showtype://切换类型浏览
			changePage(v);
			break;

		default:
			break;
		}
	}

	/**
	 * 在[分类数据]与[阅读列表]之间切换
	 * @param v
	 */
	private void changePage(View v) {
		// Example: a false tag (reading list) becomes true, changePage(true) shows the category
		// page, and the host receives ReadTypeFragment.
		boolean isShowType = (Boolean)v.getTag();
		if (isShowType) {
			isShowType = false;
		}else {
			isShowType = true;
		}
		v.setTag(isShowType);
		if (mReadHomeShowManagerInterface != null) {
			mReadHomeShowManagerInterface.changeReadFragment(changePage(isShowType));
		}
	}
	
	/*========================get/set方法=====================*/
	
	public ReadHomeFragment getmReadHomeFragment() {
		return mReadHomeFragment;
	}

	public ReadTypeFragment getmReadTypeFragment() {
		return mReadTypeFragment;
	}

	public boolean isShowReadType() {
		return isShowReadType;
	}

	public void setShowReadType(boolean isShowReadType) {
		this.isShowReadType = isShowReadType;
	}

	public View getTabView() {
		return tabView;
	}

	public boolean isLogin(){
		return !TextUtils.isEmpty(SharedPreference.getString(mReadHomeShowManagerInterface.getActivity(), "memberId"));
	}
	
	/**
	 * Once isEmptyView sets this, nothing in this class sets it back.
	 */
	private boolean readHomeIsEmpty = false;
	/**
	 * True after a failed category load; isEmptyView moves to the category page only while this is
	 * false.
	 */
	private boolean readTypeIsEmpty = false;
	/*阅读list为空*/
	@Override
	public void isEmptyView() {
		// An empty reading list turns the button off and moves to the category page, unless that
		// page is already showing or its data failed.
		readHomeIsEmpty = true;
		setRightIBtnisShow(View.GONE);
		boolean isShowType = (Boolean)iv_showtype.getTag();//是否已切换到[分类数据]
		if (!isShowType && !readTypeIsEmpty) {
			setShowReadType(false);
			changePage(iv_showtype);
		}
	}

	/*分类数据闪屏*/
	@Override
	public void splashStatus() {
		// Acts only on the category page: it re-enables the button flag and flips back to the
		// reading list.
		boolean isShowType = (Boolean)iv_showtype.getTag();//是否切换到[分类数据]
		if (isShowType) {
			setShowReadType(true);
			changePage(iv_showtype);
		}
	}
	
	/*获取antenal和Stage分类数据*/
	@Override
	public void initTypeListDatas(GetReadTypeList readType,boolean isSucced) {
		// On success the button is shown and the data goes to the category page. Then, for a
		// logged-in user with a nonzero identity status, the category page is brought up only if
		// the reading list was empty. In every other case it is always brought up. In each branch
		// an empty reading list hides the button again.
		if (isSucced) {
			readTypeIsEmpty = false;
			setShowReadType(true);
			setRightIBtnisShow(View.VISIBLE);
			//数据显示成功
			
			getmReadTypeFragment().initTypeDatas(readType.data);
			//判断登录状态,再判断身份状态
			if (isLogin()) {
				if (MamIdentityStatus.getMamIdentityStatus(mReadHomeShowManagerInterface.getActivity())!=0) {
					if (readHomeIsEmpty) {//更改为[分类数据界面]
						boolean isShowType = (Boolean)iv_showtype.getTag();//是否已切换到[分类数据]
						if (!isShowType) {//没有切换到分类界面，切换上去
							changePage(iv_showtype);
						}
						setRightIBtnisShow(View.GONE);
						setShowReadType(false);
					}
				} else {
					if (readHomeIsEmpty) {
						setRightIBtnisShow(View.GONE);
						setShowReadType(false);
					}
					boolean isShowType = (Boolean)iv_showtype.getTag();//是否已切换到[分类数据]
					if (!isShowType) {//没有切换到分类界面，切换上去
						changePage(iv_showtype);
					}
				}
			} else {
				if (readHomeIsEmpty) {
					setRightIBtnisShow(View.GONE);
					setShowReadType(false);
				}
				boolean isShowType = (Boolean)iv_showtype.getTag();//是否已切换到[分类数据]
				if (!isShowType) {//没有切换到分类界面，切换上去
					changePage(iv_showtype);
				}
			}
		}else {//数据显示失败,隐藏该按钮
			// On failure the button is hidden and, if the category page is showing, the view goes
			// back to the reading list.
			readTypeIsEmpty = true;
			setRightIBtnisShow(View.GONE);
			setShowReadType(false);
			boolean isShowType = (Boolean)iv_showtype.getTag();//是否已切换到[分类数据]
			if (isShowType) {//已在分类界面，切换回[阅读列表]
				changePage(iv_showtype);
			}
		}
	}
	
	@Override
	public void hideTypeLabelPage() {
		// Lets the host leave the category page; it also clears the button flag.
		boolean isShowType = (Boolean)iv_showtype.getTag();//是否已切换到[分类数据]
		if (isShowType) {//已在分类界面，切换回[阅读列表]
			setShowReadType(false);
			changePage(iv_showtype);
		}
	}
}
