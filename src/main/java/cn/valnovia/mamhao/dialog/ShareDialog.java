/*
 * Shows a bottom dialog with a grid of share targets. A tap on an item of type 2 is passed to
 * OnShareCallBack.toAction. Any other item is routed by its system code: 1 to 3 share through
 * ShareUtils to WeChat, Moments or SMS; 4 copies the share URL to the clipboard; 5 calls splash.
 * Every tap then closes the dialog. The share info and the platform listener come from setters and
 * are read only when an item is tapped.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.domain.WShare;
import cn.valnovia.mamhao.domain.member.GetShareInfo;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.onekeyshare.ShareUtils;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private OnShareCallBack mOnShareCallBack;
	private GridView mGridView;
	private MyShareAdapter mAdapter;

	private GetShareInfo share;

	private List<WShare> data = new ArrayList<WShare>();

	/**
	 * The given list is copied into this dialog's own list. Setting y to the display height pushes
	 * the window to the bottom edge, with full width and content height.
	 */
	public ShareDialog(Context context, int theme, List<WShare> data) {
		super(context, theme);
		this.data.addAll(data);

		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		// Views and the adapter are created here, on first show, so mAdapter is null before that;
		// setDatas needs the dialog to have been shown once.
		initViews();
	}

	private void initViews() {
		mGridView = (GridView) findViewById(R.id.gv_share);
		mAdapter = new MyShareAdapter(getContext(), data,
				R.layout.layout_shareitems);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items of type 2 are not routed by system code; the callback decides what to do
				// with them.
				if (mAdapter.getItem(position) != null
						&& ((WShare) mAdapter.getItem(position)).type == 2) {
					if (mOnShareCallBack != null) {
						mOnShareCallBack.toAction((WShare) mAdapter.getItem(position));
					}
				} else {
					switch (((WShare) mAdapter.getItem(position)).system) {
					// 1微信、2朋友圈、3短信、4复制链接,5刷新
					case 1:
						// WeChat, Moments and SMS all need share info that is set and reports
						// isShareNormal; otherwise a data-error toast is shown.
						if (share != null && share.isShareNormal()) {
							ShareUtils.shareWeChat(getContext(),
									share.shareTitle, share.shareDesc,
									share.shareUrl, share.shareImage,
									mPlatformActionListener);

						} else {
							showToast(getContext().getString(
									R.string.mh_share_dataexp));
						}
						break;
					case 2:
						if (share != null && share.isShareNormal()) {
							ShareUtils.shareWeChatMoments(getContext(),
									share.shareTitle, share.shareDesc,
									share.shareUrl, share.shareImage,
									mPlatformActionListener);

						} else {
							showToast(getContext().getString(
									R.string.mh_share_dataexp));
						}
						break;
					case 3:
						if (share != null && share.isShareNormal()) {
							ShareUtils.shareShortMessage(getContext(),
									share.shareTitle, share.shareDesc,
									share.shareUrl, share.shareImage,
									mPlatformActionListener);

						} else {
							showToast(getContext().getString(
									R.string.mh_share_dataexp));
						}
						break;
					case 4:
						// Copying needs only the share info to be set, not isShareNormal.
						if (share == null) {
							showToast(getContext().getString(
									R.string.mh_share_dataexp));
							break;
						}
						ClipboardManager cm = (ClipboardManager) getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(share.shareUrl);
						showToast("网址已经复制到剪切板");
						break;
					case 5:
						if (mOnShareCallBack != null) {
							mOnShareCallBack.splash();
						}
						break;
					}
				}

				// The dialog closes after every tap, including taps that only showed an error
				// toast.
				ShareDialog.this.dismiss();
			}
		});
		findViewById(R.id.btn_share_cancle).setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * A null list is ignored and the current items stay.
	 */
	public void setDatas(List<WShare> data) {
		if (data != null) {
			this.data.clear();
			this.data.addAll(data);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setOnShareCallBack(OnShareCallBack mOnShareCallBack) {
		this.mOnShareCallBack = mOnShareCallBack;
	}

	public void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_cancle:
			dismiss();
			break;
		}
	}

	public interface OnShareCallBack {
		public void toAction(WShare item);

		public void splash();

	}

	private class MyShareAdapter extends CommonAdapter<WShare> {
		public MyShareAdapter(Context context, List<WShare> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, WShare itemData,
				int position, ViewGroup parent) {
			TextView tv_name = (TextView) holder.getView(R.id.tv_name);
			ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
			// Type 1 items use the built-in icon and name for their system code. Other items load
			// the icon from a URL and set the name only when it is non-empty.
			if (itemData.type == 1) {
				iv_icon.setImageResource(getIcon(itemData.system));
				tv_name.setText(getName(itemData.system));
			} else {
				holder.setImageByUrl(iv_icon, itemData.icon,
						ImageOptionsConfiger
								.getImageOptionsNload(R.drawable.empty));
				if (!TextUtils.isEmpty(itemData.name)) {
					tv_name.setText(itemData.name);
				}
			}
		}
	}

	/**
	 * Code 5 and any unknown code fall through to the refresh icon.
	 */
	private int getIcon(int type) {
		int icon = R.drawable.shuaxin;
		switch (type) {
		case 1:
			icon = R.drawable.logo_wechat;
			break;
		case 2:
			icon = R.drawable.logo_wechatfavorite;
			break;
		case 3:
			icon = R.drawable.logo_shortmessage;
			break;
		case 4:
			icon = R.drawable.pro_share_icon_copy;
			break;
		}
		return icon;
	}

	/**
	 * Code 5 and any unknown code are both named "刷新".
	 */
	private String getName(int type) {
		String name;
		switch (type) {
		// 1微信、2朋友圈、3短信、4复制链接,5刷新
		case 1:
			name = "微信";
			break;
		case 2:
			name = "朋友圈";
			break;
		case 3:
			name = "短信";
			break;
		case 4:
			name = "复制链接";
			break;
		case 5:
			name = "刷新";
			break;
		default:
			name = "刷新";
			break;
		}
		return name;
	}

	public void setShareData(GetShareInfo share) {
		this.share = share;
	}

	/**
	 * Passed to every ShareUtils call; it stays null unless setShareCallback was called.
	 */
	private PlatformActionListener mPlatformActionListener;

	public void setShareCallback(PlatformActionListener mPlatformActionListener) {
		this.mPlatformActionListener = mPlatformActionListener;
	}

}
