/*
 * A FrameLayout that lays a 12dp badge image over the bottom-right corner of a center-cropped
 * circular avatar. getHeadView exposes the avatar for image loading. initVipLable decides from a
 * MemberHeadLable whether the badge shows and loads the member's level logo into it.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.member.MemberHeadLable;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.MamIdentityStatus;

public class HeadPicLableImageView extends FrameLayout {

	private CircleImageView headView;
	private ImageView iv_lable;

	public HeadPicLableImageView(Context context) {
		super(context);
		initViews(context, null, 0);
	}

	public HeadPicLableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initViews makes no use of attrs or defStyle, so passing null here changes nothing.
		initViews(context, null, 0);
	}

	public HeadPicLableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs, defStyle);
	}

	private void initViews(Context context, AttributeSet attrs, int defStyle) {
		headView = new CircleImageView(context);
		headView.setCircleStyle(1, 0xffdcdcdc);
		headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.addView(headView);

		iv_lable = new ImageView(context);
		// 12dp is turned into pixels so the badge keeps the same physical size on every screen
		// density.
		FrameLayout.LayoutParams params = new LayoutParams(CommonUtils.dip2px(context, 12), CommonUtils.dip2px(context, 12));
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		iv_lable.setLayoutParams(params);
		// Placeholder image until initVipLable loads a logo or hides the badge.
		iv_lable.setImageResource(R.drawable.ic_launcher);
		this.addView(iv_lable);

	}

	public ImageView getHeadView() {
		return headView;
	}

	@SuppressWarnings("deprecation")
	public void initVipLable(MemberHeadLable memberBean) {
		initVipLable(memberBean, false);
	}

	/**
	 * A null bean or a non-vip member hides the badge; otherwise it is shown and vipLevelLogo is
	 * loaded into it.
	 */
	public void initVipLable(MemberHeadLable memberBean, boolean isOld) {
		if (memberBean == null) {
			iv_lable.setVisibility(View.GONE);
		} else {
			if (memberBean.vip) {
				iv_lable.setVisibility(View.VISIBLE);
				if (isOld) {
					MamIdentityStatus.loadVipLable(iv_lable, memberBean.vipLevelLogo);
				} else {
					MamIdentityStatus.loadVipLable(iv_lable, memberBean.vipLevelLogo);
				}
			} else {
				iv_lable.setVisibility(View.GONE);
			}
		}
	}
}
