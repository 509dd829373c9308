/*
 * Shows a full-screen advert image handed over by the launching Intent, then closes when the user
 * swipes it away or when a timed fade-out ends. initView builds a two-page ViewPager from the
 * splash view and a transparent placeholder, fills the splash through initSplash, and starts a
 * one-second Timer. On its fifth tick the timer posts FINISH to MyHandler, which runs fadeAnim on
 * the main thread. Back presses take the same FINISH path, and isAnimingOut stops a second fade
 * once one has begun.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.ViewPagerAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.utils.ADManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 */
public class ADSplashActivity extends BaseActivity {

    /**
     * Number of timer ticks seen so far; the task ends the splash on the tick that reads 4.
     */
    private int count = 0;
    private Timer splashtimeThread;
    private ViewPager view_pager_adsplash;
    private View fra;
    ScaleAnimation anim;
    public static final int FINISH = 100;
    private Animation alphaAnimation_fade;
    /**
     * 是否正在播放退出动画
     */
    private boolean isAnimingOut = false;
    /**
     * Banner read from the "flashBanner" serializable extra; when it is null the action button
     * stays hidden and clicks on it open nothing.
     */
    private ADManager.FlashBanner.FlashBanners flashBanner;

    /**
     * The handler is created while the activity is constructed on the main thread, so FINISH
     * messages sent from the Timer thread are handled there.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void initView() {
        setContentView(R.layout.adactivity_layout);
        if (getIntent() != null) {
            flashBanner = (ADManager.FlashBanner.FlashBanners) getIntent().getSerializableExtra("flashBanner");
        }

        view_pager_adsplash = (ViewPager) findViewById(R.id.view_pager_adsplash);
        ArrayList<View> views = new ArrayList<>();
        fra = View.inflate(this, R.layout.layout_adsplash, null);
        fra.setVisibility(View.VISIBLE);
        initSplash(fra);
        // The second page is an empty transparent view, so swiping past the splash shows what lies
        // beneath, and selecting that page ends the activity.
        TextView tv_empty = new TextView(this);
        tv_empty.setBackgroundColor(Color.TRANSPARENT);
        views.add(fra);
        views.add(tv_empty);
        view_pager_adsplash.setAdapter(new ViewPagerAdapter(views));
        view_pager_adsplash.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    // 全部页面显示完
                    fra.setVisibility(View.GONE);
                    finish();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                if (position == 0) {
                    // Fades the splash while it is dragged: at positionOffset 0.25 the alpha is
                    // 0.75, and it nears 0 as the placeholder page settles.
                    fra.setAlpha(1.0f - positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (splashtimeThread == null) {
            splashtimeThread = new Timer();
        }
        // Runs at 0 ms and then every 1000 ms; the ticks read count 0, 1, 2, 3 and 4, so the fifth
        // tick, about four seconds in, stops the timer and asks for the fade.
        splashtimeThread.schedule(new TimerTask() {
            @Override
            public void run() {
                if (count == 4) {
                    splashtimeThread.cancel();
                    splashtimeThread = null;
                    System.gc();
                    // animFinish only posts a message, because this runs on the Timer's background
                    // thread while the animation has to start on the handler's thread.
                    animFinish();
                }
                count++;
            }
        }, 0, 1000);
    }


    /**
     * 显示封面或引导页面
     */
    private void initSplash(View fra) {
        if (getIntent() != null) {
            // The "bitmap" extra holds encoded image bytes; the image and the action button are
            // set up only when these decode to a bitmap.
            byte[] bis = getIntent().getByteArrayExtra("bitmap");
            Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
            if (bitmap != null) {
                ImageView iv_spalsh = (ImageView) fra.findViewById(R.id.iv_spalsh);
                iv_spalsh.setImageBitmap(bitmap);
                Button btn_splash = (Button) fra.findViewById(R.id.btn_splash);
                // A banner with linkType 1 hides the button; any other link type shows it.
                if (flashBanner != null && flashBanner.linkType != 1) {
                    btn_splash.setVisibility(View.VISIBLE);
                } else {
                    btn_splash.setVisibility(View.GONE);
                }
                btn_splash.setOnClickListener(this);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_splash:
                if (flashBanner != null) {
                    // Builds the target screen's Intent from the banner's link type, target, title
                    // and item id; the splash itself stays open.
                    startActivity(ViewFindUtils.initIntent(ADSplashActivity.this, flashBanner.linkType, flashBanner.linkTo,
                            flashBanner.title, flashBanner.itemNumId,null));
                }
                break;
        }
    }

    private void animFinish() {
        mHandler.sendEmptyMessage(FINISH);
    }

    /**
     * The fade-out animation is loaded once and reused; when it ends the splash is hidden and the
     * activity finishes.
     */
    private void fadeAnim(View v) {
        if (alphaAnimation_fade == null) {
            alphaAnimation_fade = AnimationUtils.loadAnimation(this, R.anim.adsplash_out);
        }
        v.startAnimation(alphaAnimation_fade);
        alphaAnimation_fade.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Marks the fade as running so that later FINISH messages do not start it again.
                isAnimingOut = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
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
        // Back does not close the screen at once; it asks for the same fade the timer triggers.
        animFinish();
    }

    @Override
    public void finish() {
        super.finish();
        // Each finish, whether it comes from a swipe, the fade or a missing Intent, sends the
        // KEYHAPPY broadcast.
        sendBroadcast(new Intent("KEYHAPPY"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending FINISH message so that no fade starts after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reaches the activity through a weak reference; any message, whatever its what value, starts
     * the fade if the activity is still reachable and no fade is running.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ADSplashActivity activity = (ADSplashActivity) reference.get();
            if (activity != null && !isAnimingOut) {
                fadeAnim(view_pager_adsplash);
            }
        }
    }
}
