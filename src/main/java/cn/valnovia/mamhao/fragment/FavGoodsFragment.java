/*
 * Shows the user's favourited goods in a grid that loads 10 at a time when pulled from the bottom,
 * and lets them select goods and cancel those favourites. initData binds the adapter to the shared
 * data list and asks for page 1. Each list response is appended to data, and the goods that have
 * their own price trigger a style-price request whose results fill sprsePrice, which the adapter
 * reads. In edit mode each row shows a checkbox bound to the item's isSelected. deleteItems sends
 * the selected collect ids, and a successful reply keeps only the unselected goods. The isNeting
 * and hasMore flags stop overlapping or needless page requests.
 */
package cn.valnovia.mamhao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.FavouriteActivity;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.MyFavouriteActivity;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.collect.CollectGoods;
import cn.valnovia.mamhao.domain.collect.CollectGoodsList;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.collect.CollectApiManager;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.DeviceUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class FavGoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener, FavouriteActivity.OnEditableStatusChangedListener, FavouriteActivity.OperaCollect {

    /**
     * Page size sent with each list request and used by all page arithmetic; a page shorter than
     * this ends paging.
     */
    private final int pageCount = 10;

    /**
     * Set through setIsEditable; when true, rows show checkboxes and a tap toggles selection
     * instead of opening details.
     */
    private boolean isEditable = false;

    private GridView gdContent;
    private GoodsAdapter mAdapter;

    /**
     * Request tags: responses are routed by comparing against them, and onDestroy passes each to
     * cacelAll.
     */
    private static final String COLLECT_LISTTAG = "FavGoodsFragment.collectList";
    private static final String DELETE_MBEAN_COLLECT = "FavGoodsFragment.cancleCollect";
    private static final String STYLE_PRICE = "FavGoodsFragment.styleprice";

    /**
     * The same list instance is handed to GoodsAdapter, so it is always modified in place. Its
     * last slot may be a null placeholder that the adapter draws as an invisible cell.
     */
    private List<CollectGoods> data = new ArrayList<>();
    /**
     * Style id to min-price string, filled from the style-price response. When a style has an
     * entry, convert shows it instead of MIN_PRICE.
     */
    private Map<String, String> sprsePrice = new ArrayMap<>();
    /**
     * Set false when a list response is null, empty or shorter than pageCount; from then on pulls
     * only show the "no more" footer.
     */
    private boolean hasMore = true;
    /**
     * Records whether the request in flight is a first load, so responses know whether to clear
     * data and sprsePrice and whether to show the blank page.
     */
    private boolean isFirst = true;
    private PullToRefreshGridView mPullToRefreshGridView;
    private final int REFRESH_PAGE = 3;
    private ProgressDialog progressdialog;
    /**
     * Read once when the view is built; its longitude, latitude and area id go with every
     * style-price request.
     */
    private DeliveryAddr address;

    /**
     * Taken from the host activity in initView; the cast fails there if the host does not
     * implement it.
     */
    private FavBrandFragment.RightBtnChange rightBtnChange;

    /**
     * Closes the bottom spinner when REFRESH_PAGE arrives. It is posted with a 500 ms delay after
     * a pull that starts no request, so the "no more" label stays visible briefly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PAGE:
                    if (mPullToRefreshGridView != null) {
                        mPullToRefreshGridView.onRefreshComplete();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * True from sending a list request until either response callback resets it. While true, a
     * pull starts no second request.
     */
    private boolean isNeting = false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_fav_goods, container, false);
        address = ViewFindUtils.getLoactionBeans(baseActivity);
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setMessage("正在取消收藏...");
        mPullToRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.gd_fav);
        // Starts with the "load more" footer; responses switch it to "no more" once paging ends.
        initViewFromEndStyle(true);
        // Only pulling at the bottom triggers onRefresh, so this grid has no pull-to-refresh from
        // the top.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The library has already started its spinner, so when no request is sent it must
                // be closed by the delayed message.
                if (hasMore && !isNeting) {
                    getCollectList(false);
                } else {
                    initViewFromEndStyle(false);
                    handler.sendEmptyMessageDelayed(REFRESH_PAGE, 500);
                }
            }
        });
        gdContent = mPullToRefreshGridView.getRefreshableView();
        gdContent.setOnItemClickListener(this);
        rightBtnChange = (FavBrandFragment.RightBtnChange) baseActivity;
        return v;
    }

    // 底部正在加载的样式
    private void initViewFromEndStyle(boolean hasMore) {
        // All four footer texts and the icon are set on the bottom loading layout only.
        if (hasMore) {
            mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
            mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多的数据~");
            mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("上滑加载更多~");
            mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("立即释放加载更多数据~");
        } else {
            // A null drawable leaves the footer without a spinning icon.
            mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
            mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("没有更多的数据");
            mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("没有更多的数据");
            mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("没有更多的数据");
        }
    }

    private void getCollectList(boolean isFirst) {
        // Kept in the field because onResponseSuccess and onResponseFailure read it after the
        // reply arrives.
        this.isFirst = isFirst;
        int page = 1;
        // Page numbers start at 1. For a follow-up load the next page is one past the number of
        // full pages held. With 20 items it requests page 3; with 19 (one deleted) it requests page
        // 2 again, whose first 9 goods are held. After the last page getNowPage gives -1 and
        // nothing is requested.
        if (!isFirst && getNowPage() != -1) {
            page += getNowPage();
        }
        // After a partial last page the server has nothing more. The footer is switched to "no
        // more" and the spinner is closed after 500 ms instead of firing a request.
        if (!isFirst && getNowPage() == -1) {
            initViewFromEndStyle(false);
            handler.sendEmptyMessageDelayed(REFRESH_PAGE, 500);

        } else {
            // Set before sending so that further pulls are ignored until a response callback
            // clears it.
            isNeting = true;
            MamaHaoApi.getInstance().add(CollectApiManager.getGoodList(baseActivity, this, COLLECT_LISTTAG, "1", page + "", pageCount + ""));
        }
    }

    /**
     * -2 data为空 -1 已经没有更多了 其他为当前页
     *
     * @return
     */
    private int getNowPage() {
        // The result is always -2, -1 or a count of full pages held. A deletion can leave a
        // partial page while the server holds more, so only a short page (hasMore) ends paging.
        if (data == null)
            return -2;
        // Paging has ended, whatever data holds.
        if (!hasMore)
            return -1;
        return data.size() / pageCount;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mAdapter = new GoodsAdapter(baseActivity, data, R.layout.shop_goods_gridview_item);
        gdContent.setAdapter(mAdapter);
        // Hidden again by either response callback.
        baseActivity.showProgressBar(this);
        getCollectList(true);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        // Starts over from page 1, so data and sprsePrice are replaced when the reply arrives.
        getCollectList(true);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selected);
        // In edit mode a tap toggles selection. A null placeholder row falls through to the else
        // branch, where the null item opens nothing.
        if(isEditable && data.get(position) != null){
            cb.setVisibility(View.VISIBLE);
            // The model is updated before setChecked. Flipping the box also fires the listener set
            // in convert, which writes the same value and calls checkStatusChange.
            data.get(position).isSelected = !cb.isChecked();
            cb.setChecked(!cb.isChecked() ? true : false);
        }else{
            cb.setVisibility(View.GONE);
            CollectGoods item = mAdapter.getItem(position);
            if(item != null){
                Intent j2Detail = new Intent(context,GoodsDetailsActivity.class).putExtra("inlet", 5);
                // Opens the detail page with inlet 6, passing the goods' item id and its style id
                // as the template id.
                startActivity(new Intent(context,GoodsDetailsActivity.class).putExtra("inlet", 6)
                        .putExtra("goodsInlet", new GoodsInlet.Builder().itemId(item.getITEM_NUM_ID()).templateId(item.getStyleNumId()).build()));
            }
        }
    }

    /**
     * 根据item的勾选状态改变列表的状态
     */
    private void checkStatusChange() {
        // getStatusItems returns 1 or 3 only when no item is selected, so the right button is
        // updated exactly when the selection becomes empty.
        if (getStatusItems() == 1 || getStatusItems() == 3) {
            rightBtnChange.rightStatusChange();
        }
    }

    @Override
    public void setIsEditable(boolean isEditable) {
        // The adapter is redrawn only on a real change, which shows or hides every row's checkbox.
        if (this.isEditable != isEditable) {
            this.isEditable = isEditable;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        MamaHaoApi.getInstance().cacelAll(COLLECT_LISTTAG);
        MamaHaoApi.getInstance().cacelAll(STYLE_PRICE);
        MamaHaoApi.getInstance().cacelAll(DELETE_MBEAN_COLLECT);
        super.onDestroy();
    }

    @Override
    public <T> boolean backResults(T resultBean) {
        if (!super.backResults(resultBean))
            return true;

        return true;
    }

    /**
     * 取消收藏列表
     */
    @Override
    public void deleteItems() {
        StringBuilder collectIds = new StringBuilder();
        // Null placeholders and unselected goods are skipped; the chosen ids are joined with
        // commas, and the final element of data gets none.
        for(int i = 0 ; i < data.size() ; i++){
            if(data.get(i) != null && data.get(i).isSelected){
                if(i == data.size()-1 || data.size() == 1){
                    collectIds.append(data.get(i).getCollect_id());
                }else{
                    collectIds.append(data.get(i).getCollect_id()+",");
                }
            }
        }
        // Dismissed at the end of onResponseSuccess or in onResponseFailure.
        progressdialog.show();
        MamaHaoApi.getInstance().add(CollectApiManager.cancleCollect(baseActivity, this, DELETE_MBEAN_COLLECT, collectIds.toString()));
    }

    @Override
    public int editIsVisible() {
        // Tells the host whether to show the edit button: VISIBLE when data holds any entry,
        // otherwise GONE.
        return data != null && data.size() > 0 ? View.VISIBLE : View.GONE;
    }

    private class GoodsAdapter extends CommonAdapter<CollectGoods> {

        public GoodsAdapter(Context context, List<CollectGoods> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(BaseViewHolder holder, final CollectGoods item, final int position, ViewGroup parent) {

            // INVISIBLE rather than GONE, so the placeholder still fills its grid cell.
            if(item == null){
                holder.getView(R.id.rela).setVisibility(View.INVISIBLE);
                return;
            }

            // Rows are recycled, so a row that last showed a placeholder must be made visible
            // again.
            holder.getView(R.id.rela).setVisibility(View.VISIBLE);

            final CheckBox cb = (CheckBox)holder.getView(R.id.cb_selected);

            // The image URL asks for a square of 165 dp on each side, converted to pixels for this
            // device.
            String url = ImageOptionsConfiger.getCompressImgUrl(FavGoodsFragment.this.context, item.getPIC(), CommonUtils.dip2px(baseActivity, 165), CommonUtils.dip2px(baseActivity, 165), 70);
            holder.setImageByUrl(R.id.shop_goods_img,url,ImageOptionsConfiger.imgOptionsBig);

            // ISHOT equal to 1 shows the recommend badge; any other value hides it.
            if(item.getISHOT() == 1){
                holder.getView(R.id.shop_goods_recommen).setVisibility(View.VISIBLE);
            }else {
                holder.getView(R.id.shop_goods_recommen).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getITEM_NAME())) {
                holder.setText(R.id.shop_goods_text, item.getITEM_NAME());
            }

            // Stays 0 when the style id is empty or the stored price does not parse. For example,
            // an entry of "12.5" shows 12.5, while an unparseable entry shows 0.
            float pmtPrice = 0;

            if (!TextUtils.isEmpty(item.getStyleNumId())) {
                if (sprsePrice.containsKey(item.getStyleNumId())) {
                    try {
                        pmtPrice = Float.valueOf(sprsePrice.get(item.getStyleNumId()));
                    } catch (Exception e) {
                    }
                } else {
                    pmtPrice = (float) item.getMIN_PRICE();
                }
            }

            holder.setText(R.id.shop_goods_price, CommonUtils.getPriceFormatClean(pmtPrice));

            // A new listener is attached on every bind, so it always writes to the row's current
            // position in data.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    data.get(position).isSelected = arg1;
                    arg0.setChecked(arg1);
                    checkStatusChange();
                }
            });

            //判断是否可选择
            if(isEditable){
                cb.setVisibility(View.VISIBLE);
                cb.setChecked(data.get(position).isSelected);
            }else{
                cb.setVisibility(View.GONE);
            }
            ImageView pro_lable = (ImageView) holder.getView(R.id.iv_prolable);
            CommonUtils.setProLabelText(pro_lable,item.getProTag());

            TextView sale_tv = (TextView) holder.getView(R.id.goods_list_body_sale);
            // INVISIBLE keeps the row height the same whether or not a sale count is shown.
            if(!TextUtils.isEmpty(item.getFormartTotalSale())){
                sale_tv.setVisibility(View.VISIBLE);
                sale_tv.setText(String.format(FavGoodsFragment.this.context.getString(R.string.goods_sale), item.getFormartTotalSale() + ""));
            }else{
                sale_tv.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object result) {
        super.onResponseSuccess(tag, result);
        // These steps run for every tag: hide the page spinner, close the pull spinner and allow
        // the next page request.
        baseActivity.hideProgressBar(this);
        if (mPullToRefreshGridView != null)
            mPullToRefreshGridView.onRefreshComplete();
        isNeting = false;
        if (tag.getTag().equals(COLLECT_LISTTAG)) {
            CollectGoodsList collect = (CollectGoodsList) result;

            // A null list, or an empty one on a first load, shows the "no goods" page and ends
            // paging.
            if (collect.getCollectlist() == null || (collect.getCollectlist().size() <= 0 && isFirst)) {
                baseActivity.showBlankPage(this, R.drawable.img_error_page_collection,
                        getString(R.string.nohas_goods), null, -1);
                hasMore = false;
                return;
            }

            // An empty follow-up page only ends paging and keeps the goods already shown.
            if (collect.getCollectlist() == null || collect.getCollectlist().size() <= 0) {
                hasMore = false;
                initViewFromEndStyle(false);
                return;
            }

            try {
                baseActivity.hideBlankPage(this);
            } catch (Exception e) {
            }
            // A first load replaces the list instead of appending to it.
            if (isFirst && data != null) {
                data.clear();
            }
            // A deletion moves the server's list up, so a follow-up page then starts with goods
            // already held: one for each item held past the full pages.
            List<CollectGoods> page = collect.getCollectlist();
            // Example: after one deletion data holds 19; page 2 returns 10 goods, 19 % 10 = 9 are
            // skipped, and 1 is appended, giving 20. Math.min keeps the start inside a shorter
            // page.
            data.addAll(page.subList(Math.min(data.size() % pageCount, page.size()), page.size()));
            // 加载更多只返回一条时，补一个不可见的空位
            if (!isFirst && collect.getCollectlist().size() == 1) {
                // Size 1 is below pageCount, so paging ends on this response; the placeholder can
                // only be the last slot.
                data.add(null);
            }
            mAdapter.notifyDataSetChanged();

            // A short page means the server has no more, so later pulls send no request.
            if (collect.getCollectlist().size() < pageCount) {
                hasMore = false;
                initViewFromEndStyle(false);
            } else {
                initViewFromEndStyle(true);
            }

            // Ids come from every good on the raw page, including skipped duplicates, and are
            // joined with commas.
            String styleNumIds = "";
            for (int i = 0; i < collect.getCollectlist().size(); i++) {
                if (collect.getCollectlist().get(i).getHasOwnPrice().equals("1")) {
                    if (i != 0) {
                        styleNumIds = styleNumIds + "," + collect.getCollectlist().get(i).getStyleNumId();
                    } else {
                        styleNumIds = styleNumIds + collect.getCollectlist().get(i).getStyleNumId();
                    }
                }
            }
            // Sent only when at least one good has its own price; the reply comes back under
            // STYLE_PRICE.
            if (!TextUtils.isEmpty(styleNumIds))
                MamaHaoApi.getInstance().add(
                        CollectApiManager.getStylePrice(baseActivity, this, STYLE_PRICE, styleNumIds,
                                DeviceUtil.getDeviceId(getActivity()), address.getLng(), address.getLat(),
                                address.getAreaId()));

            ((MyFavouriteActivity)baseActivity).setEditTextVisible(View.VISIBLE, editIsVisible());

        } else if (tag.getTag().equals(STYLE_PRICE)) {
            GetPrice price = (GetPrice) result;
            if (price != null) {
                // The map is cleared only after a first load, so it holds prices for the styles
                // of every loaded page.
                if (isFirst) {
                    sprsePrice.clear();
                }
                // templateId keys match the styleNumId lookups in convert. A later page overwrites
                // a style's earlier price.
                for (GetPrice.Price p : price.data) {
                    sprsePrice.put(p.templateId, p.minPrice);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else if(tag.getTag().equals(DELETE_MBEAN_COLLECT)){
            StoreDetailActivity.SuccedNetBean res = (StoreDetailActivity.SuccedNetBean)result;
            if(res == null){
                return;
            }
            baseActivity.handleSimpleHttpRes(res.toString(), getString(R.string.cancle_collect_success), this);
            List<CollectGoods> list = new ArrayList<CollectGoods>();
            // After a successful cancel, only unselected items are kept (an empty slot is dropped).
            // The list is cleared and refilled in place because the adapter holds this same list
            // instance.
            for(CollectGoods good: data){
                if (good != null && !good.isSelected) {
                    list.add(good);
                }
            }
            if(data != null){
                data.clear();
            }
            data.addAll(list);
            // Removing the last good shows the same "no goods" page as an empty first load.
            if(data.size() == 0){
                baseActivity.showBlankPage(this, R.drawable.img_error_page_collection,
                        getString(R.string.nohas_goods), null, -1);
            }else{
                try {
                    baseActivity.hideBlankPage(this);
                } catch (Exception e) {
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        // Closes the cancel dialog after any successful reply, not just a cancel.
        if (progressdialog != null && progressdialog.isShowing())
            progressdialog.dismiss();
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, serverError, clientError);
        baseActivity.hideProgressBar(this);
        // As on success, every spinner and dialog is closed and isNeting is cleared whatever the
        // tag.
        if (progressdialog != null && progressdialog.isShowing())
            progressdialog.dismiss();
        if (mPullToRefreshGridView != null)
            mPullToRefreshGridView.onRefreshComplete();
        isNeting = false;
        if (tag.getTag().equals(COLLECT_LISTTAG)) {
            // A NetworkError always shows the error page; a NoConnectionError does so only on a
            // first load.
            if ((clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError) || (clientError == AbstractRequest.MamaHaoError.NoConnectionError && isFirst)) {
                baseActivity.showErrorPage(this, -1);
            } else if (isFirst) {
                baseActivity.showBlankPage(this, R.drawable.img_error_page_collection,
                        getString(R.string.nohas_goods), null, -1);
            }
        } else if (tag.getTag().equals(STYLE_PRICE)) {
        } else if (tag.getTag().equals(DELETE_MBEAN_COLLECT)){

        }

    }

    /**
     * Shape of the style-price reply: for each style, its template id and min price as strings. It
     * is cast from the result in onResponseSuccess.
     */
    public class GetPrice {
        public List<Price> data;

        class Price {
            public String templateId;
            public String minPrice;
        }
    }

    @Override
    public int getStatusItems() {
        // Returns 2 as soon as a selected good is found, otherwise 3 in edit mode and 1 outside
        // it. A null placeholder makes good.isSelected throw, and the catch returns the same value
        // as finding no selection.
        try {
            for (CollectGoods good : data) {
                if(good.isSelected){
                    return 2;
                }
            }

        } catch (Exception e) {
            return isEditable ? 3 : 1;
        }
        return isEditable ? 3 : 1;
    }
}
