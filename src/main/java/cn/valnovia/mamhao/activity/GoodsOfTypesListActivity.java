/*
 * Builds a two-level goods category browser: a list of top-level categories beside a scrolling
 * panel of second-level groups, each shown as a header over a three-column picture grid. initData
 * requests the top-level list; backResults installs it and checkFromCouponsAction chooses the
 * first category to open. Choosing a category calls refresh2thData, which sets typeContentFlag, so
 * the next responses arrive as raw JSON text that is parsed and laid out by addContentView.
 * Tapping a grid cell opens GoodsListActivity with brand extras or category extras, chosen by the
 * item's type field.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.GoodsTypesAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.GoodsType;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.MyGridView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsOfTypesListActivity extends BaseActivity {

    private ListView lv_typesgoods_list;

    private ImageView bannerImg;
    private LinearLayout ll_typesgoods_content;
    private ScrollView sv_typegoods_content;
    private List<GoodsType> typesList = new ArrayList<>();
    private GoodsTypesAdapter typeAdapter;
    /**
     * Once refresh2thData sets this flag it stays true, so every later response to backResults is
     * treated as sub-category text and no longer as the top-level list.
     */
    private boolean typeContentFlag = false;
    View title_search;
    View tv_title_search_back;
    /**
     * An item whose type equals this value is opened as a brand in MyGridViewItemClick; any other
     * type, null included, is opened as a category.
     */
    private final String TYPEFLAG = "0";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_goods_type_list);
        context = this;
        lv_typesgoods_list = (ListView) findViewById(R.id.lv_typesgoods_list);
        ll_typesgoods_content = (LinearLayout) findViewById(R.id.ll_typesgoods_content);
        sv_typegoods_content = (ScrollView) findViewById(R.id.sv_typegoods_content);
        title_search = findViewById(R.id.title_search);
        tv_title_search_back = findViewById(R.id.tv_title_search_back);
        bannerImg = (ImageView) findViewById(R.id.iv_typesgoods_banner);
        bannerImg.setVisibility(View.GONE);

        // The adapter starts on the empty list; backResults replaces both the list and the adapter
        // once the server answers.
        typeAdapter = new GoodsTypesAdapter(context, typesList, 0);
        lv_typesgoods_list.setAdapter(typeAdapter);
        lv_typesgoods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter gets the tapped row before the children are requested, and the event
                // name carries the row index, so tapping row 3 logs "GoodsOfType_3".
                typeAdapter.setSelection(position);
                String typeId = typesList.get(position).getTypeId();
                refresh2thData(typeId);
                MobclickAgent.onEvent(GoodsOfTypesListActivity.this, "GoodsOfType_"+position);
            }
        });
        if (typesList!=null && typesList.size()>0) {
            MobclickAgent.onEvent(this, "GoodsOfType_0");
        }
        title_search.setOnClickListener(this);
        tv_title_search_back.setOnClickListener(this);
    }

    private void addContentView(List<GoodsType> contentDatas) {
        // Old groups are removed and the scroll is reset so that each newly chosen category starts
        // at the top of the panel; a null or empty list leaves the panel blank.
        ll_typesgoods_content.removeAllViews();
        sv_typegoods_content.scrollTo(0,0);
        if (contentDatas != null && contentDatas.size()>0) {
            // With a single group the header is added only when its name is non-empty; with
            // several groups every header is added, even an empty one.
            if (contentDatas.size()==1){
                TextView childType = new TextView(context);
                childType.setTextSize(12);
                childType.setTextColor(Color.BLACK);
                childType.setGravity(Gravity.BOTTOM);
                childType.setTextAppearance(context, R.style.tv_goods_types_title2th);
                childType.setText(contentDatas.get(0).getName());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 20dp top margin on each header separates one group's grid from the one above
                // it.
                params.setMargins(0, CommonUtils.dip2px(context, 20), 0, 0);
                childType.setLayoutParams(params);
                MyGridView gridView = getGoodsGridView(contentDatas.get(0).getData());
                gridView.setOnItemClickListener(new MyGridViewItemClick(contentDatas.get(0).getData()));

                if (!TextUtils.isEmpty(contentDatas.get(0).getName())) {
                    ll_typesgoods_content.addView(childType);
                }
                ll_typesgoods_content.addView(gridView);

            }else{
                for (GoodsType goodsType2th : contentDatas) {
                    TextView childType = new TextView(context);
                    childType.setTextSize(12);
                    childType.setTextColor(Color.BLACK);
                    childType.setGravity(Gravity.BOTTOM);
                    childType.setTextAppearance(context, R.style.tv_goods_types_title2th);
                    childType.setText(goodsType2th.getName());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, CommonUtils.dip2px(context, 20), 0, 0);
                    childType.setLayoutParams(params);
                    MyGridView gridView = getGoodsGridView(goodsType2th.getData());
                    gridView.setOnItemClickListener(new MyGridViewItemClick(goodsType2th.getData()));
                    ll_typesgoods_content.addView(childType);
                    ll_typesgoods_content.addView(gridView);
                }
            }

        }
    }

    /**
     * Builds one grid for a group: three columns with 10dp gaps, a 10dp top margin, and a
     * ColorDrawable of colour 0, which is fully transparent, as the selector so no highlight shows
     * on press.
     */
    private MyGridView getGoodsGridView(List<GoodsType> contentDatas) {
        //添加二级分类gridview
        MyGridView gridView = new MyGridView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, CommonUtils.dip2px(context, 10), 0, 0);
        gridView.setLayoutParams(params);
        gridView.setHorizontalSpacing(CommonUtils.dip2px(context, 10));
        gridView.setVerticalSpacing(CommonUtils.dip2px(context, 10));
        gridView.setNumColumns(3);
        gridView.setSelector(new ColorDrawable(0));

        gridView.setAdapter(new CommonAdapter<GoodsType>(this, contentDatas, R.layout.item_goodstypes) {
            @Override
            public void convert(BaseViewHolder holder, GoodsType itemData, int position, ViewGroup parent) {
                holder.setText(R.id.tv_typegoods_name,itemData.getName());
                ImageView iv = (ImageView) holder.getView(R.id.iv_typegoods_pic);
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                // Both branches set the same 85dp height, so the image height does not depend on
                // the item's type.
                if (itemData.getType()!=null && TYPEFLAG.equals(itemData.getType())) {
                    params.height = CommonUtils.dip2px(GoodsOfTypesListActivity.this, 85);
                }else{
                    params.height = CommonUtils.dip2px(GoodsOfTypesListActivity.this, 85);
                }
                iv.setLayoutParams(params);
                // The picture URL is requested at 85dp by 85dp, matching the image view height set
                // above.
                holder.setImageByUrl(R.id.iv_typegoods_pic, ImageOptionsConfiger.getCompressImgUrl(GoodsOfTypesListActivity.this.context, itemData.getPic(), CommonUtils.dip2px(mContext, 85), CommonUtils.dip2px(mContext, 85), 70), ImageOptionsConfiger.imgOptionsMiddle);
            }
        });

        return gridView;

    }

    /**
     * Keeps the list that backs one grid, so the position of a tapped cell indexes straight into
     * that group's items.
     */
    class MyGridViewItemClick implements AdapterView.OnItemClickListener {

        List<GoodsType> goodsTypes;
        MyGridViewItemClick(List<GoodsType> goodsTypes){
            this.goodsTypes = goodsTypes;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;
            String type = goodsTypes.get(position).getType();
            String typeId = goodsTypes.get(position).getTypeId();
            MobclickAgent.onEvent(GoodsOfTypesListActivity.this, "GoodsOfType_To_GoodsList");
            // Brand items send brandId, brandName, isCollected and description; isCollected is
            // true only when getIsCollected() returns exactly 1. Other items send goodsTypeId,
            // typeName and description.
            if (type!=null && TYPEFLAG.equals(type)) {
                Intent brandIntent = new Intent(GoodsOfTypesListActivity.this,GoodsListActivity.class);
                brandIntent.putExtra("brandId", typeId);
                brandIntent.putExtra("brandName", goodsTypes.get(position).getName());
                brandIntent.putExtra("isCollected", goodsTypes.get(position).getIsCollected()==1);
                brandIntent.putExtra("description", goodsTypes.get(position).getDescription());
                startActivity(brandIntent);
            }else{
                intent = new Intent(GoodsOfTypesListActivity.this,GoodsListActivity.class);
                intent.putExtra("goodsTypeId", typeId);
                intent.putExtra("typeName", goodsTypes.get(position).getName());
                intent.putExtra("description", goodsTypes.get(position).getDescription());
                startActivity(intent);
            }

        }
    }

    /**
     * The map is cleared first so the rating parameter from the top-level request is not sent
     * along with typeId. String.class asks for the raw body, which backResults parses itself; the
     * progress bar shown here is hidden at the start of backResults.
     */
    private void refresh2thData(String typeId) {
        typeContentFlag = true;
        paramsMap.clear();
        paramsMap.put("typeId", typeId);
        myHttpRequest.getRequestData(Constant.URL_GOODS_TYPETREE, paramsMap, String.class, this);
        showProgressBar(null);
    }

    @Override
    protected void initData() {
        // The top-level request sends rating 1 and expects a parsed GoodsType whose data list
        // holds the categories.
        paramsMap.put("rating", "1");
        myHttpRequest.getRequestData(Constant.URL_GOODS_TYPE, paramsMap, GoodsType.class, this);
    }

    @Override
    protected void reQueryHttp() {
        // Repeats the top-level request after the base class handling; paramsMap is not cleared
        // here, so any keys already in it are sent too.
        super.reQueryHttp();
        paramsMap.put("rating", "1");
        myHttpRequest.getRequestData(Constant.URL_GOODS_TYPE, paramsMap, GoodsType.class, this);
    }

    @Override
    public <T> boolean backResults(T t) {
        // The progress bar is hidden before any check, so it goes away even when the base class
        // rejects the result and false is returned.
        hideProgressBar(null);
        if (super.backResults(t)) {
            if (!typeContentFlag) {
                if (t instanceof GoodsType) {
                    // A new adapter is built because the old one was given the previous list
                    // object, not the one just received.
                    typesList = ((GoodsType) t).getData();
                    typeAdapter = new GoodsTypesAdapter(context, typesList, 0);
                    lv_typesgoods_list.setAdapter(typeAdapter);

                    // Runs only after the list is filled, because both paths inside it read
                    // typesList.
                    checkFromCouponsAction();

                }
            } else {
                if (t instanceof String) {
                    String result = (String) t;
                    try {
                        // An empty body clears the panel through the null branch of
                        // addContentView.
                        if ("".equals(result)) {
                            addContentView(null);
                        } else {

                            // Building a JSONObject rejects text that is not a JSON object with a
                            // JSONException, which is caught below, so the panel keeps the
                            // previous category's content.
                            JSONObject object = new JSONObject(result);
                            if (result.indexOf("banner")>=0) {
                                // Both branches hide the banner, so it stays hidden whether or not
                                // the text mentions a banner.
                                bannerImg.setVisibility(View.GONE);
                            }else{
                                bannerImg.setVisibility(View.GONE);
                            }
                            // Gson maps the same text onto GoodsType; its data list holds the
                            // groups, and each group's own data list fills one grid.
                            GoodsType goodsType = new Gson().fromJson((String) t, GoodsType.class);

                            addContentView(goodsType.getData());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void processClick(View v) {
        // The back arrow closes this screen; the search bar opens SearchActivity.
        switch (v.getId()) {
            case R.id.tv_title_search_back:
                finish();
                break;
            case R.id.title_search:
                jumpToNextActivity(SearchActivity.class, false);
                break;
        }
    }

    /**
     * When the intent carries isFromCoupons true, the category named by its typeId is loaded and
     * the list scrolls to that row; otherwise the first category is loaded. If isFromCoupons is
     * true but typeId is empty, or the list is empty, nothing is loaded, because the else branch
     * is not reached.
     */
    private void checkFromCouponsAction(){
        if (getIntent() != null && getIntent().getBooleanExtra("isFromCoupons", false)) {
            String typeId = getIntent().getStringExtra("typeId");
            if(!TextUtils.isEmpty(typeId) && typesList!=null && typesList.size()>0){
                refresh2thData(typeId);
                // Children are requested before the search, so an id missing from the list still
                // loads content but does not scroll. For example, an id found at index 4 scrolls
                // the list to row 4.
                for (int i=0; i<typesList.size(); i++){
                    if(typesList.get(i).getTypeId().equals(typeId)){
                        lv_typesgoods_list.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        }else if (typesList!=null && typesList.size()>0){
            refresh2thData(typesList.get(0).getTypeId());
        }
    }
}
