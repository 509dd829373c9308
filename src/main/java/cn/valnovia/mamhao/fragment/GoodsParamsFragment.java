/*
 * Shows a product's parameters as a label/value list, loaded only when the fragment first becomes
 * visible. The hosting GoodsDetailsActivity must supply goods details, whose template id is sent
 * in a request tagged with id 0. The response fills two parallel lists, titles and values, from
 * fixed fields and then from spec entries. A blank page is shown instead if the activity has no
 * details or no field survives. While scrolling, the fragment switches the list's touch handling
 * depending on whether it rests at its top.
 */
package cn.valnovia.mamhao.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.GoodsParam;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 商品的参数的 fragment
 */
public class GoodsParamsFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * Label array from resources; indexes 0 to 5 name the fixed fields. It is loaded before the
     * request is sent, so the response handler can index it.
     */
    private String[] allkeys;
    /**
     * Parallel to titles: every add to one list is paired with an add to the other, so position i
     * of titles labels position i of values.
     */
    private List<String> values = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private MyListView listview;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.goods_params_fragment, container, false);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Setup runs on first visibility rather than in initView, so the view lookup and the
        // network request are deferred until the user actually sees this page.
        listview = (MyListView) rootView.findViewById(R.id.lv_goods_param);
        listview.setLimitHeight(0);
        listview.setOnScrollListener(this);
        View headerView = View.inflate(context, R.layout.goods_params_header, null);
        listview.addHeaderView(headerView);
        allkeys = getResources().getStringArray(R.array.goods_param_keys);
        // Without goods details there is no template id to query, so the blank page is shown and
        // no request is made.
        if(((GoodsDetailsActivity)getActivity()).goodsDeatils == null){
            baseActivity.showBlankPage(this, R.drawable.coupons_img_nocoupons ,getString(R.string.not_available_product_parameterr),null,-1);
            return;
        }
        baseActivity.showProgressBar(this);
        BeanRequest<GoodsParam, DefaultMamahaoServerError> req = new BeanRequest<>(context, Constant.QUERRY_GOODS_PARAMS, this, GoodsParam.class);
        req.setParam("templateId", ((GoodsDetailsActivity)getActivity()).goodsDeatils.getTemplateId());
        // The 0 passed here is the request id that onResponseSuccess checks before casting the
        // response to GoodsParam.
        baseActivity.addRequestQueue(req, 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void onResponseSuccess(ReqTag reqTag, Object response) {
        super.onResponseSuccess(reqTag, response);
        if(reqTag.getReqId() == 0){
            GoodsParam goodsParam = (GoodsParam) response;

            // Each fixed field is added only when non-empty, so skipped fields leave no gap and
            // later rows move up.
            if(!TextUtils.isEmpty(goodsParam.getItemName())){
                values.add(goodsParam.getItemName());
                titles.add(allkeys[0]);
            }

            if(!TextUtils.isEmpty(goodsParam.getBrandName())){
                values.add(goodsParam.getBrandName());
                titles.add(allkeys[1]);
            }

            // Codes 0 to 3 each add one fixed label under key index 2; for example, 2 adds the
            // third label. Any other code adds no row.
            switch (goodsParam.getStyleApplySex()){
                case 0:
                    values.add("通用");
                    titles.add(allkeys[2]);
                    break;
                case 1:
                    values.add("男宝宝");
                    titles.add(allkeys[2]);
                    break;
                case 2:
                    values.add("女宝宝");
                    titles.add(allkeys[2]);
                    break;
                case 3:
                    values.add("宝妈");
                    titles.add(allkeys[2]);
                    break;
            }

            if(!TextUtils.isEmpty(goodsParam.getStyleDesc())){
                values.add(goodsParam.getStyleDesc());
                titles.add(allkeys[3]);
            }

            if(!TextUtils.isEmpty(goodsParam.getColorName())){
                values.add(goodsParam.getColorName());
                titles.add(allkeys[4]);
            }

            if(!TextUtils.isEmpty(goodsParam.getSizeName())){
                values.add(goodsParam.getSizeName());
                titles.add(allkeys[5]);
            }
            // Spec entries carry their own key as the title and are appended after all fixed
            // fields, in list order.
            if(goodsParam.getSpec() != null && !goodsParam.getSpec().isEmpty()){
                int size = goodsParam.getSpec().size();
                for(int i = 0; i < size; i++){
                    ShoppingCartGoodsSpec sepc =  goodsParam.getSpec().get(i);
                    titles.add(sepc.getKey());
                    values.add(sepc.getValue());
                }
            }

            // An empty titles list means no fixed field and no spec entry applied.
            if(titles.size() == 0){
                baseActivity.showBlankPage(this, R.drawable.coupons_img_nocoupons ,getString(R.string.not_available_product_parameterr),null,-1);
            }else{
                // The adapter is backed by values, and convert reads titles at the same position,
                // which depends on the two lists staying the same length and order.
                CommonAdapter<String> adapter = new CommonAdapter<String>(context,values,R.layout.item_goods_param) {
                    @Override
                    public void convert(BaseViewHolder helper, String item, int pos,ViewGroup parent) {
                        helper.setText(R.id.tv_goods_paramkey, titles.get(pos));
                        helper.setText(R.id.tv_goods_paramvalue, values.get(pos));
                    }
                };
                listview.setAdapter(adapter);
            }
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch is disabled only when scrolling has stopped and the first child sits exactly at
        // the top padding, meaning the list is fully at its top. Any other state, such as resting
        // with first visible position 1, enables touch again.
        if(scrollState == SCROLL_STATE_IDLE && view.getChildCount() > 0
                && view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == view.getPaddingTop()){
            listview.setTouchAble(false);
        }else{
            listview.setTouchAble(true);
        }
    }

    /**
     * Left empty because only changes in scroll state matter here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
