/*
 * Shows a bottom share panel: a grid of ShareSDK platforms plus a final copy-link cell, over a
 * background frame that cancels when tapped. onCreate builds the animations and views, then
 * fetches the platform list on a background thread. The list is posted back through UIHandler to
 * handleMessage, which slides the panel in and fills the grid. Tapping a platform passes it to the
 * parent class's onShareButtonClick; tapping the last cell copies url to the clipboard. onFinish
 * plays a slide-out before finishing and uses the finishing flag to tell its first call from later
 * ones.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.utils.MyToast;
import cn.valnovia.mamhao.utils.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 九宫格分享窗口 */
@SuppressLint("DefaultLocale")
@SuppressWarnings("deprecation")
@TargetApi(11)
public class ShareActivity extends PlatformListFakeActivity implements View.OnClickListener, Handler.Callback, AdapterView.OnItemClickListener {

	private MyShareAdapter myAdapter;
	/**
	 * Set from outside through setUrl; only the copy cell uses it.
	 */
	private String url;//分享的链接地址
	private Button btnCancle;
	private LinearLayout lil_layout;
	/**
	 * Tags the message that carries the platform list from the worker thread to handleMessage.
	 */
	private static final int MSG_PLATFORM_LIST_GOT = 1;

	private FrameLayout fra_layout;
	/**
	 * Set by the first onFinish call; once set, later calls go straight to super.onFinish.
	 */
	private boolean finishing;
	private MyToast toast;

	/**
	 * Icons indexed by grid position. The adapter adds one cell after the platforms, and that last
	 * cell shows the copy label.
	 */
	private static final int [] photo={
		R.drawable.logo_wechat,
		R.drawable.logo_wechatfavorite,
		R.drawable.logo_shortmessage,
		R.drawable.pro_share_icon_copy};

	public void onCreate() {
		super.onCreate();
		finishing = false;
		initAnim();
		initViews();

		// Fetches the platform list off the UI thread. UIHandler delivers the message to
		// handleMessage, with this class as the callback.
		new Thread() {
			public void run() {
				try {
					Platform[] platformList = ShareSDK.getPlatformList();
					if (platformList == null) {
						// A null list becomes empty. getCount then returns 0, so the grid shows no
						// cells, not even the copy cell.
						platformList = new Platform[0];
					}

					Message msg = new Message();
					msg.what = MSG_PLATFORM_LIST_GOT;
					msg.obj = platformList;
					UIHandler.sendMessage(msg, ShareActivity.this);
				} catch (Throwable t) {
					// A failure is only printed, so the panel stays hidden.
					t.printStackTrace();
				}
			}
		}.start();
	}

