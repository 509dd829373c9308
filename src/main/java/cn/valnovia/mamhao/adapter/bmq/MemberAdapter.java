/*
 * Shows liker head pictures in a gallery row through CommonAdapter, loading each non-empty URL
 * compressed to 80 px. Once setData has received eight or more entries, the eighth slot shows a
 * fixed "more users" image instead of a picture.
 */
package cn.valnovia.mamhao.adapter.bmq;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends CommonAdapter<String> {

    private Context context;

    boolean more = false;


    public MemberAdapter(Context context, List<String> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        if (mDatas == null || mDatas.size() == 0) {
            mDatas = new ArrayList<>();
            mDatas.add("");
        }
    }

    public MemberAdapter(Context context, List<String> mDatas, int itemLayoutId, int maxItemCount) {
        super(context, mDatas, itemLayoutId,  maxItemCount);
        this.context = context;
        if (mDatas == null || mDatas.size() == 0) {
            mDatas = new ArrayList<>();
            mDatas.add("");
        }
    }

    @Override
    public void setData(List<String> dates) {
        mDatas = dates;

        if (dates == null || dates.size() == 0) {
            dates = new ArrayList<>();
            dates.add("");
        }

        // The more flag is only ever set here and is never set back to false, so a shorter list
        // later still uses the eighth-slot image.
        if(dates.size() >= 8){
            more = true;
        }

        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, String bean, int pos, ViewGroup parent) {

        // Position 7 with more set gets the bundled drawable; positions 0 to 6 load pictures, and
        // positions 8 and up are not bound at all.
        if (more && pos == 7) {
            holder.setImageByResource(R.id.simpleIv,R.drawable.mmq_img_moreuser,
                    ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
        } else {
            if (pos < 8) {
                String url = "";
                // An empty entry still goes to setImageByUrl, with an empty URL and no default
                // picture.
                if (!TextUtils.isEmpty(bean)) {
                    url = ImageOptionsConfiger.getCompressImgUrl(context,
                            bean, 80, 80, 80);
                    LogUtil.d("headPic", url);
                }
                holder.setImageByUrl(R.id.simpleIv, url, ImageOptionsConfiger
                        .getImageOptionsNoDefaultPic());

            }

        }

    }

}
