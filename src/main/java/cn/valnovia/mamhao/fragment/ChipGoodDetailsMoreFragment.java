/*
 * Shows the extra-details area of a chip goods detail screen as a tab indicator over a ViewPager
 * with three child pages: image-and-text, return selection and comments. setDetails must be called
 * before onFirstUserVisible, because that method reads the image-text URL and plan id from the
 * details and builds the pager from them. mCurrPage holds the selected tab, so a page chosen
 * before the pager exists is applied once it is built. Indicator touches and first-page scrolling
 * call back into the host, which the code casts to ChipGoodDetails.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChipGoodDetails;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.allthechips.ChipGoodDetailsData;
import cn.valnovia.mamhao.widget.pagerindicator.TabPageIndicator;

/** 项目详情详情 */
public class ChipGoodDetailsMoreFragment extends BaseFragment{
	private ChipGoodDetailsData mDetails;
	private TabPageIndicator indicator;
	/**
	 * Index of the selected tab. onPageSelected and setCurrentPage update it, and the end of
	 * onFirstUserVisible applies it.
	 */
	private int mCurrPage=0;
	/**
	 * Kept so onActivityResult can forward results to the comment page.
	 */
	private ChipCommentListFragment mFragment;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view=inflater.inflate(R.layout.fragment_chipmore, null);
		indicator=(TabPageIndicator) view.findViewById(R.id.tab_page_indicator);
		// The cast assumes the host activity is ChipGoodDetails; any other host throws
		// ClassCastException on the first indicator touch.
		indicator.setMyOnTuchListener(new TabPageIndicator.MyOnTuchListener() {
			@Override
			public void onTuchListener(View v, MotionEvent ev) {
				((ChipGoodDetails)baseActivity).hideSoftInputFromWindow();
			}
		});
		return view;
	}

	/**
	 * Returns this so it can be chained after the constructor. A null argument is allowed, and the
	 * child pages then receive empty strings.
	 */
	public ChipGoodDetailsMoreFragment setDetails(ChipGoodDetailsData mDetails) {
		this.mDetails = mDetails;
		return this;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		ViewPager pager=(ViewPager) rootView.findViewById(R.id.tag_page_viewpager);
		// Empty-string defaults mean the children get "" rather than null when details are missing
		// or a field is empty.
		String txtUrl="";
		String planId="";
		if (null!=mDetails&&!TextUtils.isEmpty(mDetails.imgTxtUrl)){
			txtUrl=mDetails.imgTxtUrl;
		}
		if (null!=mDetails&&!TextUtils.isEmpty(mDetails.planId)){
			planId=mDetails.planId;
		}
		mFragment=new ChipCommentListFragment().setPlanId(planId);
		// The title and fragment arrays are parallel: index 0 is image-text, 1 is return and 2 is
		// comment. onPageScrolled relies on the image-text page being at index 0.
		pager.setAdapter(new PageVPAdapter(getChildFragmentManager(),
				new String[]{getString(R.string.img_text_details)
						,getString(R.string.chipdetails_tab_return)
						,getString(R.string.chipdetails_tab_comment)
				},
				new Fragment[]{
				new ChipGoodsImgFragment().setTxtUrl(txtUrl),
				new SelectReturnFragment().setPlanId(planId),
						mFragment})
		);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// While dragging from page 0 toward page 1, positionOffset runs from 0 to 1, so
				// the bottom height follows the drag. For example, halfway across passes 0.5.
				// Positions of 1 or more always pass 1.
				if (position==0) {
					((ChipGoodDetails) baseActivity).setBottomHeigh(positionOffset);
				}else{
					((ChipGoodDetails) baseActivity).setBottomHeigh(1);
				}
			}

			@Override
			public void onPageSelected(int position) {
				mCurrPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Applies any page stored by setCurrentPage before the pager existed.
		indicator.setCurrentItem(mCurrPage);
	}

	public void setCurrentPage(int page){
	    this.mCurrPage = page;
        // indicator is null until initView runs; in that case only mCurrPage is stored.
        if(indicator!=null){
            indicator.setCurrentItem(page);
        }
    }

	public int getCurrentPage() {
		return mCurrPage;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mFragment is null until onFirstUserVisible has run, so a result arriving earlier is
		// not forwarded.
		if (mFragment != null) {
			mFragment.onActivityResult(requestCode,resultCode,data);
		}
	}
}
