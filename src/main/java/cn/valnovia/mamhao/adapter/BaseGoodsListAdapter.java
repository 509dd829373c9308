/*
 * Binds a list of goods records to the rows of a ListView or GridView. getView gets a reusable
 * holder for mItemLayoutId, then fills the shared goods widgets: an image loaded from a compressed
 * URL, name, price, an optional original price, promotion and coupon labels, and a sales line.
 * Last it calls convert, so subclasses add their own bindings. The compression size, the quality
 * and the original-price flag are read on every getView call, so set them before the list draws or
 * refresh it afterwards.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.BaseGoodsInfo;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

/***
 * 基础物品ListView或GridView适配器
 */
public class BaseGoodsListAdapter<T extends BaseGoodsInfo> extends BaseAdapter {
	protected final int mItemLayoutId;
	protected Context mContext;
	private List<T> mDatas;
	private boolean isShowOriginalPrice;
	private int imgCompressedWidth, imgCompressedHeight;// 图片压缩的宽和高
	/**
	 * Quality defaults to 80. Width and height stay 0 until setImgCompressedAttrs is called.
	 */
	private int imgCompressedQuality = 80;// 图片压缩的质量

	public BaseGoodsListAdapter(Context context, List<T> mDatas,
			int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * Only getView reads this. When it is false, getView does not touch the original-price view at
	 * all.
	 */
	public void setShowOriginalPrice(boolean isShowOriginalPrice) {
		this.isShowOriginalPrice = isShowOriginalPrice;
	}

	public void setImgCompressedAttrs(int width, int height,
			int compressedQuality) {
		this.imgCompressedWidth = width;
		this.imgCompressedHeight = height;
		this.imgCompressedQuality = compressedQuality;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it follows the row's place in the list rather than the
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BaseViewHolder holder = getViewHolder(position, convertView,
				parent);
		T itemData = getItem(position);
		holder.setImageByUrl(R.id.iv_goods_img, ImageOptionsConfiger
				.getCompressImgUrl(mContext, itemData.getGoodsPic(),
						imgCompressedWidth, imgCompressedHeight,
						imgCompressedQuality),
				ImageOptionsConfiger.imgOptionsBig);
		holder.setText(R.id.tv_goods_name, itemData.getItemName());
		holder.setText(R.id.tv_goods_price,
				CommonUtils.getPriceFormat(itemData.getPrice()));
		if (isShowOriginalPrice) {
			CommonUtils.setOriginalPrice(
					(TextView) holder.getView(R.id.tv_goods_original_price),
					itemData.getRetailPrice(), itemData.getPrice(), true);
		}
		// 设置促销标签
		CommonUtils.setProLabelText(
				(ImageView) holder.getView(R.id.iv_prolable),
				itemData.getProTag());
		// 设置优惠券标签
		CommonUtils.setCouponsText((ImageView) holder.getView(R.id.iv_coupons),
				itemData.getCustomTag());
		// 设置销量
		TextView tv_sale = (TextView) holder.getView(R.id.tv_goods_sale);
		// The sales line shows only when the formatted total is non-empty. INVISIBLE rather than
		// GONE keeps its space, so rows keep the same height.
		if (!TextUtils.isEmpty(itemData.getFormartTotalSale())) {
			tv_sale.setVisibility(View.VISIBLE);
			tv_sale.setText(String.format(
					mContext.getString(R.string.goods_sale),
					itemData.getFormartTotalSale()));
		} else {
			tv_sale.setVisibility(View.INVISIBLE);
		}
		// convert runs after every shared binding, so a subclass can override any of them.
		convert(holder, getItem(position), position, parent);
		return holder.getConvertView();
	}

	/**
	 * 提供ListView适配数据基础类
	 * 
	 * @param holder
	 * @param itemData
	 * @param position
	 * @param parent
	 */
	public void convert(BaseViewHolder holder, T itemData, int position,
			ViewGroup parent) {
	}

	/**
	 * 获取ViewHolder对象
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private BaseViewHolder getViewHolder(int position, View convertView,
			ViewGroup parent) {
		// Every row uses mItemLayoutId, and getView expects that layout to hold each view id it
		// looks up.
		return BaseViewHolder.getHolder(mContext, convertView, parent,
				mItemLayoutId);
	}

}
