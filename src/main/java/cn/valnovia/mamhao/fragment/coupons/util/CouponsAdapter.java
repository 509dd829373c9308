/*
 * Binds each MyCoupons to a recycled coupon card: amount, spending threshold, landing link,
 * validity dates and scope text, followed by a colour scheme chosen from the coupon status. Unused
 * and used coupons take their colorType style, while expired coupons take the grey style. Because
 * rows are reused, setCouponsStyle first puts back the text colours each view had in the layout,
 * cached in a view tag on first use, before it applies a style.
 */
package cn.valnovia.mamhao.fragment.coupons.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.coupons.domain.MyCoupons;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

public class CouponsAdapter extends CommonAdapter<MyCoupons>
{
	private Context mContext;

	public CouponsAdapter(Context mContext, List<MyCoupons> mDatas)
	{
		super(mContext, mDatas, R.layout.layout_coupons_items);
		this.mContext = mContext;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void convert(BaseViewHolder holder, MyCoupons itemData, int position, ViewGroup parent)
	{

		// The amount is formatted without a currency sign because setTextPrice adds one.
		CouponsUtils.setTextPrice(CommonUtils.getPriceFormatNo¥(itemData.denominationAmount), (TextView) holder.getView(R.id.tv_money), mContext);

		// Type 0 shows the spending threshold with a yuan suffix in the my_coupons_man format,
		// type 1 shows the no-limit text, and any other type sets nothing.
		switch (itemData.discountType)
		{
		case 0:
			holder.setText(R.id.tv_descp, String.format(mContext.getString(R.string.my_coupons_man), CommonUtils.getPriceFormatNo¥(itemData.consumptionAmount) + "元"));//满XXX元可用
			break;
		case 1:
			holder.setText(R.id.tv_descp, mContext.getString(R.string.no_amount_limit));
			break;

		default:
			break;
		}

		setTextDrawableRight((TextView) holder.getView(R.id.tv_details), itemData.landingType, itemData.landingDesc);

		setApplyTime((TextView) holder.getView(R.id.tv_date), itemData.effectiveStartTimeFormat, itemData.effectiveEndTimeFormat);

		// The scope text and its collapse behaviour are set only when scopeDes is not empty.
		if (!TextUtils.isEmpty(itemData.scopeDes))
		{
			holder.setText(R.id.tv_scopeDes, itemData.scopeDes + "");
			initScopeViewController((TextView) holder.getView(R.id.tv_scopeDes));
		}

		// Only expired coupons are forced to grey; used coupons keep their colorType colours.
		CouponsType type = CouponsType.initCouponsStatus(itemData.status);

		switch (type)
		{
		case WIATUSE:
		case USED:
			setCouponsStyle(holder, itemData.colorType);
			break;
		case WXPIRE:
			setCouponsStyle(holder, CouponsStyleStatus.WXPIRE_STYLE);
			break;
		}

	}

	/**
	 * Collapses long scope text. The check runs in a posted Runnable because the line count is
	 * known only after the TextView has been laid out. Text longer than two lines is cut to two
	 * with an ending ellipsis, and the tag records the state, with false meaning collapsed.
	 */
	private void initScopeViewController(final TextView mTextView)
	{
		mTextView.post(new Runnable()
		{
			public void run()
			{
				int lines = mTextView.getLayout().getLineCount();
				if (lines > 2)
				{
					mTextView.setLines(2);
					mTextView.setEllipsize(TextUtils.TruncateAt.END);
					mTextView.requestLayout();
					mTextView.setVisibility(View.VISIBLE);
					mTextView.setTag(false);

					mTextView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Each tap flips the state: collapsed text expands to at most 10
							// lines, and expanded text returns to two lines with an ellipsis.
							if (v.getTag() instanceof Boolean)
							{
								boolean isTouch = (Boolean) v.getTag();
								if (!isTouch)
								{
									mTextView.setMaxLines(10);
									mTextView.requestLayout();
								} else
								{
									mTextView.setLines(2);
									mTextView.setEllipsize(TextUtils.TruncateAt.END);
									mTextView.requestLayout();
								}

								mTextView.setTag(!isTouch);
							}

						}
					});

				}

			}
		});
	}

	/**
	 * colorType uses CouponsStyleStatus values: 0, 1 and 2 give red, purple and green backgrounds,
	 * each with a matching colour for the amount and description, and -1 gives the grey expired
	 * look.
	 */
	private void setCouponsStyle(BaseViewHolder holder, int colorType)
	{

		ViewGroup viewbg = (ViewGroup) holder.getView(R.id.lil_topbg);

		TextView tv_money = (TextView) holder.getView(R.id.tv_money);

		TextView tv_descp = (TextView) holder.getView(R.id.tv_descp);

		((ImageView) holder.getView(R.id.iv_wxep)).setVisibility(View.GONE);

		// Restoring before the switch undoes grey colours left by an expired coupon that used this
		// row earlier.
		restoreTextColor((TextView) holder.getView(R.id.tv_details));
		restoreTextColor((TextView) holder.getView(R.id.tv_date));
		restoreTextColor((TextView) holder.getView(R.id.tv_scopeDes));
		restoreTextColor((TextView) holder.getView(R.id.tv_scopeDeshint));

		switch (colorType)
		{
		case CouponsStyleStatus.RED_STYLE:

			viewbg.setBackgroundResource(R.drawable.coupons_bg_red);

			tv_money.setTextColor(mContext.getResources().getColor(R.color.C21));
			tv_descp.setTextColor(mContext.getResources().getColor(R.color.C21));
			break;

		case CouponsStyleStatus.PURPLE_STYLE:

			viewbg.setBackgroundResource(R.drawable.coupons_bg_blue);

			tv_money.setTextColor(mContext.getResources().getColor(R.color.C25));
			tv_descp.setTextColor(mContext.getResources().getColor(R.color.C25));

			break;

		case CouponsStyleStatus.GREEN_STYLE:

			viewbg.setBackgroundResource(R.drawable.coupons_bg_green);

			tv_money.setTextColor(mContext.getResources().getColor(R.color.C26));
			tv_descp.setTextColor(mContext.getResources().getColor(R.color.C26));

			break;

		// The grey style also clears the arrow and greys every text view. The layout colours of
		// those views are restored above before each style is applied.
		case CouponsStyleStatus.WXPIRE_STYLE:

			viewbg.setBackgroundResource(R.drawable.coupons_bg_gray);

			tv_money.setTextColor(mContext.getResources().getColor(R.color.C3));
			tv_descp.setTextColor(mContext.getResources().getColor(R.color.C3));

			((TextView) holder.getView(R.id.tv_details)).setCompoundDrawables(null, null, null, null);

			((TextView) holder.getView(R.id.tv_details)).setTextColor(mContext.getResources().getColor(R.color.C3));

			((TextView) holder.getView(R.id.tv_date)).setTextColor(mContext.getResources().getColor(R.color.C3));

			((TextView) holder.getView(R.id.tv_scopeDes)).setTextColor(mContext.getResources().getColor(R.color.C3));

			((TextView) holder.getView(R.id.tv_scopeDeshint)).setTextColor(mContext.getResources().getColor(R.color.C3));

			break;

		}
	}

	/**
	 * On the first call for a view, its current colours are saved under a tag keyed by the view's
	 * id; later calls put those saved colours back. The first call must happen while the view
	 * still has its layout colours. That holds because setCouponsStyle calls this before it sets
	 * any of these colours.
	 */
	private void restoreTextColor(TextView textView)
	{
		Object saved = textView.getTag(textView.getId());
		if (saved instanceof ColorStateList)
			textView.setTextColor((ColorStateList) saved);
		else
			textView.setTag(textView.getId(), textView.getTextColors());
	}

	/**
	 * Type 0 hides the link text but keeps its space (INVISIBLE). Types 1 to 3 show it with a
	 * right arrow whose bounds are set to the drawable's minimum size, as setCompoundDrawables
	 * requires. An empty landingDesc keeps whatever text the view already had.
	 */
	private void setTextDrawableRight(TextView textView, int landingType, String landingDesc)
	{

		/**
		 * @param landingType
		 *            落地页类型 0：不跳转 1：商品详情页 2：类型列表页 3：H5页
		 */
		switch (landingType)
		{
		case 0:

			textView.setCompoundDrawables(null, null, null, null);
			textView.setVisibility(View.INVISIBLE);
			textView.setText("");

			break;
		case 1:
		case 2:
		case 3:
			textView.setVisibility(View.VISIBLE);

			Drawable drawable = mContext.getResources().getDrawable(R.drawable.mmh_ic_pull_in_black);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			textView.setCompoundDrawables(null, null, drawable, null);

			if (!TextUtils.isEmpty(landingDesc))
			{
				textView.setText(landingDesc);
			}

			break;

		default:
			break;
		}
	}

	private void setApplyTime(TextView mTextView, String startTime, String endTime)
	{
		// If either date is missing, the view's text is left unchanged.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime))
			return;

		StringBuffer sb = new StringBuffer();
		
		// Dashes inside each date become dots so that the dash joining the two dates stands out;
		// for example, "1-2" and "3-4" give "1.2-3.4".
		String start = startTime.contains("-") ? startTime.replace("-", ".") : startTime;
		String end  = endTime.contains("-") ? endTime.replace("-", ".") : endTime;

		sb.append(start).append("-").append(end);

		mTextView.setText(sb);
	}
}
