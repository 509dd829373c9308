/*
 * Static helpers for coupon screens: price text with large bold digits, navigation to the page a
 * coupon points at, and a centred custom toast. No state is kept; each call works only on its
 * arguments.
 */
package cn.valnovia.mamhao.fragment.coupons.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.GoodsOfTypesListActivity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.dialog.CustomToast;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.utils.CommonUtils;

public class CouponsUtils
{

	public static void setTextPrice(String price, TextView textView, Context mContext)
	{
		// The spans start at index 1 to skip the one-character currency sign, so only the digits
		// grow to 30sp and turn bold; for example, "50" becomes "￥50" with spans over indices 1 to
		// 3.
		String money = "￥" + price;
		int start = 1;
		int end = money.length();
		Spannable word = new SpannableString(money);
		word.setSpan(new AbsoluteSizeSpan(CommonUtils.sp2px(mContext, 30)), start, end, 18);
		word.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, 18);
		textView.setText(word);
	}
	
	
	
	/**
	 * 
	 * @param mContext  Activity 上下文
	 * @param landingType  落地页类型 0：不跳转 1：商品详情页 2：类型列表页 3：H5页
	 * @param landingDetail 落地页对应值（商品id、类型id、H5页url）
	 */
	public static void landingGoPage(Activity mContext, int landingType, String landingDetail)
	{

		// An empty landingDetail opens nothing whatever the type, and type 0 and unknown types
		// also open nothing.
		if (!TextUtils.isEmpty(landingDetail))
		{
			switch (landingType)
			{

			case 1:

				// Goods detail is opened by template id with an empty item id and marked with
				// inlet 6. It is the only case given a slide transition.
				GoodsInlet.Builder builder = new GoodsInlet.Builder().itemId("").templateId(landingDetail);

				Intent intent = new Intent(mContext, GoodsDetailsActivity.class).putExtra("goodsInlet", builder.build()).putExtra("inlet", 6);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case 2:
				// The type list screen gets the id and a flag saying it was opened from coupons.
				mContext.startActivity(new Intent(mContext, GoodsOfTypesListActivity.class).putExtra("isFromCoupons", true).putExtra("typeId", landingDetail));
				break;
			case 3:
				Intent intents = new Intent(mContext, WebViewActivity.class);
				intents.putExtra("URI", landingDetail);
				mContext.startActivity(intents);
				break;

			default:
				break;
			}
		}
	}

	public static void showToast(Context mContext, String text, boolean isSucced)
	{
		CustomToast toast = new CustomToast(mContext, isSucced);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(text);
		toast.show();
	}

}
