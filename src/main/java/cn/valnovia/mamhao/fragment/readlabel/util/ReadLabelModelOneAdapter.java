/*
 * Binds LabelDetail items into list rows, each with an optional section header, a divider, a title
 * and a read-state dot icon. It also supplies a PinnedHeaderListView with the floating header's
 * state and text for a position. Items whose isTitle flag is set show an in-row header with the
 * breedStr of their stage data. getPinnedHeaderState tells the list whether the floating header is
 * shown, pushed or gone. convert reuses that state to hide the divider on the last row of each
 * section.
 */
package cn.valnovia.mamhao.fragment.readlabel.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.readlabel.domain.LabelDetail;
import cn.valnovia.mamhao.fragment.readlabel.domain.LabelStageData;
import cn.valnovia.mamhao.widget.PinnedHeaderListView;

import java.util.List;

public class ReadLabelModelOneAdapter extends CommonAdapter<LabelDetail> implements PinnedHeaderListView.PinnedHeaderAdapter
{

    public ReadLabelModelOneAdapter(Context context, List<LabelDetail> mDatas)
    {
        super(context, mDatas, R.layout.layout_readlabel_model_one_item);
    }


    // 2: header pushed up by the next title, 1: header visible, 0: header gone
    @Override
    public int getPinnedHeaderState(int position)
    {
        // The next-row check runs first, so 2 wins over 1. If item 5 is a title, position 4
        // returns 2 whatever item 4 is. The bounds check means the last position never returns 2.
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

    /**
     * Fills the floating header for a position with that item's breedStr, in the title color.
     */
    @Override
    public void configurePinnedHeader(View headerView, int position, int alpaha)
    {
        int realposition = position;
        TextView tv_lable_title = (TextView) headerView.findViewById(R.id.tv_lable_title);
        tv_lable_title.setTextColor(mContext.getResources().getColor(R.color.label_title));
        // The cast relies on mReadStageData being a LabelStageData, as LabelStageData.getDataList
        // assigns. If stage data is missing or breedStr is empty, only the color is set. The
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
        // Title rows show the in-row header with breedStr. Other rows set it to GONE so it takes
        // no space.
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
        // this is the last row. With 5 rows, position 4 hides it, and position 1 hides it if row 2
        // is a title.
        if (getPinnedHeaderState(position) != 2 && position != getCount() - 1)
        {
            holder.getView(R.id.view_devider).setVisibility(View.VISIBLE);
        }
        else
        {
            holder.getView(R.id.view_devider).setVisibility(View.INVISIBLE);
        }
        final ImageView iv = holder.getView(R.id.iv_icon);
        final TextView tv_title = holder.getView(R.id.tv_title);
        // An empty title leaves the TextView's previous text unchanged.
        if (!TextUtils.isEmpty(itemData.title))
        {
            tv_title.setText(itemData.title);
        }
        // Read items get color C4 and the checked dot, unread ones C6 and the normal dot.
        if (itemData.isRead)
        {
            tv_title.setTextColor(mContext.getResources().getColor(R.color.C4));
            iv.setImageResource(R.drawable.required_ic_point_checked);
        }
        else
        {
            tv_title.setTextColor(mContext.getResources().getColor(R.color.C6));
            iv.setImageResource(R.drawable.required_ic_point_normal);
        }

    }

}
