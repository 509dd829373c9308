/*
 * Builds its layout in code, a black frame holding a ViewPager with a text counter over it, and
 * feeds the pager one fragment per URL. initView creates the views; initData reads the extras,
 * installs the adapter and keeps the counter in step with the selected page. Because initData uses
 * mPager and indicator, initView must run first.
 */
package cn.valnovia.mamhao.utils.photos;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.CommonUtils;

/**
 * Full-screen pager over pictures: extra "image_urls" (String[]) holds the picture URLs and
 * "image_index" (int) the one shown first. Each page is an ImageDetailFragment (zoom, tap to
 * close); a counter such as "2/5" shows the place.
 */
public class ImagePagerActivity extends BaseActivity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager mPager;
	private TextView indicator;
	private String[] urls;

	@Override
	protected void initView() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mPager = new ViewPager(this);
		// FragmentStatePagerAdapter attaches its fragments to the pager by id, so the pager needs
		// one.
		mPager.setId(View.generateViewId());
		root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = CommonUtils.dip2px(this, 20);
		root.addView(indicator, lp);
		setContentView(root);
	}

	@Override
	protected void initData() {
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		if (urls == null) {
			// A missing extra gives an empty pager rather than a null array.
			urls = new String[0];
		}
		int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		// An index out of range falls back to the first picture.
		if (index < 0 || index >= urls.length) {
			index = 0;
		}
		mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		mPager.setCurrentItem(index);
		// Called directly because the pager sends no selection event when index equals its current
		// item, 0.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Hidden for one picture or none; for example, position 1 of 5 shows 2/5.
		indicator.setVisibility(urls.length > 1 ? View.VISIBLE : View.GONE);
		indicator.setText((position + 1) + "/" + urls.length);
	}

	@Override
	protected void processClick(View v) {
	}

	/**
	 * Keeps only the fragments near the current page, so a long list does not hold every picture.
	 */
	private static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final String[] fileList;

		ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(fileList[position]);
		}
	}
}
