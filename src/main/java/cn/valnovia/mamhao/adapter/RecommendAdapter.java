/*
 * Binds a list of recommended goods to list rows in one of two layouts, a wide featured card or a
 * square standard card. getItemViewType maps each item's use type to a row type. getView then
 * inflates or reuses the matching layout and keeps its child views in a holder stored as the row's
 * tag. Items not yet loaded get a blank placeholder, and loaded items get a title, a formatted
 * price, status labels and an image whose sized URL is built from the item's picture path. Each
 * image view's tag holds the last URL requested for it, so rebinding the same item starts no new
 * image load.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.recommend.RecommendGoods;
import cn.valnovia.mamhao.domain.recommend.RecommendType;
import cn.valnovia.mamhao.fragment.HomePage;
import cn.valnovia.mamhao.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	/**
	 * Held as given by the caller. getCount treats null as empty, but getItem, getItemViewType and
	 * getView index it directly.
	 */
	private List<RecommendGoods> mList;
	private Context mContext;
	private int mGoodsSize = 0;
	/**
	 * Screen width in pixels, used as the featured image width in the URL.
	 */
	private int mWith = 0;
	private int mHeight = 0;
	/**
	 * Shared by both row types: one default drawable while loading, for an empty URL and on
	 * failure, disk caching, and RGB_565 decoding with sample-size scaling to lower bitmap memory.
	 */
	private DisplayImageOptions mFeatureImageOptions;
	private LayoutInflater mInflater;

	public RecommendAdapter(Context context, List<RecommendGoods> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		mFeatureImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img_middle)
				.showImageForEmptyUri(R.drawable.default_img_middle)
				.showImageOnFail(R.drawable.default_img_middle).cacheInMemory(true)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Sizes are read once here, so a later change of screen size is not reflected until a new
		// adapter is built.
		mGoodsSize = CommonUtils.dip2px(mContext, 125.0f);
        mWith =CommonUtils.getScreenSize(mContext)[0];
        mHeight = CommonUtils.getScreenSize(mContext)[1];
	}

	@Override
	public int getViewTypeCount() {
		// Every value getItemViewType returns must lie from 0 to 2, since the list sizes its
		// recycled-view pools from this count.
		return 3;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows nothing instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		RecommendGoods goods = mList.get(position);
		RecommendType type = RecommendType.valueOf(goods.useType);
		int result = 0;
		// Featured items use the wide layout (0) and the six category types share the standard
		// layout (1). Any other type returns RecommendType.Other's value, which must stay within
		// the range set by getViewTypeCount.
		switch (type) {
		case Featured:
			result = 0;
			break;
		case Food:
		case Toy:
		case Using:
		case Wear:
		case Education:
		case ForMom:
			result = 1;
			break;
		default:
			result = RecommendType.Other.value();
			break;
		}
		return result;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeatureViewHolder mFeatureViewHolder = null;
		CommonViewHolder mCommonViewHolder = null;
		View mainView = null;
		// The type is worked out first so that a recycled convertView, which the list only passes
		// back for a row of the same type, can be cast to the matching holder below.
		int type = getItemViewType(position);
		RecommendGoods entity = mList.get(position);
		// For a new row the layout for its type is inflated and a fresh holder is stored in its
		// tag. For a type other than 0 or 1 nothing is inflated and mainView stays null.
		if (convertView == null) {
			switch (type) {
			case 0:
				mainView = mInflater.inflate(R.layout.item_goods_home_all, null);
				mFeatureViewHolder = new FeatureViewHolder(mainView);
				mainView.setTag(mFeatureViewHolder);
				break;
			case 1:
				mainView = mInflater.inflate(R.layout.item_goods_home, null);
				mCommonViewHolder = new CommonViewHolder(mainView);
				mainView.setTag(mCommonViewHolder);
				break;
			default:
				break;
			}
		} else {
			mainView = convertView;
			switch (type) {
			case 0:
				mFeatureViewHolder = (FeatureViewHolder) mainView.getTag();
				break;
			case 1:
				mCommonViewHolder = (CommonViewHolder) mainView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case 0:
			if (mFeatureViewHolder != null) {
				// An unloaded item gets blank text, the small default image and a null image tag,
				// so the real URL is loaded once the item is filled in. The break leaves the whole
				// switch and skips the binding below.
				if (!entity.isLoad) {
					mFeatureViewHolder.mTvFeatureGoodsTitle.setText("");
					mFeatureViewHolder.mTvFeatureGoodsPrice.setText("");
					mFeatureViewHolder.mIvHomeFeature
							.setImageResource(R.drawable.default_img_small);
					mFeatureViewHolder.mIvHomeFeature.setTag(null);
					mFeatureViewHolder.mTvHomeFeatureCheck.setVisibility(View.GONE);
					if (entity.isShop) {
						mFeatureViewHolder.mTvHomeFeatureStore
								.setVisibility(View.VISIBLE);
					} else {
						mFeatureViewHolder.mTvHomeFeatureStore.setVisibility(View.GONE);
					}
					mFeatureViewHolder.mTvHomeFeatureCheck.setVisibility(View.GONE);
					break;
				}
				mFeatureViewHolder.mTvFeatureGoodsTitle.setText(entity.itemName);
				// A minPrice at or below zero falls back to price. A value that prints as 59.0
				// becomes "59" in the next step, while 59.5 is kept as is.
				String salePriceStr = String.valueOf(entity.minPrice <= 0 ? entity.price : entity.minPrice);
				// drop a trailing ".0" so whole prices show without decimals
				if (salePriceStr.endsWith(".0")) {
					salePriceStr = salePriceStr.substring(0, salePriceStr.length() - 2);
				}
				// This removes every ".00" that occurs after the first character, not only one at
				// the end.
				if (salePriceStr.indexOf(".00") > 0) {
					salePriceStr = salePriceStr.replace(".00", "");
				}
				mFeatureViewHolder.mTvFeatureGoodsPrice.setText(mContext.getString(
						R.string.home_sale_price2, salePriceStr));
				StringBuilder builder = new StringBuilder();
				// The picture path gets a resize suffix for the screen width by 175dp with the big
				// quality constant. On a 1080px-wide screen the suffix begins "@1e_1080w_". Since
				// literals are always appended, the string is never empty and the isEmpty check
				// always passes.
				String urlStr = builder
						.append(entity.pic)
						.append("@1e_")
						.append(mWith)
						.append("w_")
						.append(CommonUtils.dip2px(mContext, 175.0f))
						.append("h_0c_0i_0o_")
						.append(HomePage.IMG_DPI_BIG)
						.append("q_1x.jpg")
						.toString();
				if (!TextUtils.isEmpty(urlStr)) {
					// A relative path gets the image host put in front, while an absolute http or
					// https URL is kept unchanged.
					if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
						urlStr = "http://img.shop.example/" + urlStr;
					}
				}
				// A null tag, from a new holder or the placeholder path, or a different URL starts
				// a load and records the new URL. The same URL skips the load so scrolling back
				// does not fetch again. An empty-string tag also skips it.
				Object objUrl = mFeatureViewHolder.mIvHomeFeature.getTag();
				if (objUrl == null) {
					ImageLoader.getInstance().displayImage(urlStr,
							mFeatureViewHolder.mIvHomeFeature, mFeatureImageOptions);
					mFeatureViewHolder.mIvHomeFeature.setTag(urlStr);
				} else if (objUrl instanceof String) {
					if (!TextUtils.isEmpty((String) objUrl)
							&& !((String) objUrl).equals(urlStr)) {
						ImageLoader.getInstance().displayImage(urlStr,
								mFeatureViewHolder.mIvHomeFeature, mFeatureImageOptions);
						mFeatureViewHolder.mIvHomeFeature.setTag(urlStr);
					}
				}
				// Any nonzero checkStatus shows the check label.
				if (entity.checkStatus == 0) {
					mFeatureViewHolder.mTvHomeFeatureCheck.setVisibility(View.GONE);
				} else {
					mFeatureViewHolder.mTvHomeFeatureCheck.setVisibility(View.VISIBLE);
				}
				if (entity.isShop) {
					mFeatureViewHolder.mTvHomeFeatureStore.setVisibility(View.VISIBLE);
				} else {
					mFeatureViewHolder.mTvHomeFeatureStore.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			// This follows the featured flow but adds a sales count and sizes the image 125dp
			// square with the small quality constant.
			if (mCommonViewHolder != null) {
				if (!entity.isLoad) {
					mCommonViewHolder.mTvGoodsTitle.setText("");
					mCommonViewHolder.mTvGoodsPrice.setText("");
					mCommonViewHolder.mTvGoodsSaleCount.setText("");
					mCommonViewHolder.mIvHomeGoods
							.setImageResource(R.drawable.default_img_small);
					mCommonViewHolder.mIvHomeGoods.setTag(null);
					if (entity.isShop) {
						mCommonViewHolder.mTvGoodsStore.setVisibility(View.VISIBLE);
					} else {
						mCommonViewHolder.mTvGoodsStore.setVisibility(View.GONE);
					}
					mCommonViewHolder.mTvGoodsCheck.setVisibility(View.GONE);
					break;
				}
				mCommonViewHolder.mTvGoodsTitle.setText(entity.itemName);
				String salePriceStr = String.valueOf(entity.minPrice <= 0 ? entity.price : entity.minPrice);
				// drop a trailing ".0" so whole prices show without decimals
				if (salePriceStr.endsWith(".0")) {
					salePriceStr = salePriceStr.substring(0, salePriceStr.length() - 2);
				}
				if (salePriceStr.indexOf(".00") > 0) {
					salePriceStr = salePriceStr.replace(".00", "");
				}
				mCommonViewHolder.mTvGoodsPrice.setText(mContext.getString(
						R.string.home_sale_price2, salePriceStr));
				mCommonViewHolder.mTvGoodsSaleCount.setText(mContext.getString(
						R.string.home_salecount, entity.totalSale + ""));
				StringBuilder builder = new StringBuilder();
				String urlStr = builder.append(entity.pic)
						.append("@1e_")
						.append(CommonUtils.dip2px(mContext, 125.0f))
						.append("w_")
						.append(CommonUtils.dip2px(mContext, 125.0f))
						.append("h_0c_0i_0o_")
						.append(HomePage.IMG_DPI_SMALL)
						.append("q_1x.jpg")
						.toString();
				if (!TextUtils.isEmpty(urlStr)) {
					if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://")) {
						urlStr = "http://img.shop.example/" + urlStr;
					}
				}
				Object objUrl = mCommonViewHolder.mIvHomeGoods.getTag();
				if (objUrl == null) {
					ImageLoader.getInstance().displayImage(urlStr,
							mCommonViewHolder.mIvHomeGoods, mFeatureImageOptions);
					mCommonViewHolder.mIvHomeGoods.setTag(urlStr);
				} else if (objUrl instanceof String) {
					if (!TextUtils.isEmpty((String) objUrl)
							&& !((String) objUrl).equals(urlStr)) {
						ImageLoader.getInstance().displayImage(urlStr,
								mCommonViewHolder.mIvHomeGoods, mFeatureImageOptions);
						mCommonViewHolder.mIvHomeGoods.setTag(urlStr);
					}
				}
				if (entity.checkStatus == 0) {
					mCommonViewHolder.mTvGoodsCheck.setVisibility(View.GONE);
				} else {
					mCommonViewHolder.mTvGoodsCheck.setVisibility(View.VISIBLE);
				}
				if (entity.isShop) {
					mCommonViewHolder.mTvGoodsStore.setVisibility(View.VISIBLE);
				} else {
					mCommonViewHolder.mTvGoodsStore.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}

		return mainView;
	}

	/**
	 * Keeps the featured layout's child views so a recycled row skips repeated findViewById
	 * lookups.
	 */
	class FeatureViewHolder {
		public ImageView mIvHomeFeature;
		public TextView mTvFeatureGoodsPrice;
		public TextView mTvFeatureGoodsTitle;
		public TextView mTvHomeFeatureCheck;
		public TextView mTvHomeFeatureStore;
		public View mVBottom;

		public FeatureViewHolder(View v) {
			mIvHomeFeature = (ImageView) v.findViewById(R.id.iv_home_feature);
			mTvFeatureGoodsPrice = (TextView) v.findViewById(R.id.tv_feature_goodsPrice);
			mTvFeatureGoodsTitle = (TextView) v.findViewById(R.id.tv_feature_goosTitle);
			mTvHomeFeatureCheck = (TextView) v.findViewById(R.id.tv_home_feature_check);
			mTvHomeFeatureStore = (TextView) v.findViewById(R.id.tv_home_feature_store);
			mVBottom = v.findViewById(R.id.view_bottom);

		}
	}

	/**
	 * Does the same for the standard layout, including divider views that getView never touches.
	 */
	class CommonViewHolder {
		public View mVLine;
		public View mVDividerLine;
		public ImageView mIvHomeGoods;
		public TextView mTvGoodsTitle;
		public TextView mTvGoodsPrice;
		public TextView mTvGoodsSaleCount;
		public TextView mTvGoodsCheck;
		public TextView mTvGoodsStore;
		public View mVBottom;

		public CommonViewHolder(View v) {
			mVLine = v.findViewById(R.id.line);
			mVDividerLine = v.findViewById(R.id.diverline);
			mIvHomeGoods = (ImageView) v.findViewById(R.id.iv_home_goods);
			mTvGoodsTitle = (TextView) v.findViewById(R.id.tv_good_goosTitle);
			mTvGoodsPrice = (TextView) v.findViewById(R.id.tv_good_goodsPrice);
			mTvGoodsSaleCount = (TextView) v.findViewById(R.id.tv_good_salecount);
			mTvGoodsCheck = (TextView) v.findViewById(R.id.tv_home_goods_check);
			mTvGoodsStore = (TextView) v.findViewById(R.id.tv_home_goods_store);
			mVBottom = v.findViewById(R.id.view_bottom);
		}
	}
}
