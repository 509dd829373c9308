/*
 * Adapter over a list of StyleGroup items that uses two view types. Position 0 gets the
 * item_style_group_lv layout with a Style1ViewHolder, and every other position gets
 * item_goods_home with a Style2ViewHolder. getView reuses convertView when one is given and
 * recovers the holder from the view tag. It then sets the row's title and savings texts to empty
 * strings.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.goodsstyle.StyleGroup;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.MyGridView;

import java.util.List;

public class StyleGroupsContentAdapter extends BaseAdapter {
    private Context mContext;
    private List<StyleGroup> mList;
    private LayoutInflater mInflater;


    private int mGoodsSize = 0;
    private int mWith = 0;
    private int mHeight = 0;


    public StyleGroupsContentAdapter(Context context, List<StyleGroup> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        // 125 dp converted to pixels for this device, plus entries 0 and 1 of
        // CommonUtils.getScreenSize, all fixed at construction.
        mGoodsSize = CommonUtils.dip2px(context, 125);
        mWith = CommonUtils.getScreenSize(context)[0];
        mHeight = CommonUtils.getScreenSize(context)[1];
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types make the list keep recycled rows of each layout apart, and the tag casts in
     * getView depend on that.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is type 0; position 3, for example, is type 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The return value is discarded. Each layout is its own view type, so a recycled view
        // always holds the holder that the position==0 rule below expects.
        getItemViewType(position);
        StyleGroup styleGroup = mList.get(position);
        Style1ViewHolder mStyle1ViewHolder = null;
        Style2ViewHolder mStyle2ViewHolder = null;


        // New rows store their holder in the tag, so later recycled passes skip the findViewById
        // lookups.
        if (convertView == null) {
            if (position==0) {

                convertView = mInflater.inflate(R.layout.item_style_group_lv, null);
                mStyle1ViewHolder = new Style1ViewHolder(convertView);
                convertView.setTag(mStyle1ViewHolder);

            } else {
                convertView = mInflater.inflate(R.layout.item_goods_home, null);
                mStyle2ViewHolder = new Style2ViewHolder(convertView);
                convertView.setTag(mStyle2ViewHolder);
            }
        } else {

            if (position==0){

                    // A recycled view at position 0 was inflated for position 0, as the view
                    // types keep the two layouts apart.
                    mStyle1ViewHolder = (Style1ViewHolder) convertView.getTag();

            }else {

                    // Positions above 0 receive only recycled type 1 views, so the tag is a
                    // Style2ViewHolder.
                    mStyle2ViewHolder = (Style2ViewHolder) convertView.getTag();

            }
        }

        if (position==0) {
            if (mStyle1ViewHolder != null) {

                mStyle1ViewHolder.mTvStyleGroupTitle.setText("");

            }

            // mStyle1ViewHolder is never null here: at position 0 it comes either from the new
            // inflate or from the tag of a type 0 view.
            mStyle1ViewHolder.mTvStyleGroupSave.setText("");
        }
        else
        {
            // Clearing both texts on every bind keeps a recycled row from showing what an earlier
            // position left in it.
            if (mStyle2ViewHolder != null)
            {
                mStyle2ViewHolder.mTvGroupTitle.setText("");
                mStyle2ViewHolder.mTvSavePrice.setText("");
            }
        }

        return convertView;
    }





    /**
     * Holder for the position 0 row; its ids are looked up in whichever layout is passed in.
     */
    class Style1ViewHolder {

        public TextView mTvStyleGroupTitle;
        public TextView mTvStyleGroupSave;
        public ListView mLvStyleGroup;
        public Button mBtnStyleGroupAddCart;

        public Style1ViewHolder(View view) {
            mTvStyleGroupTitle = (TextView) view.findViewById(R.id.tv_stylegroup_name);
            mTvStyleGroupSave = (TextView) view.findViewById(R.id.tv_stylegroup_totalsave);
            mLvStyleGroup = (ListView) view.findViewById(R.id.lv_stylegroup_content);
            mBtnStyleGroupAddCart = (Button) view.findViewById(R.id.bt_stylegroup_addcart);
        }
    }


    class Style2ViewHolder {

        public TextView mTvGroupTitle;
        public TextView mTvSavePrice;
        public MyGridView mGVStyleGroup;

        public Style2ViewHolder(View view) {
            mTvGroupTitle = (TextView) view.findViewById(R.id.tv_stylegroup_name);
            mTvSavePrice = (TextView) view.findViewById(R.id.tv_stylegroup_totalsave);
            mGVStyleGroup = (MyGridView)view.findViewById(R.id.gv_stylegroup_content);
        }
    }
}