    //初始化
	private void initViews() {
		activity.setContentView(R.layout.activity_share);
		fra_layout = (FrameLayout)findViewById(R.id.fra_layout);
		lil_layout = (LinearLayout)findViewById(R.id.lil_layout);
		btnCancle = (Button) findViewById(R.id.btn_share_cancle);
		// The panel stays hidden until afterPlatformListGot runs.
		lil_layout.setVisibility(View.GONE);
		btnCancle.setOnClickListener(this);
		fra_layout.setOnClickListener(this);
		toast = new MyToast(activity);
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_PLATFORM_LIST_GOT:
			afterPlatformListGot((Platform[]) msg.obj);
			break;
		}
		return false;
	}

	private void afterPlatformListGot(Platform[] platformList) {
		// Slides the panel up with animShow while the background fades in over animTime ms.
		lil_layout.setVisibility(View.VISIBLE);
		lil_layout.clearAnimation();
		lil_layout.startAnimation(animShow);

		Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		alphaAnimation.setDuration(animTime);
		fra_layout.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The frame is made visible only when the fade-in ends.
				fra_layout.setVisibility(View.VISIBLE);
			}
		});

		List<Object> platforms = new ArrayList<Object>();
		// Copies the platforms into a List<Object>, so the adapter can hold the copy cell's String
		// next to Platform items.
		platforms.addAll(Arrays.asList(platformList));

		GridView gridView = (GridView) findViewById(R.id.gv_share);
		myAdapter = new MyShareAdapter(activity, platforms, R.layout.share_gridview_items);
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(this);
	}


	private class MyShareAdapter extends CommonAdapter<Object> {

		public MyShareAdapter(Context context, List<Object> mDatas,
							  int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, Object itemData, int position, ViewGroup parent) {
			TextView textView = (TextView) holder.getView(R.id.tv_share_pic);

			Drawable drawable= mContext.getResources().getDrawable(photo[position]);
			drawable.setBounds(0, 0,(int) mContext.getResources().getDimension(R.dimen.share_drawable_heigh),
					(int) mContext.getResources().getDimension(R.dimen.share_drawable_heigh));
			textView.setCompoundDrawables(null, drawable, null, null);

			// The last position is the extra copy cell, not a platform.
			if(position==getCount()-1){
				textView.setText(activity.getString(R.string.share_copy));
			}else{
				textView.setText(getName((Platform)itemData));
			}
		}

		@Override
		public int getCount() {
			// Adds one slot for the copy cell, unless there are no platforms. For example, 3
			// platforms give 4 cells and 0 give 0.
			return super.getCount() != 0 ? super.getCount() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			// The copy cell's item is the share_copy string. onItemClick compares against that
			// string to tell it apart from a Platform.
			return position == this.getCount() - 1 ? activity.getString(R.string.share_copy) : super.getItem(position);
		}


	}

	//显示动画set
	private Animation animShow, animHide;
	private void initAnim() {
		// animShow moves from one full own-height below into place, with overshoot, over animTime
		// ms. animHide does the reverse over 300 ms.
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				1, Animation.RELATIVE_TO_SELF, 0);
		animShow.setInterpolator(new OvershootInterpolator());
		animShow.setDuration(animTime);
		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1);
		animHide.setDuration(300);
	}


	/**
	 * On the first call, if animHide exists, the panel slides out and true is returned. When the
	 * slide ends, the panel is hidden, the background fades and close() runs. If animHide is null,
	 * the flag is set and false is returned with no animation.
	 */
	public boolean onFinish() {
		if (finishing) {
			return super.onFinish();
		} else if (animHide == null) {
			finishing = true;
			return false;
		} else {
			finishing = true;
			animHide.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					lil_layout.setVisibility(View.GONE);
					inVisibleBg();

					close();
				}
			});
			lil_layout.clearAnimation();
			lil_layout.startAnimation(animHide);
			return true;
		}
	}
	
	/**
	 * Duration in milliseconds for the panel slide-in and both background fades.
	 */
	private static final int animTime = 1000;
	private void inVisibleBg() {
		Animation alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		alphaAnimation.setDuration(animTime);
		fra_layout.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				fra_layout.setVisibility(View.GONE);
			}
		});
	}

	public void onClick(View v) {
		// Tapping the background frame or the cancel button marks the share as canceled and closes
		// at once, without the slide-out.
		if (v.equals(fra_layout) || v.equals(btnCancle)) {
			setCanceled(true);
			close();
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	public void close(){
		activity.finish();
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Identifies the copy cell by its String item; every other item is a Platform.
		if(myAdapter.getItem(position) instanceof String && ((String) myAdapter.getItem(position)).equals(activity.getString(R.string.share_copy))){
			ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(url);
			showNotification("网址已经复制到剪切板");
			close();
		}else{
			//分享到所选平台
			v.setTag(((Platform)myAdapter.getItem(position)));
			// The parent share method gets a one-item list holding the chosen platform, which is
			// also set as the clicked view's tag.
			ArrayList<Object> platforms = new ArrayList<Object>(1);
			platforms.add((Platform)myAdapter.getItem(position));
			onShareButtonClick(v, platforms, true);
		}
	}

	private void showNotification(String text){
		toast.setText(text);
		toast.show();
	}

	/**
	 * Looks up a string resource named after the lowercased platform name. Returns "" when the
	 * platform or its name is null.
	 */
	private String getName(Platform plat) {
		if (plat == null) {
			return "";
		}
		String platName = plat.getName();
		if (platName == null) {
			return "";
		}

		int resId = com.mob.tools.utils.R.getStringRes(activity, plat.getName().toLowerCase());
		if (resId > 0) {
			return activity.getString(resId);
		}
		return null;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
