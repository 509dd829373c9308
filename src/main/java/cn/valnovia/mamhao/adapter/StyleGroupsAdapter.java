/*
 * Backs a list of product bundles (StyleGroup). The row at the selected position is drawn in an
 * expanded layout and every other row in a compact one. The expanded row shows the title, the
 * savings line, a product list and a button that opens GoodsCombineContent. Compact rows show the
 * title, a savings line with a colored prefix and a grid of product pictures. setSelection toggles
 * which row is expanded and stores the areaId and shopId that the button passes on; the caller
 * must refresh the list afterwards for the change to show.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsCombine;
import cn.valnovia.mamhao.activity.GoodsCombineContent;
import cn.valnovia.mamhao.domain.goodsstyle.PruductStyle;
import cn.valnovia.mamhao.domain.goodsstyle.StyleGroup;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.MyGridView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyleGroupsAdapter extends BaseAdapter {
    private Context mContext;
    private List<StyleGroup> mList;
    private LayoutInflater mInflater;
    /**
     * Position of the expanded row. It starts at 0, so the first bundle opens expanded, and -1
     * means no row is expanded.
     */
    private int selection = 0;

    private int mGoodsSize = 0;
    private int mWith = 0;
    private int mHeight = 0;
    /**
     * Area and shop ids passed to the detail screen. They are read when the button is clicked, so
     * the values from the latest setSelection call are the ones sent.
     */
    private String areaId="";
    private String shopId="";


    public StyleGroupsAdapter(Context context, List<StyleGroup> list,String areaId,String shopId) {
        mContext = context;
        mList = list;
        this.areaId=areaId;
        this.shopId=shopId;
        mInflater = LayoutInflater.from(mContext);
        mWith = CommonUtils.getScreenSize(context)[0];
        mHeight = CommonUtils.getScreenSize(context)[1];

    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getItem and getView are not reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Selecting the expanded row again collapses it: with selection 2, setSelection(2, ...) gives
     * -1 and setSelection(4, ...) gives 4. It does not call notifyDataSetChanged, so the rows are
     * redrawn only when the caller does that.
     */
    public void setSelection(int position,String areaId,String shopId) {
        if (selection ==position)
        {
            selection = -1;
        }
        else {
            selection = position;
        }
        this.areaId=areaId;
        this.shopId=shopId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final StyleGroup styleGroup = mList.get(position);
        View view = null;
        Style1ViewHolder mStyle1ViewHolder = null;
        Style2ViewHolder mStyle2ViewHolder = null;
        // A fresh view is inflated on every call and convertView is ignored, so a row can switch
        // between the two layouts as the selection moves without a holder of the other kind being
        // reused.
        if (position==selection) {

            view = mInflater.inflate(R.layout.item_style_group_1, null);
            mStyle1ViewHolder = new Style1ViewHolder(view);
            view.setTag(mStyle1ViewHolder);

        } else {

            view = mInflater.inflate(R.layout.item_style_group, null);
            mStyle2ViewHolder = new Style2ViewHolder(view);
            view.setTag(mStyle2ViewHolder);

        }

        if(position==selection) {

            if (mStyle1ViewHolder != null) {

                mStyle1ViewHolder.mTvStyleGroupTitle.setText(styleGroup.getDesc());

            }

            // mStyle1ViewHolder is always set in this branch, because it was created above under
            // the same position==selection test.
            mStyle1ViewHolder.mTvStyleGroupSave.setText("套装最高可省:"+styleGroup.getDerate()+"元");

            // The inner list is disabled so it takes no taps or press states. With no products no
            // adapter is set, which leaves the list empty because the view is new.
            if (styleGroup.getPros()!=null&&styleGroup.getPros().size()>0){
                mStyle1ViewHolder.mLvStyleGroup.setClickable(false);
                mStyle1ViewHolder.mLvStyleGroup.setPressed(false);
                mStyle1ViewHolder.mLvStyleGroup.setEnabled(false);
                    mStyle1ViewHolder.mLvStyleGroup.setAdapter(new CommonAdapter<PruductStyle>(mContext,styleGroup.getPros() , R.layout.item_style_group_lv) {
                        @Override
                        public void convert(BaseViewHolder holder, PruductStyle itemData, int position, ViewGroup parent) {

                            holder.setText(R.id.tv_groupstyle_lv_title,itemData.getTitle());
                            holder.setText(R.id.tv_groupstyle_lv_price,CommonUtils.getPriceFormat(itemData.getShowPrice()));
                            holder.setImageByUrl(R.id.iv_groupstyle_lv_img,itemData.getPic(), ImageOptionsConfiger.imgOptionsSmall);
                        }
                    });


            }
            //按钮点击：打开套装详情页
            mStyle1ViewHolder.mBtnStyleGroupAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(mContext, GoodsCombineContent.class);

                    // The group is looked up again at click time, so if the list changed after
                    // drawing, the bundle now at this position is the one sent. It travels through
                    // the static field GoodsCombine.mStyleGroup, not through the intent.
                    StyleGroup styleGroup = mList.get(position);
                    GoodsCombine.mStyleGroup=styleGroup;
                    intent.putExtra("areaId",areaId);
                    intent.putExtra("shopId",shopId);
                    try {
                        JSONObject json = new JSONObject();
                        // A null getPros() gives an empty templateIds array here, like the guarded
                        // rendering above. For a group with 3 products, templateIds is a 3-element JSON
                        // array of their template ids.
                        String[] ids = new String[styleGroup.getPros() == null ? 0 : styleGroup.getPros().size()];
                        JSONArray ja=new JSONArray();
                        int size = ids.length;
                        for (int i=0;i<size;i++)
                        {
                            String temId=styleGroup.getPros().get(i).getTemplateId();
                            ja.put(temId);
                            ids[i]=temId;
                        }
                        json.put("templateIds",ja);
                        intent.putExtra("jsonTerm", json.toString());
                        intent.putExtra("groupName",styleGroup.getDesc());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // startActivity runs even when the JSON step threw, and in that case the
                    // intent may lack jsonTerm and groupName.
                    mContext.startActivity(intent);
                }
            });


        } else
        {
            if (mStyle2ViewHolder != null) {

                mStyle2ViewHolder.mTvGroupTitle.setText(styleGroup.getDesc());

                // The span covers only the prefix, which is 7 characters. For a derate of 20 the
                // text is 套装最高可省:20元: characters 0 to 6 take color C5, while 20元 keeps the default
                // color.
                SpannableStringBuilder builder=new SpannableStringBuilder("套装最高可省:"+styleGroup.getDerate()+"元");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.C5));
                builder.setSpan(redSpan, 0, "套装最高可省:".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStyle2ViewHolder.mTvSavePrice.setText(builder);
                // Grid cells show only the product picture, and the quantity text is hidden in
                // every cell.
                if (styleGroup.getPros()!=null&&styleGroup.getPros().size()>0){
                    mStyle2ViewHolder.mGVStyleGroup.setClickable(false);
                    mStyle2ViewHolder.mGVStyleGroup.setPressed(false);
                    mStyle2ViewHolder.mGVStyleGroup.setEnabled(false);
                    mStyle2ViewHolder.mGVStyleGroup.setAdapter(new CommonAdapter<PruductStyle>(mContext,styleGroup.getPros() , R.layout.item_style_group_gv) {
                        @Override
                        public void convert(BaseViewHolder holder, PruductStyle itemData, int position, ViewGroup parent) {



                            holder.setImageByUrl(R.id.iv_groupstyle_gv_img,itemData.getPic(), ImageOptionsConfiger.imgOptionsSmall);
                            ((TextView)holder.getView(R.id.tv_groupstyle_gv_qty)).setVisibility(View.GONE);
                        }
                    });


                }



            }
        }


        return view;
    }





    /**
     * Holder for the expanded layout item_style_group_1.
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


    /**
     * Holder for the compact layout item_style_group.
     */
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
