/*
 * Binds reading-label rows, each with a picture and a name. For each label, it asks
 * ImageOptionsConfiger for a compressed-image URL sized to 75×85 dp converted to pixels, with 70
 * as the final argument. It then shows that URL through ImageCacheUtils, using options built from
 * the C2 color resource. The name is written only when it is non-empty.
 */
package cn.valnovia.mamhao.fragment.readtypes.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.readtypes.domain.ReadLable;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

/***
 * 阅读主页列表界面
 *
 */
public class ReadTypeContentAdapter extends CommonAdapter<ReadLable> {

	private Context mContext;

	public ReadTypeContentAdapter(Context mContext, List<ReadLable> mDatas) {
		super(mContext, mDatas, R.layout.layout_readtype_lable_item);
		this.mContext = mContext;
	}

	@Override
	public void convert(BaseViewHolder holder, final ReadLable itemData,
			final int position, ViewGroup parent) {

		ImageView iv_read_lable_pic = holder.getView(R.id.iv_read_lable_pic);

		// The dp sizes are converted through the adapter's context, so the requested pixel size
		// depends on the device's screen density.
		String url = ImageOptionsConfiger.getCompressImgUrl(mContext, itemData.labelPic, CommonUtils.dip2px(mContext, 75), CommonUtils.dip2px(mContext, 85), 70);
		ImageCacheUtils.showImage(url
				, iv_read_lable_pic
				, ImageOptionsConfiger.getImageOptions(R.color.C2));
		if (!TextUtils.isEmpty(itemData.labelName)) {
			holder.setText(R.id.tv_read_lable_name, itemData.labelName);
		}

	}

}
