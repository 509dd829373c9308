/*
 * Binds goods review records to list rows. Each row gets an avatar with a VIP label, a name with a
 * fallback and an optional verified badge, the baby's age, a star rating, the time, the trimmed
 * text and a nested grid of review photos. Each bind builds a fresh photo adapter and a click
 * listener. The listener opens ImagePagerActivity with all photo URLs and the tapped index. Every
 * optional element is set in both branches, so recycled rows show no stale data.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.EvalutionListData;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyGridView;

import java.util.List;

/***
 * 商品评价适配器
 */
public class GoodsEvalutionAdapter extends CommonAdapter<EvalutionListData> {

	/**
	 * convert and the nested click listener use this to load strings and drawables and to start
	 * the image pager.
	 */
	private Context context;

	/**
	 * Uses the default review row layout.
	 */
	public GoodsEvalutionAdapter(Context context, List<EvalutionListData> mDatas) {
		this(context, mDatas, R.layout.goods_evaluation_listview_item);
		this.context = context;
	}

	public GoodsEvalutionAdapter(Context context, List<EvalutionListData> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
	}

	@Override
	public void convert(BaseViewHolder holder, EvalutionListData itemData, int position, ViewGroup parent) {
		// 设置头像
		HeadPicLableImageView layout_head = (HeadPicLableImageView) holder.getView(R.id.layout_head);
		ImageView iv_user_head = layout_head.getHeadView();
		holder.setImageByUrl(iv_user_head, itemData.getHeadPic(),
				ImageOptionsConfiger.getImageOptions(R.drawable.icon_default_mam));
		//设置标签
		layout_head.initVipLable(itemData);
		// 设置姓名
		TextView tv_name = (TextView) holder.getView(R.id.tv_user_name);
		if (!TextUtils.isEmpty(itemData.getName())) {
			tv_name.setText(itemData.getName());
		} else {
			tv_name.setText(context.getString(R.string.no_name_user));
		}
		// A verified review gets a badge to the right of the name. Otherwise the drawables are
		// cleared, so a recycled row drops the badge.
		if(itemData.isAuth()){
			Drawable drawable = CommonUtils.GetDrawable(context, R.drawable.ic_user_auth);
			tv_name.setCompoundDrawables(null, null, drawable, null);
		}else{
			tv_name.setCompoundDrawables(null, null, null, null);
		}
		// 设置年龄
		TextView age = ((TextView) holder.getView(R.id.tv_user_age));
		if(!TextUtils.isEmpty(itemData.getBabyAge())){
			age.setVisibility(View.VISIBLE);
			age.setText(itemData.getBabyAge());
		}else{
			age.setVisibility(View.GONE);
		}
	

		((RatingBar) holder.getView(R.id.rating_bar_evalution)).setRating(itemData.getStar());
		holder.setText(R.id.tv_time, itemData.getCommentTime());
		// TextUtils.isEmpty covers both null and "", so trim() only ever runs on non-empty text.
		if (TextUtils.isEmpty(itemData.getCommentContent())) {
			holder.setText(R.id.tv_goods_evaluation_content, "");
		} else {
			holder.setText(R.id.tv_goods_evaluation_content, itemData.getCommentContent().trim());
		}

		MyGridView listview_goods_img = ((MyGridView) holder.getView(R.id.listview_goods_img));
		// Final so the anonymous click listener can capture it.
		final List<String> pics = itemData.getPics();
		if (pics != null && pics.size() > 0) {
			listview_goods_img.setVisibility(View.VISIBLE);
			// A new adapter is built on every bind, so the grid always shows this row's photos,
			// even in a recycled view.
			listview_goods_img.setAdapter(new CommonAdapter<String>(context, pics,
					R.layout.goods_evaluation_gridview_item) {

				@Override
				public void convert(BaseViewHolder holder, String itemData, int position, ViewGroup parent) {
					holder.setImageByUrl(R.id.iv_evaluation_img, itemData,
							ImageOptionsConfiger.imgOptionsSmall);
				}
			});
			listview_goods_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					// Example: with three photos, tapping the second sends the three URLs and
					// image_index 1.
					String[] array = pics.toArray(new String[pics.size()]);
					intent.putExtra("image_urls", array);
					intent.putExtra("image_index", position);
					context.startActivity(intent);
				}
			});

		} else {
			// A null or empty photo list hides the grid.
			listview_goods_img.setVisibility(View.GONE);
		}
	}
}
