/*
 * Binds LabelDetail items into rows that combine section headers with rich content. Title rows
 * show their breedStr in an in-row header. A PinnedHeaderListView asks getPinnedHeaderState and
 * configurePinnedHeader for the floating header. Each row also shows a title tinted by read state,
 * a description, and a 25dp round avatar through the image cache. An expert block appears only
 * when expertId is non-empty. The header state also drives convert, which hides the divider on the
 * last row of each section.
 */
package cn.valnovia.mamhao.fragment.readlabel.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.readlabel.domain.LabelDetail;
import cn.valnovia.mamhao.fragment.readlabel.domain.LabelStageData;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.PinnedHeaderListView;

import java.util.List;

public class ReadLabelModelTwoAdapter extends CommonAdapter<LabelDetail> implements PinnedHeaderListView.PinnedHeaderAdapter
{
    /**
     * Used for color resources, dp-to-pixel sizing and the avatar URL request.
     */
    private Context mContext;

    public ReadLabelModelTwoAdapter(Context mContext, List<LabelDetail> mDatas)
    {
        super(mContext, mDatas, R.layout.layout_readlabel_model_two_item);
        this.mContext = mContext;
    }

    // 2: header pushed up by the next title, 1: header visible, 0: header gone
    @Override
    public int getPinnedHeaderState(int position)
    {
        // The next-row check runs first, so 2 wins over 1. If item 3 is a title, position 2
        // returns 2 even when item 2 is itself a title. The bounds check keeps the last position
        // from ever returning 2.
        int realposition = position;
        if (realposition + 1 < getCount() && ((LabelDetail) getItem(realposition + 1)).isTitle)
        {
            return 2;
        }
        if (((LabelDetail) getItem(realposition)).isTitle)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpaha)
    {
        int realposition = position;
        TextView tv_lable_title = (TextView) headerView.findViewById(R.id.tv_lable_title);
        tv_lable_title.setTextColor(mContext.getResources().getColor(R.color.label_title));
        // The cast relies on mReadStageData being a LabelStageData, as LabelStageData.getDataList
        // assigns. If stage data is missing or breedStr is empty, only the color is applied. The
        // header keeps its earlier text and alpha, and only a non-empty breedStr sets the text and
        // full opacity.
        if (((LabelDetail) getItem(realposition)).mReadStageData != null && !TextUtils.isEmpty((((LabelStageData) ((LabelDetail) getItem(realposition)).mReadStageData).breedStr)))
        {
            tv_lable_title.setText(((LabelStageData) ((LabelDetail) getItem(realposition)).mReadStageData).breedStr);
            headerView.setAlpha(1);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, final LabelDetail itemData, int position, ViewGroup parent)
    {
        FrameLayout headview = holder.getView(R.id.headview);
        // Title rows show the in-row header with breedStr. Every other row sets it to GONE so it
        // takes no space.
        if (itemData.isTitle)
        {
            headview.setVisibility(View.VISIBLE);
            TextView tv_lable_title = (TextView) holder.getView(R.id.tv_lable_title);
            tv_lable_title.setTextColor(mContext.getResources().getColor(R.color.label_title));
            if (itemData.mReadStageData != null && !TextUtils.isEmpty((((LabelStageData) itemData.mReadStageData).breedStr)))
            {
                tv_lable_title.setText(((LabelStageData) itemData.mReadStageData).breedStr);
            }
        }
        else
        {
            headview.setVisibility(View.GONE);
        }
        // The divider becomes INVISIBLE, keeping its space, when the next row starts a section or
        // this is the last row. With 6 rows where row 3 is a title, positions 2 and 5 hide it and
        // the rest show it.
        if (getPinnedHeaderState(position) != 2 && position != getCount() - 1)
        {
            holder.getView(R.id.view_devider).setVisibility(View.VISIBLE);
        }
        else
        {
            holder.getView(R.id.view_devider).setVisibility(View.INVISIBLE);
        }


        TextView tv_title = holder.getView(R.id.tv_title);
        // An empty title or description leaves the view's previous text in place.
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

        if (!TextUtils.isEmpty(itemData.desc))
        {
            holder.setText(R.id.tv_descp, itemData.desc);
        }

        CircleImageView iv_icon = holder.getView(R.id.iv_icon);
        // Requests the avatar compressed to 25dp square in pixels, with 70 as the final argument.
        // It is shown with image options built from color C2.
        String url = ImageOptionsConfiger.getCompressImgUrl(mContext, itemData.avatarSmall, CommonUtils.dip2px(mContext, 25), CommonUtils.dip2px(mContext, 25), 70);
        ImageCacheUtils.showImage(url, iv_icon, ImageOptionsConfiger.getImageOptions(R.color.C2));

        TextView tv_place = (TextView) holder.getView(R.id.tv_place);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);

        // tv_delve and tv_place start GONE on every bind and are shown only when expertTitle is
        // non-empty.
        holder.getView(R.id.tv_delve).setVisibility(View.GONE);
        tv_place.setVisibility(View.GONE);
        // A non-empty expertId decides whether the lil_expert block is visible. The name is set
        // only when expertName is non-empty, otherwise tv_name keeps its earlier text.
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
