/*
 * Binds ReadHomeItems to the rows of a pinned-header list, where an item with isTitle set starts a
 * new group labelled by its stage's breedStr. The same flags drive getPinnedHeaderState, which
 * tells PinnedHeaderListView whether the floating header stays put or is pushed off by the next
 * group. convert reuses that state to drop the divider before each group start. Taps on a row's
 * avatar or tag area are reported with the row position to the OnTagListener given to
 * setOnTagListener.
 */
package cn.valnovia.mamhao.fragment.readhome.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.readhome.domain.ReadHomeItems;
import cn.valnovia.mamhao.fragment.readhome.domain.ReadStageData;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.PinnedHeaderListView;

import java.util.List;

public class ReadHomeAdapter extends CommonAdapter<ReadHomeItems> implements PinnedHeaderListView.PinnedHeaderAdapter{
	private OnTagListener mOnTagListener;
	public ReadHomeAdapter(Context context, List<ReadHomeItems> mDatas) {
		super(context, mDatas, R.layout.layout_readhome_items);
	}
	
	
	/**
	 * Returns 2 when the next row starts a group and 1 otherwise, including for the last row.
	 * Example: with titles at 0 and 3 in five rows, position 2 gives 2, and positions 3 and 4 give
	 * 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 下一项是分组标题时，当前悬浮标题被顶上去
		return position + 1 < getCount() && getItem(position + 1).isTitle ? 2 : 1;
	}


	@SuppressLint("NewApi")
	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		TextView tv_lable_title = (TextView) headerView.findViewById(R.id.tv_lable_title);
		if (getItem(position).mReadStageData != null && !TextUtils.isEmpty(getItem(position).mReadStageData.breedStr)) {
			tv_lable_title.setText(getItem(position).mReadStageData.breedStr);
			headerView.setAlpha(1);
		}
	}
	
	
	@Override
	public void convert(BaseViewHolder holder, final ReadHomeItems itemData, final int position,ViewGroup parent) {
		FrameLayout headview = holder.getView(R.id.headview);
		// Only group starts show the inline header; getDataList marks the first item of each
		// stage.
		if (itemData.isTitle){
			headview.setVisibility(View.VISIBLE);
			if (itemData.mReadStageData != null 
					&& !TextUtils.isEmpty(itemData.mReadStageData.breedStr)) {
				holder.setText(R.id.tv_lable_title, itemData.mReadStageData.breedStr);
			}
			
		} else {
			headview.setVisibility(View.GONE);
		}
		
		// No divider under a row that ends its group or the whole list.
		if (getPinnedHeaderState(position) == 2 
				|| position == getCount()-1 ) {
			holder.getView(R.id.view_devider).setVisibility(View.GONE);
		} else {
			holder.getView(R.id.view_devider).setVisibility(View.VISIBLE);
		}
		TextView tv_title = holder.getView(R.id.tv_title);
		if (!TextUtils.isEmpty(itemData.title)) {
			tv_title.setText(itemData.title);
		}
		if (itemData.isRead) {//已读
			tv_title.setTextColor(mContext.getResources().getColor(R.color.C4));
        } else {
        	tv_title.setTextColor(mContext.getResources().getColor(R.color.C6));
		}
		
		if (!TextUtils.isEmpty(itemData.desc)) {
			holder.setText(R.id.tv_desp, itemData.desc);
		}
		//标签
		if (!TextUtils.isEmpty(itemData.labelName)) {
			TextView tv_tag = holder.getView(R.id.tv_tag);
			tv_tag.setText(itemData.labelName);
			if (!TextUtils.isEmpty(itemData.labelColor)) {
				CommonUtils.setColorFromWeb(tv_tag,itemData.labelColor);
			}
		}
		//头像
		CircleImageView iv_icon= holder.getView(R.id.iv_icon);
		// Asks for the avatar at 50dp square, converted to pixels, with 70 as the compression
		// argument and C2 as the placeholder color.
		String url = ImageOptionsConfiger.getCompressImgUrl(mContext, itemData.labelPic, CommonUtils.dip2px(mContext, 50f), CommonUtils.dip2px(mContext, 50f), 70);
		ImageCacheUtils.showImage(url, iv_icon, ImageOptionsConfiger.getImageOptions(R.color.C2));
		// Both click handlers capture this row's position, and nothing is reported while no
		// listener is set.
		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTagListener != null) {
					mOnTagListener.onTagListener(v, position);
				}
			}
		});
		holder.getView(R.id.lil_tag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTagListener != null) {
					mOnTagListener.onTagListener(v, position);
				}
			}
		});
	}
	
	
	public void setOnTagListener(OnTagListener mOnTagListener) {
		this.mOnTagListener = mOnTagListener;
	}
}
