/*
 * Runs a promotion screen. It loads promotion data from the server and shows the returned URL in
 * masked form, a QR code built from it, a numbered list of introduction lines and a grid of share
 * targets. The share platform list is fetched on a worker thread and posted back through UIHandler
 * to handleMessage, which fills the grid. A successful response also stores the full URL for the
 * copy cell and fills the inherited oneKeyShare fields. Progress and error overlays sit on top of
 * the content, guarded by flags. onFinish plays a hide animation before finishing.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.withdraw.PromotionCenter;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.withdraw.WithdrawApiManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MyToast;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.onekeyshare.MyShareContentCustomizeCallback;
import cn.valnovia.mamhao.utils.onekeyshare.PlatformListFakeActivity;
import cn.valnovia.mamhao.widget.CusTextView;
import cn.valnovia.mamhao.widget.MyListLinearLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推广
 */
@SuppressLint({"DefaultLocale", "ShowToast"}) @TargetApi(11) public class ExtensionShareActivity
		extends PlatformListFakeActivity
		implements
		View.OnClickListener,
		Handler.Callback,
		AdapterView.OnItemClickListener,
		AbstractRequest.ApiCallBack {

	// Request tag for the promotion-center call; onApiOnSuccess and onApiFailure act only when the
	// returned tag equals this string.
	public static final String GET_MESSAGETAG = "ExtensionShareActivity.getShareURL";

	// 返回图标的显示方式
	private int LEFT_FLAG = 1;

	// Holds the share grid; initViews hides it, afterPlatformListGot shows it, and onFinish
	// animates it out.
	private RelativeLayout fra_layout;
	private View errorPage;
	private View reloadPage;
	// Shows the masked URL, while its copy text holds the full URL.
	private CusTextView tv_url;
	private ImageView iv_crcode;
	private Button btn_savebitmap;
	private LinearLayout lil_crcode;
	private MyShareAdapter myAdapter;
	public View title_bar;


	// 平台列表获取完成的消息
	private final static int MSG_PLATFORM_LIST_GOT = 1;


	// QR code for the returned URL; it stays null until a successful response, and while it is
	// null the save button does nothing.
	private Bitmap bitmap;
	// Backing list shared with myExsitionAdapter; onApiOnSuccess clears and refills it in place,
	// so the adapter sees the new lines.
	private List<String> listString = new ArrayList<String>();
	private MyExsitionAdapter myExsitionAdapter;
	private MyToast toast;
	// Full returned URL that the copy cell puts on the clipboard; it is null before the first
	// successful response.
	private String url;
	private MyListLinearLayout my_extension_list;
	// Both animations have zero duration, so showing and hiding take effect at once.
	private Animation animShow, animHide;


	protected TextView bt_title_left;
	protected TextView title_name;
	protected TextView bt_title_right;
	protected TextView bt_title_second_right;

	// 两个布尔值，记录错误页面和重新加载页面是否正在显示。
	public boolean isShowingErrorPage =  false;
	// Each show/hide pair checks its flag, so an overlay is not added twice and not removed when
	// it is not attached.
	public boolean isShowingReLoadPage = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Reset so the first onFinish call takes the animated path.
		this.finishing = false;

		// Animations are built before initViews, because afterPlatformListGot and onFinish use
		// them.
		initAnim();
		initViews();

		// 在子线程中获取平台列表
		new Thread(){
			// ShareSDK.getPlatformList runs off the UI thread. A null result becomes an empty
			// array, so handleMessage always receives an array. Any Throwable is only printed,
			// which leaves the grid unset and fra_layout hidden.
			public void run() {
				try {
					Platform[] platformList = ShareSDK.getPlatformList();
					if (platformList == null) {
						platformList = new Platform[0];
					}
					Message msg = new Message();
					msg.what = MSG_PLATFORM_LIST_GOT;
                	msg.obj = platformList;
	            	UIHandler.sendMessage(msg, ExtensionShareActivity.this);
				} catch(Throwable t) {
					t.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// The layout must be set before the findViewById calls below and before initTitleBar looks
		// up the title bar.
		activity.setContentView(R.layout.activity_extensionshare);
		initTitleBar(activity.getString(R.string.extension_title),
				Constant.DEFAULT_LEFT_BACK, null);
		fra_layout = (RelativeLayout) findViewById(R.id.fra_layout);
		tv_url = (CusTextView) findViewById(R.id.tv_url);
		iv_crcode = (ImageView) findViewById(R.id.iv_crcode);
		lil_crcode = (LinearLayout) findViewById(R.id.lil_crcode);
		btn_savebitmap = (Button) findViewById(R.id.btn_savebitmap);
		my_extension_list = (MyListLinearLayout) findViewById(R.id.my_extension_list);

		myExsitionAdapter = new MyExsitionAdapter(activity, listString,
				R.layout.layout_wxtension_items);
		my_extension_list.setAdapter(myExsitionAdapter);// 使用自定义的ListView
		btn_savebitmap.setOnClickListener(this);
		// Kept hidden until the platform list arrives.
		fra_layout.setVisibility(View.GONE);
		toast = new MyToast(activity);
		// 位于界面中间显示
		toast.setGravity(Gravity.CENTER, 0, 0);

		// 加载消息
		loadMessage();
	}

	/**
	 * 加载消息
	 */
	private void loadMessage() {
		// Adds the progress overlay before queuing the request; both API callbacks remove it. The
		// error page's retry button calls this again.
		showReLoadPage();
		MamaHaoApi.getInstance().add(
				WithdrawApiManager.getPromotionCenter(activity, this,
						GET_MESSAGETAG));
	}


	// Runs on the UI thread via UIHandler. It returns false for every message, including the one
	// it handles.
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_PLATFORM_LIST_GOT:
				afterPlatformListGot((Platform[]) msg.obj);
				break;
		}
		return false;
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}


	/** 预先获得了平台列表 */
	private void afterPlatformListGot(Platform[] platformList) {
		// animShow is started and then at once replaced by a zero-duration fade-in; the listener
		// sets fra_layout visible again when that fade ends.
		fra_layout.setVisibility(View.VISIBLE);
		fra_layout.clearAnimation();
		fra_layout.startAnimation(animShow);

		Animation alphaAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in);
		alphaAnimation.setDuration(0);
		fra_layout.startAnimation(alphaAnimation);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation animation) {
			}

			@Override public void onAnimationRepeat(Animation animation) {
			}

			@Override public void onAnimationEnd(Animation animation) {
				fra_layout.setVisibility(View.VISIBLE);
			}
		});

		// Copied into a list of Object because the adapter appends a copy cell after the Platform
		// entries.
		ArrayList<Object> platforms = new ArrayList<Object>();
		platforms.addAll(Arrays.asList(platformList));

		GridView gridView = (GridView) findViewById(R.id.gv_share);
		myAdapter = new MyShareAdapter(activity, platforms,
				R.layout.share_gridview_items);
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(this);
	}


	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_title_left:
				finish();
				break;
			case R.id.common_error_page_bt:
				loadMessage();
				break;
			case R.id.btn_savebitmap:
				if (bitmap != null) {
					try {
						// The file name comes from the stored memberId, for example "123" gives
						// "123.png"; when it is empty a millisecond timestamp is used instead.
						// saveFile adds its own prefix.
						String name = SharedPreference.getString(
								activity,
								"memberId");
						if (TextUtils.isEmpty(name)) {
							name = System.currentTimeMillis() + ".png";
						} else {
							name = name + ".png";
						}

						saveFile(name, bitmap, activity);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	@Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The adapter's last position yields the share_copy string and copies url to the
		// clipboard. Any other position is a Platform, which is put in the view tag and passed
		// alone to onShareButtonClick.
		if (myAdapter.getItem(position) instanceof String
				&& ((String) myAdapter.getItem(position))
						.equals(activity
								.getString(R.string.share_copy))) {
			// 复制
			// 得到剪贴板管理器
			ClipboardManager cm = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(url);
			showNotification("网址已经复制到剪切板");
		} else {
			v.setTag((Platform) myAdapter.getItem(position));
			ArrayList<Object> platforms = new ArrayList<Object>(1);
			platforms.add((Platform) myAdapter.getItem(position));
			onShareButtonClick(v, platforms, false);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 对话框返回值
		if (requestCode == 121 && data != null) {
			if (data.getBooleanExtra("res", false)) {
			}
		}
	}

	@Override public void onApiOnSuccess(ReqTag tag, Object data) {
		// The progress overlay is hidden before the tag check, whatever the tag.
		hideReLoadPage();
		if (tag.getTag().equals(GET_MESSAGETAG)) {
			PromotionCenter message = (PromotionCenter) data;
			setUrl(message.getReturnUrl());
			tv_url.setCopyText(message.getReturnUrl());
			try {
				tv_url.setText(message.getReturnUrl().replace(
						message.getReturnUrl().substring(
								message.getReturnUrl().indexOf("/", 8) + 1,
								message.getReturnUrl().lastIndexOf("/")),
						"******"));
			} catch (Exception e) {
				tv_url.setText(message.getReturnUrl().replace(
						message.getReturnUrl().substring(
								message.getReturnUrl().indexOf("/", 8) + 1,
								message.getReturnUrl().length()),
						"******"));
			}

			// 生成二维码
			bitmap = CommonUtils.Create2QR(message.getReturnUrl(), (int) activity
					.getResources().getDimension(R.dimen.extension_iv_width));
			if (bitmap != null)
				iv_crcode.setImageBitmap(bitmap);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			lil_crcode.setLayoutParams(params);

			if (listString != null)
				listString.clear();
			// Blank or null introduction lines are dropped, so the row numbers from the adapter
			// stay consecutive.
			List<String> introduces = new ArrayList<String>();
			if (message.getIntroduceList() != null) {
				for (String s : message.getIntroduceList()) {
					if (!TextUtils.isEmpty(s)) {
						introduces.add(s);
					}
				}
			}
			listString.addAll(introduces);
			myExsitionAdapter.notifyDataSetChanged();
			my_extension_list.setAdapter(myExsitionAdapter);// 使用自定义的ListView
			my_extension_list.setVisibility(View.VISIBLE);

			// These inherited share fields supply the title, link, image and text for whatever
			// platform is chosen next.
			oneKeyShare.setTitle(message.getShareTitle());
			oneKeyShare.setUrl(message.getReturnUrl());
			setUrl(message.getReturnUrl());
			oneKeyShare.setImageUrl(message.getSharePIC());
			oneKeyShare.setText(message.getShareDescription());
			oneKeyShare.setShareContentCustomizeCallback(
					new MyShareContentCustomizeCallback().initData(oneKeyShare));
			try {
				// Removes any error overlay left by an earlier failed load once a retry succeeds.
				hideErrorPage();
			} catch (Exception e) {
			}
		}
	}

	@Override public void onApiFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		hideReLoadPage();
		if (tag.getTag().equals(GET_MESSAGETAG)) {
			// The error page's button sends the click back to onClick, which reloads.
			showErrorPage();
		}
	}

	/**
	 * 显示错误页面
	 */
	public synchronized void showErrorPage() {
		if (!isShowingErrorPage) {
			isShowingErrorPage = true;
			// A new error page is inflated on every show. Both the page and its button get this
			// activity as click listener.
			errorPage = View.inflate(activity,
					R.layout.common_error_page,
					null);
			Button common_error_page_bt = (Button) errorPage
					.findViewById(R.id.common_error_page_bt);
			errorPage.setOnClickListener(this);
			activity.addContentView(errorPage,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			common_error_page_bt.setOnClickListener(this);
		}
	}

	/**
	 * 隐藏错误页面
	 */
	public synchronized void hideErrorPage() {
		if (isShowingErrorPage) {
			isShowingErrorPage = false;
			((ViewGroup) errorPage.getParent()).removeView(errorPage);
		}
	}

	/**
	 * 显示重新加载页面
	 */
	public synchronized void showReLoadPage() {
		if (!isShowingReLoadPage) {
			isShowingReLoadPage = true;
			// The progress view is inflated once and reused. hideReLoadPage detaches it, so it can
			// be added again.
			if (reloadPage == null)
				reloadPage = View.inflate(activity,
						R.layout.common_progress_bar,
						null);
			activity.addContentView(reloadPage,
					new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

		}
	}

	/**
	 * 隐藏重新加载页面
	 */
	public synchronized void hideReLoadPage() {
		if (isShowingReLoadPage) {
			isShowingReLoadPage = false;
			((ViewGroup) reloadPage.getParent()).removeView(reloadPage);
		}
	}

	private void showNotification(String text) {
		// The toast was set in initViews to appear centred.
		toast.setText(text);
		toast.show();
	}

	/**
	 * 获取平台名称
	 *
	 * @param plat
	 * @return
	 */
	private String getName(Platform plat) {
		// Returns an empty string for a null platform or a null name. Otherwise it looks up a
		// string resource named by the lowercased platform name and returns null when none exists.
		if (plat == null) {
			return "";
		} else {
			String name = plat.getName();
			if (name == null) {
				return "";
			}
		}

		int resId = com.mob.tools.utils.R.getStringRes(activity, plat.getName()
				.toLowerCase());

		if (resId > 0) {
			return activity.getString(resId);
		}
		return null;
	}

	/**
	 * 分享图标，按位置对应
	 */
	private static final int[] photo = {R.drawable.logo_wechat,
			R.drawable.logo_wechatfavorite, R.drawable.logo_shortmessage,
			R.drawable.pro_share_icon_copy};

	/** 分享九宫格的适配器 */
	private class MyShareAdapter
			extends CommonAdapter<Object> {
		public MyShareAdapter(Context context, List<Object> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override @SuppressWarnings("deprecation")
		public void convert(BaseViewHolder holder, Object itemData, int position, ViewGroup parent) {
			TextView textView = (TextView) holder.getView(R.id.tv_share_pic);
			Drawable drawable = mContext.getResources().getDrawable(photo[position]);
			drawable.setBounds(
					0,
					0,
					(int) mContext.getResources().getDimension(
							R.dimen.share_drawable_heigh),
					(int) mContext.getResources().getDimension(
							R.dimen.share_drawable_heigh));
			textView.setCompoundDrawables(null, drawable, null, null);
			if (position == getCount() - 1)
				textView.setText(activity
						.getString(R.string.share_copy));
			else
				textView.setText(getName((Platform) itemData));
		}

		@Override
		public int getCount() {
			// Adds one cell for the copy action, so three platforms give four cells. An empty list
			// stays at zero, so no lone copy cell appears.
			return super.getCount() != 0 ? super.getCount() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			// Must agree with getCount: the extra last position returns the share_copy string that
			// onItemClick tests for.
			return position == getCount() - 1 ? activity
					.getString(R.string.share_copy) : super
					.getItem(position);
		}
	}

	/** 推广介绍适配器 */
	private class MyExsitionAdapter
			extends CommonAdapter<String> {
		public MyExsitionAdapter(Context context, List<String> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, String itemData, int position, ViewGroup parent) {
			// Rows are numbered from 1 by position.
			holder.setText(R.id.tv_one, position + 1 + "");
			holder.setText(R.id.tv_two, itemData);
		}
	}

	@Override
	public void setUrl(String url) {
		// Stores the URL that the copy cell puts on the clipboard.
		this.url = url;
	}

	/**
	 * 设置标题
	 *
	 * @param title 标题
	 * @param left  左标题
	 * @param right 右标题
	 */
	protected <T> void initTitleBar(T title, T left, T right) {
		// String arguments set text and Integer arguments set drawables. A left argument of any
		// other kind hides the back button. A null right argument leaves the right button as the
		// layout defines it.
		title_bar = findViewById(R.id.title_bar);
		bt_title_left = (TextView) title_bar.findViewById(R.id.bt_title_left);
		title_name = (TextView) title_bar.findViewById(R.id.title_name);
		bt_title_right = (TextView) title_bar.findViewById(R.id.bt_title_right);
		if (title instanceof String) {
			title_name.setText((String) title);
		} else if (title instanceof Integer) {
			title_name.setCompoundDrawables(CommonUtils.GetDrawable(activity, (Integer) title),
					null, null, null);
		}
		if (left instanceof String) {
			bt_title_left.setCompoundDrawables(null, null, null, null);
			bt_title_left.setText((String) left);
		} else if (left instanceof Integer) {
			// The left value is kept in LEFT_FLAG. A drawable is applied only when it differs from
			// the default back value.
			LEFT_FLAG = (Integer) left;
			if (LEFT_FLAG != Constant.DEFAULT_LEFT_BACK)
				title_name.setCompoundDrawables(CommonUtils.GetDrawable(activity, (Integer) left),
						null, null, null);
		} else {
			bt_title_left.setVisibility(View.GONE);
		}
		if (right instanceof String) {
			bt_title_right.setVisibility(View.VISIBLE);
			bt_title_right.setText((String) right);
			bt_title_right.setOnClickListener(this);
		} else if (right instanceof Integer) {
			bt_title_right.setVisibility(View.VISIBLE);
			bt_title_right.setCompoundDrawables(CommonUtils.GetDrawable(activity, (Integer) right),
					null, null, null);
			bt_title_right.setOnClickListener(this);
		}
		// The left button always gets this listener; onClick maps it to finish.
		bt_title_left.setOnClickListener(this);
	}

	/**
	 * 保存二维码图片。
	 */
	public void saveFile(String filename, Bitmap bm, Context context) throws IOException {
		// 在SD盘建立目录
		File tempDir = new File("/sdcard/MamaHaoCode/");
		// The fixed directory is tried first. If creating the file there throws, a directory from
		// CommonUtils.getDirectory is used instead. createNewFile does not throw for an existing
		// file, and the stream below overwrites it.
		if (!tempDir.exists())
			tempDir.mkdir();

		// 在tempDir里创建一个文件，用来保存二维码图片
		File file = new File(tempDir, "二维码" + filename);
		try {
			try {
				// 创建文件
				file.createNewFile();
			} catch (Exception e) {
				tempDir = CommonUtils.getDirectory(activity,
						true,
						"MamaHaoPic");

				if (!tempDir.exists())
					tempDir.mkdir();

				// 改用备用目录创建文件
				file = new File(tempDir, "二维码" + filename);

				// 创建文件
				file.createNewFile();
			}

			// 创建一个写入流，将要保存的图片写入到sd卡
			FileOutputStream fos = new FileOutputStream(file);

			// The saved image is what iv_crcode currently draws. It is copied with createBitmap
			// before the drawing cache is turned off, since turning it off releases the cache.
			iv_crcode.setDrawingCacheEnabled(true);
			Bitmap bitmapCopy = Bitmap.createBitmap(iv_crcode.getDrawingCache());
			iv_crcode.setDrawingCacheEnabled(false);
			// 利用该bitmap的compress方法把图片写入到文件
			bitmapCopy.compress(Bitmap.CompressFormat.PNG, 100, fos);
			// 关闭fos
			fos.flush();
			fos.close();

			// Shows the saved path with an OK button; code 121 is checked in onActivityResult.
			startActivityForResult(new Intent(context, CommonSimpleDialog.class)
					.putExtra("values", new String[] {
							activity.getString(R.string.save_hint) + file,
							activity.getString(R.string.ok)}),
					121);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化动画
	 */
	private void initAnim() {
		// Slides in from one own-height below to its place, with overshoot.
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		animShow.setInterpolator(new OvershootInterpolator());
		animShow.setDuration(0);

		// Slides from its place down by its own height.
		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animHide.setDuration(0);

	}

	/** 是否正在结束 */
	private boolean finishing;

	/**
	 * 完成
	 */
	@Override
	public boolean onFinish() {
		// The first call starts the hide animation, whose end hides fra_layout and calls finish(),
		// and returns true. Any later call finds finishing set and goes to super.onFinish().
		if (finishing) {
			return super.onFinish();
		}

		if (animHide == null) {
			// With no hide animation built, it only marks finishing and returns false.
			finishing = true;
			return false;
		}

		finishing = true;

		animHide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fra_layout.setVisibility(View.GONE);
				finish();
			}
		});
		fra_layout.clearAnimation();
		fra_layout.startAnimation(animHide);

		return true;
	}


}
