/*
 * Shows a four-page guide pager with a row of dots and a cursor image that slides to the selected
 * page. Each page takes its top and bottom images from two parallel drawable arrays, and the last
 * page uses a layout with enter and login buttons. There are three ways out: the enter button on
 * the last page, a finished login request 332, or a "SetFragment.Data" broadcast carrying the
 * splashData action. Each of these starts MainActivity with isSplash set to false and then
 * finishes. For a logged-in user, initData also fetches the profile and saves it.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.UserInfoIsPerfect;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GuideActivity extends BaseActivity {

	/**
	 * Half the dot margin, set in InitImageView; it is the cursor's start position when it leaves
	 * page 0.
	 */
	private int offset = 0;
	/**
	 * The page the cursor last moved to; onPageSelected uses it as the starting point of the next
	 * animation.
	 */
	private int currIndex = 0;
	private LayoutInflater inflater;
	private ViewPager guide_viewpager;
	/**
	 * Indexed together with resId1: entry i gives the top image of page i and resId1[i] its bottom
	 * image, so the two arrays must be the same length.
	 */
	private static final int[] resId = new int[]
	{ R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three, R.drawable.guide_four };
	private static final int[] resId1 = new int[] { R.drawable.guide_1_content, R.drawable.guide_2_content, R.drawable.guide_3_content, R.drawable.guide_4_content };
	// 游标
	private ImageView[] imageview;
	private LinearLayout viewpagertagaa;

	// 移动游标
	private int bmpW;// 游标view宽度
	private ImageView iv_cursor;
	private Button bt_guide;

	private Button bt_login;

	private RelativeLayout rela_tag;

	/**
	 * Guards against a second registration, because onResume runs every time the activity comes
	 * back to the front.
	 */
	private boolean mReceiverRegistered = false;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("SetFragment.Data")) {
				// Only the splashData action leaves the guide; other "SetFragment.Data" broadcasts
				// are ignored.
				if (intent.getStringExtra("action").equals("SetFragment.Data.splashData")) {
					startActivity(new Intent(GuideActivity.this, MainActivity.class).putExtra("isSplash", false));
					finish();
				} 
			}

		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guideview);
		inflater = LayoutInflater.from(this);
		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		viewpagertagaa = (LinearLayout) findViewById(R.id.viewpagertagaa);
		rela_tag = (RelativeLayout) findViewById(R.id.rela_tag);
		List<View> listViews = new ArrayList<View>();
		for (int i = 0; i < resId.length; i++) {

			// Only the last page is built with the login layout, which is where bt_guide and
			// bt_login get bound.
			if (i == resId.length - 1) {
				listViews.add(getViewLast(resId[i], resId1[i]));
			} else {
				listViews.add(getView(resId[i], resId1[i]));
			}
		}

		// One dot is created per page, and InitImageView then measures the cursor step used for
		// the animation.
		createtag(resId.length);
		InitImageView();

		guide_viewpager.setAdapter(new MyViewPagerAdapter(this, listViews));
		guide_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// The dot row is hidden on the last page and shown on the others.
				if (arg0 != resId.length - 1) {
					rela_tag.setVisibility(View.VISIBLE);
				} else {
					rela_tag.setVisibility(View.INVISIBLE);
				}

				Animation animation = null;
				// The distance between two dot positions. For example, with offset 5 and a dot
				// width of 10, one is 20, so a move from page 1 to page 3 animates x from 20 to
				// 60.
				int one = offset * 2 + bmpW;
				for (int i = 0; i < resId.length; i++) {
					if (i == arg0) {

						for (int idex = 0; idex < resId.length; idex++) {

							if (i == 0) {
								// Returning to page 0 animates from the old page's position back
								// to 0; for example, from page 2 with one = 20 it goes from 40 to
								// 0.
								animation = new TranslateAnimation(currIndex * one, one * i, 0, 0);
							} else {

								if (currIndex != idex) {

									if (currIndex == 0) {
										// Leaving page 0 starts from offset rather than from 0,
										// matching where the cursor rests on the first page.
										animation = new TranslateAnimation(offset, one * i, 0, 0);
									} else {
										animation = new TranslateAnimation(currIndex * one, one * i, 0, 0);
									}

								}

							}

						}

					}
				}
				// Updated only after the animation is built, so the code above still sees the
				// previous page.
				currIndex = arg0;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				iv_cursor.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	/**
	 * Rebuilds the dot row with coun images, each using the unselected dot drawable; every dot
	 * after the first gets a left margin of guide_viewpager_tag.
	 */
	private void createtag(int coun) {
		viewpagertagaa.removeAllViews();
		imageview = new ImageView[coun];

		for (int i = 0; i < coun; i++) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(R.drawable.img_guid_pont_n);
			if (i != 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = (int) getResources().getDimension(R.dimen.guide_viewpager_tag);
				image.setLayoutParams(params);
			}
			imageview[i] = image;
			viewpagertagaa.addView(imageview[i]);
		}

	}

	/**
	 * 初始化滚动条
	 */
	private void InitImageView() {

		// The dot drawable's width and half the dot margin set bmpW and offset, which together
		// give the step used in onPageSelected.
		iv_cursor = (ImageView) findViewById(R.id.iv_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.img_guid_pont_n).getWidth();// 获取图片宽度
		// 偏移量
		offset = ((int) getResources().getDimension(R.dimen.guide_viewpager_tag) / 2);
		Matrix matrix = new Matrix();
		iv_cursor.setImageMatrix(matrix);// 设置动画初始位置

	}

	/**
	 * viewpager的适配器
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		/**
		 * The pages are built up front, and the adapter adds and removes these same view objects.
		 * The identity check in isViewFromObject works because instantiateItem returns the view
		 * itself.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(Context c, List<View> mListViews) {
			super();
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	// ---------------------------------------------------------------------------

	@Override
	protected void initData() {
		// Runs only for a logged-in user. On success it saves the breed status, the
		// profile-completeness info and the whole user entity; a failure is ignored.
		if (isLogin()) {
			UserInfoIsPerfect isPerfect = new UserInfoIsPerfect();
			isPerfect.isPerfect(GuideActivity.this, new AbstractRequest.ApiCallBack() {

				@Override
				public void onApiOnSuccess(ReqTag tag, Object result) {
					GetUserInfo entity = (GetUserInfo) result;
					MamIdentityStatus.saveMamIdentityStatus(context, entity.breedStatus);
					MamIdentityStatus.saveUserPerfectInfo(context, entity.perfectInfo);
					MamIdentityStatus.saveUserInfo(GuideActivity.this.context, entity);
				}

				@Override
				public void onApiFailure(ReqTag tag, MamaHaoServerError serverEntity, AbstractRequest.MamaHaoError errorEntity) {

				}
			});
		}

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_guide:
			// Acts only while the last page is showing, and marks the guide as seen under
			// "isFirstInsnall" before opening MainActivity.
			if (guide_viewpager.getCurrentItem() == resId.length - 1) {
				SharedPreference.saveToSP("isFirst", this, "isFirstInsnall", true);
				startActivity(new Intent(this, MainActivity.class).putExtra("isSplash", false));
				finish();
			}
			break;
		case R.id.bt_login:
			SharedPreference.saveToSP("isFirst", this, "isFirstInsnall", true);
			// Marks the guide as seen, then opens login with request code 332, which
			// onActivityResult handles.
			jumpToBaoMaLoginForResult(false, 332);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so MainActivity opens even when the login screen returns
		// without logging in.
		if (requestCode == 332) {
			startActivity(new Intent(this, MainActivity.class).putExtra("isSplash", false));
			finish();
		}
	}

	/**
	 * Inflates a regular guide page with resid as the top image and residbottom as the bottom
	 * image.
	 */
	private View getView(int resid, int residbottom) {
		View view = inflater.inflate(R.layout.guide_viewpager_items, null, false);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setImageResource(resid);
		ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
		imageView2.setImageResource(residbottom);

		return view;
	}

	/**
	 * Builds the last page and binds both buttons to this activity. When memberId is non-empty,
	 * the login button is hidden and the enter button is restyled with a width of 140 dp converted
	 * to pixels.
	 */
	private View getViewLast(int resid, int residbottom) {

		View view = inflater.inflate(R.layout.guide_viewpager_itemlogin, null, false);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setImageResource(resid);
		ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
		imageView2.setImageResource(residbottom);
		bt_guide = (Button) view.findViewById(R.id.bt_guide);
		bt_login = (Button) view.findViewById(R.id.bt_login);
		bt_guide.setOnClickListener(this);
		bt_login.setOnClickListener(this);

		if (!TextUtils.isEmpty(memberId)) {
			bt_login.setVisibility(View.GONE);
			bt_guide.setBackgroundResource(R.drawable.bt_guide_login);
			bt_guide.setText(getString(R.string.guide_bt));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bt_guide.getLayoutParams();
			lp.width = CommonUtils.dip2px(context, 140);
			bt_guide.setLayoutParams(lp);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The broadcast receiver is released here and registered again in onResume.
		unregisterReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerBoradcastReceiver();
	}

	private void registerBoradcastReceiver() {
		if (mReceiverRegistered) {
			return;
		}
		// The flag is set before registering, so later calls from onResume return early.
		mReceiverRegistered = true;
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("SetFragment.Data");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}

}
