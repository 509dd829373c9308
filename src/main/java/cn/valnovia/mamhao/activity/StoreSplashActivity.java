/*
 * Shows a two-page splash: a content page followed by a transparent empty page. It closes when the
 * user swipes to the second page or when a one-second Timer fires. The Timer runs off the main
 * thread, so it sends a message to MyHandler, which starts the fade-out on the main thread; the
 * animation's end finishes the activity. Back presses take the same handler path, and isAnimingOut
 * keeps the fade from starting twice.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.ViewPagerAdapter;
import cn.valnovia.mamhao.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StoreSplashActivity extends BaseActivity {
	private ViewPager view_pager_adsplash;
	private Animation alphaAnimation_fade;
	private View fra;
	public static final int FINISH = 100;

	public static void waitStoreLocation(BaseActivity activity) {
		activity.jumpToNextActivity(StoreSplashActivity.class, false);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_storesplash);
		view_pager_adsplash = (ViewPager) findViewById(R.id.view_pager_adsplash);
		ArrayList<View> views = new ArrayList<View>();
		fra = View.inflate(this, R.layout.layout_storesplash, null);
		fra.setVisibility(View.VISIBLE);
		TextView tv_empty = new TextView(this);
		// Color 0 is fully transparent, so the second page draws nothing of its own.
		tv_empty.setBackgroundColor(0);
		views.add(fra);
		views.add(tv_empty);
		view_pager_adsplash.setAdapter(new ViewPagerAdapter(views));

		view_pager_adsplash
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						if (arg0==1) {
							fra.setVisibility(View.GONE);
							finish();
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						if (arg0 == 0) {
							// The alpha follows the swipe fraction; at half-way, arg1 is 0.5 and
							// the page is half transparent.
							fra.setAlpha(1 - arg1);
						}
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		
		if (splashtimeThread == null) {
			splashtimeThread = new Timer();
		}

		// The task runs at 0 ms and then every 1000 ms. On the first run count goes from 0 to 1,
		// so on the second run, about one second later, the timer is cancelled and the finish
		// message is sent.
		splashtimeThread.schedule(new TimerTask() {

			@Override
			public void run() {
				if(count==1){
					splashtimeThread.cancel();
					splashtimeThread = null;
					System.gc();
					animFinish();	
				}
				count ++;
			}
		}, 0, 1000);
	}

	private Timer splashtimeThread;
	private int count = 0;
	ScaleAnimation anim;

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {

	}

	private MyHandler mHandler = new MyHandler(this);

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			StoreSplashActivity activity = (StoreSplashActivity) reference
					.get();
			// Skips the fade if the activity is gone or already fading out, for example when the
			// back key and the timer both fire.
			if (activity == null || isAnimingOut) {
				return;
			}
			fadeAnim(view_pager_adsplash);
		}
	};

	private void animFinish() {
		mHandler.sendEmptyMessage(FINISH);
	}

	private boolean isAnimingOut = false;

	private void fadeAnim(View v) {
		if (alphaAnimation_fade == null) {
			alphaAnimation_fade = AnimationUtils.loadAnimation(this,
					R.anim.adsplash_out);
		}
		v.startAnimation(alphaAnimation_fade);
		// The listener is attached right after the animation starts. onAnimationStart sets the
		// flag that blocks later handler messages.
		alphaAnimation_fade.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				isAnimingOut = true;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				fra.setVisibility(View.GONE);
				finish();

				if (alphaAnimation_fade != null) {
					alphaAnimation_fade.cancel();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		animFinish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Drops any FINISH message still queued, so no fade starts after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
