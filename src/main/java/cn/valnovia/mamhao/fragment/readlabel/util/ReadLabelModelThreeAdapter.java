/*
 * Binds LabelDetail items into rows showing a title tinted by read state, a description, and a
 * small round avatar loaded through the image cache. An optional expert block shows a name and
 * title. There are no section headers or pinned-header support. The only position-dependent choice
 * is hiding the divider on the last row.
 */
package cn.valnovia.mamhao.fragment.readlabel.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.readlabel.domain.LabelDetail;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.CircleImageView;

import java.util.List;

public class ReadLabelModelThreeAdapter extends CommonAdapter<LabelDetail>
{
    /**
     * Used for color resources, dp-to-pixel sizing and the image URL request.
     */
    private Context mContext;

    public ReadLabelModelThreeAdapter(Context mContext, List<LabelDetail> mDatas)
    {
        super(mContext, mDatas, R.layout.layout_readlabel_model_three_item);
        this.mContext = mContext;
    }

    @Override
    public void convert(BaseViewHolder holder, final LabelDetail itemData, int position, ViewGroup parent)
    {
        LinearLayout view = holder.getView(R.id.headview);


        TextView tv_title = holder.getView(R.id.tv_title);
        // Text fields are set only for non-empty values, so an empty value leaves the view's prior
        // text in place.
        if (!TextUtils.isEmpty(itemData.title))
        {
            tv_title.setText(itemData.title);
        }
        if (itemData.isRead)
        {
            tv_title.setTextColor(mContext.getResources().getColor(R.color.C4));
        }
        else
        {
            tv_title.setTextColor(mContext.getResources().getColor(R.color.C6));
        }
        // Only the final row hides its divider, with INVISIBLE so the row height stays the same.
        // With 3 rows, positions 0 and 1 show it and position 2 does not.
        if (position == getCount() - 1)
        {
            holder.getView(R.id.view_devider).setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.getView(R.id.view_devider).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(itemData.desc))
        {
            holder.setText(R.id.tv_descp, itemData.desc);
        }

        CircleImageView iv_icon = holder.getView(R.id.iv_icon);
        // Requests the avatar at 25dp by 25dp converted to pixels through dip2px, with 70 as the
        // final argument. It is shown with image options built from color C2.
        String url = ImageOptionsConfiger.getCompressImgUrl(mContext, itemData.avatarSmall, CommonUtils.dip2px(mContext, 25), CommonUtils.dip2px(mContext, 25), 70);
        ImageCacheUtils.showImage(url, iv_icon, ImageOptionsConfiger.getImageOptions(R.color.C2));

        TextView tv_place = (TextView) holder.getView(R.id.tv_place);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);

        // tv_delve and tv_place are reset to GONE first and shown only when expertTitle is
        // non-empty. Items without an expert title never show them.
        holder.getView(R.id.tv_delve).setVisibility(View.GONE);
        tv_place.setVisibility(View.GONE);
        // A non-empty expertId decides whether the whole lil_expert block appears, and name and
        // title are filled only inside it.
        if (!TextUtils.isEmpty(itemData.expertId))
        {
            holder.getView(R.id.lil_expert).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(itemData.expertName))
            {
                tv_name.setText(itemData.expertName);
            }
            if (!TextUtils.isEmpty(itemData.expertTitle))
            {
                holder.getView(R.id.tv_delve).setVisibility(View.VISIBLE);
                tv_place.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(itemData.expertTitle))
                {
                    tv_place.setText(itemData.expertTitle);
                }
            }
        }
        else
        {
            holder.getView(R.id.lil_expert).setVisibility(View.GONE);
        }
    }
}
