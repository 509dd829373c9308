/*
 * Shows a paged grid of goods reached from a brand, a category or a shop, picked in initData from
 * the intent extras. Category entry first asks for a notice text, then builds a header (notice
 * plus a second sort bar) and the adapter. Brand entry builds the adapter and loads at once. Shop
 * entry builds the adapter and opens the screening screen straight away. requestGoodsDatas builds
 * each request from the entry, the screening filters, the floating sort bar's state, the location
 * and the paging cursor. Replies come back through onResponseSuccess and onResponseFailure, keyed
 * by request id; setAdapter must run before any goods request, since the reply handler fills
 * goodsDatas and mAdapter.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseGoodsListAdapter;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.GoodsBasicInfo;
import cn.valnovia.mamhao.domain.GoodsDeclare;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.GoodsList;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LocationListener;
import cn.valnovia.mamhao.utils.LocationUtil;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeaderFooterGridView;
import cn.valnovia.mamhao.widget.MyExpanedButton;
import cn.valnovia.mamhao.widget.SortNaviBar;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表页面
 *
 */
public class GoodsListActivity extends BaseActivity implements
        FooterListViewUtil.FooterScrollListener, AdapterView.OnItemClickListener {
    /**
     * Inflated only by setHeaderView, so it exists only for a category list whose notice request
     * succeeded.
     */
    private View head_view = null;// 顶部view
    /**
     * Sort bar inside the header; it stays null until setHeaderView runs, which is why every use
     * outside the header code is guarded by headerViewShowFlag.
     */
    private SortNaviBar naviBar;
    /**
     * Sort bar fixed in the layout. Requests read searchType and sort only from this bar, so the
     * header bar copies every change into it.
     */
    private SortNaviBar naviBarFloat;

    private ImageButton bt_go_top;
    private TextView declare_content;
    private MyExpanedButton declare_folder;
    private HeaderFooterGridView listview_goods;
    /**
     * Backing list of the adapter, replaced by each setAdapter call; pageLoadUtil.handleDatas puts
     * each reply's items into it.
     */
    private List<GoodsBasicInfo> goodsDatas;
    /**
     * initData sets exactly one of goodsTypeId, shopId and brandId from the intent; a screening
     * result can later set or clear goodsTypeId.
     */
    private String goodsTypeId, titleName, brandId, shopId;
    private BaseGoodsListAdapter<GoodsBasicInfo> mAdapter;
    private PageLoadUtil pageLoadUtil;
    /**
     * Filled from the screening result, and sent as comma-joined brandIds and ages params.
     */
    private ArrayList<String> screeningBrands, screeningAges;
    private DeliveryAddr mAddr;
    /**
     * Created on the first filter tap and reused on later taps.
     */
    private Intent screeningIntent;
    /**
     * Request ids passed to addRequestQueue; the reply handlers switch on them through
     * tag.getReqId().
     */
    private final int COLLECT = 2;
    private final int CANCLE_COLLECT = 3;
    private final int REQUEST_DECLARE = 0;
    private final int REQUEST_GOODS_DATAS = 1;
    /**
     * Handed to the detail screen as "inlet": 6 by default, 1 for a shop list, where shopId is
     * also put into the goods inlet.
     */
    private int inlet = 6;
    /**
     * Whether the current brand is a favourite; it picks the collect icon drawn in the title bar.
     */
    private boolean is_collected = false;
    private RelativeLayout goods_declare_view;

    /**
     * Source of the list; requestGoodsDatas maps it to the "entry" param: Band to "0", Type to
     * "1", Shop to "2".
     */
    private enum Entry {
        Shop, Band, Type
    }

    private Entry entry;

    /**
     * Sets the layout and wires the floating sort bar, the back-to-top button and the scroll
     * callbacks; the header and the adapter come later from initData or a reply.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.goods_list_new);
        listview_goods = (HeaderFooterGridView) findViewById(R.id.listview_goods);
        naviBarFloat = (SortNaviBar) findViewById(R.id.sort_navi_bar_float);
        naviBarFloat.setOnNaviBarChangeListener(new SortNaviBar.OnNaviBarChangeListener() {

            @Override
            public void onNaviChanged(int lastNaviPostion, int currentNaviPostion) {
                // The header bar exists only when headerViewShowFlag is set; it is updated with
                // false so both bars show the same tab, then page one reloads with the new sort.
                if (headerViewShowFlag) {
                    naviBar.changeNavi(currentNaviPostion, false);
                }
                requestGoodsDatas(true);
            }

            @Override
            public void onArrowChanged(int naviPosition, int arrowDirection) {
                if (headerViewShowFlag) {
                    naviBar.changeNavi(naviPosition, false);
                }
                requestGoodsDatas(true);
            }
        });
        bt_go_top = (ImageButton) findViewById(R.id.bt_go_top);
        bt_go_top.setOnClickListener(this);
        // Makes this activity the grid's scroll listener, so onScroll and onSrollToBottom below
        // get called.
        listview_goods.setOnMyScrollListener(this, true, true);
    }

    /**
     * Set only in setHeaderView. It guards naviBar, tells setAdapter to skip the top padding and
     * lets onScroll swap the two sort bars.
     */
    private boolean headerViewShowFlag;

    /**
     * Builds the notice header with its own sort bar and adds it to the grid. It is called only
     * from the notice reply, before setAdapter and before declare_content gets its text.
     */
    private void setHeaderView() {
        headerViewShowFlag = true;
        head_view = View.inflate(context, R.layout.goods_list_headview, null);
        goods_declare_view = (RelativeLayout) head_view.findViewById(R.id.goods_declare_view);
        naviBar = (SortNaviBar) head_view.findViewById(R.id.sort_navi_bar);
        if (entry != Entry.Shop) {
            // Changes on the header bar are copied to the floating bar, whose state the request
            // reads, and then page one reloads.
            naviBar.setOnNaviBarChangeListener(new SortNaviBar.OnNaviBarChangeListener() {

                @Override
                public void onNaviChanged(int lastNaviPostion, int currentNaviPostion) {
                    naviBarFloat.changeNavi(currentNaviPostion, false);
                    requestGoodsDatas(true);
                }

                @Override
                public void onArrowChanged(int naviPosition, int arrowDirection) {
                    naviBarFloat.changeNavi(naviPosition, false);
                    requestGoodsDatas(true);
                }
            });
        } else {
            naviBar.setVisibility(View.GONE);
        }
        // While the header bar sits in view the floating copy is hidden; onScroll shows it once
        // the header bar reaches the title bar.
        naviBarFloat.setVisibility(View.GONE);
        declare_content = (TextView) head_view.findViewById(R.id.goods_list_declare_content);
        declare_folder = (MyExpanedButton) head_view.findViewById(R.id.goods_list_declare_folder);
        // The folder button, the notice text and its container all go to processClick to expand or
        // collapse the notice.
        declare_folder.setOnClickListener(this);
        declare_content.setOnClickListener(this);
        goods_declare_view.setOnClickListener(this);
        listview_goods.addHeaderView(head_view);
    }

    @Override
    protected void initData() {
        // A saved address is used if there is one; otherwise a location fix is requested and may
        // fill mAddr later.
        mAddr = ViewFindUtils.getLoactionBeans(this);
        if (mAddr == null) {
            new LocationUtil(this, new LocationListener() {

                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Only a successful fix from the "lbs" provider is used. It builds an address
                    // and reloads page one, so the list may load twice: once without location and
                    // once with it. A category list has no adapter until its notice has come; its
                    // first load then uses the address.
                    if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                        if ("lbs".equals(aMapLocation.getProvider())) {
                            DeliveryAddr mLocationAddr = new DeliveryAddr();
                            mLocationAddr.setAddrDetail(aMapLocation.getAddress());
                            mLocationAddr.setLat(aMapLocation.getLatitude() + "");
                            mLocationAddr.setLng(aMapLocation.getLongitude() + "");
                            mLocationAddr.setAreaId(aMapLocation.getAdCode());
                            mLocationAddr.setProvince(aMapLocation.getProvince());
                            mLocationAddr.setCity(aMapLocation.getCity());
                            mLocationAddr.setArea(aMapLocation.getDistrict());
                            mLocationAddr.setGpsAddr(aMapLocation.getStreet() + aMapLocation.getPoiName());
                            mLocationAddr.setMinUnitAddress(aMapLocation.getRoad());
                            mAddr = mLocationAddr;
                            if (mAdapter != null) {
                                requestGoodsDatas(true);
                            }
                        }
                    }
                }

            }).startLocation(-1L);
        }
        // Pages hold 20 items; getPageSize feeds the pageSize param.
        pageLoadUtil = new PageLoadUtil(20);
        screeningBrands = new ArrayList<>();
        screeningAges = new ArrayList<>();
        Intent intent = getIntent();
        // The extras are tested in order: category id, then shop id; anything else is treated as a
        // brand list, even with an empty brandId.
        if (!TextUtils.isEmpty(intent.getStringExtra("goodsTypeId"))) {
            goodsTypeId = intent.getStringExtra("goodsTypeId");
            titleName = intent.getStringExtra("typeName");
            entry = Entry.Type;
        } else if (!TextUtils.isEmpty(intent.getStringExtra("shopId"))) {
            shopId = intent.getStringExtra("shopId");
            titleName = getString(R.string.goods_list);
            inlet = 1;
            entry = Entry.Shop;
            // A shop list has no sort bar; its requests send no searchType, though sort is still
            // read from this hidden bar.
            naviBarFloat.setVisibility(View.GONE);
        } else {
            brandId = intent.getStringExtra("brandId");
            titleName = intent.getStringExtra("brandName");
            entry = Entry.Band;
        }
        if (TextUtils.isEmpty(titleName)) {
            titleName = getString(R.string.goods_list);
        }
        // Only a brand list shows the collect icon. A logged-in member takes the state from the
        // "isCollected" extra; otherwise it comes from the local list.
        if (!TextUtils.isEmpty(brandId)) {
            if (!TextUtils.isEmpty(memberId) && getIntent() != null) {
                is_collected = getIntent().getBooleanExtra("isCollected", false);
            } else {
                String collectionGoods = SharedPreference.getString(context, "collectionBrand");
                // Example: stored "12,7," and brandId "7" gives ",12,7," which contains ",7,", so
                // the brand is a favourite; brandId "2" finds no ",2," and is not.
                if (collectionGoods.length() > 0 && ("," + collectionGoods).indexOf("," + brandId + ",") >= 0) {

                    is_collected = true;
                } else {

                    is_collected = false;
                }
            }
            if (is_collected) {
                initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening), R.drawable.header_ic_collection_checked);
            } else {
                initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening), R.drawable.header_ic_collection_normal);
            }
        } else {
            initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening));
        }

        // A shop list goes straight to the screening screen with request code 100; filters come
        // back through onActivityResult. screenDirect makes a later onResume close this screen.
        if (!TextUtils.isEmpty(shopId)) {// 店铺入口
            setAdapter();
            screenDirect = true;
            startActivityForResult(new Intent(context, GoodsScreeningActivity.class).putExtra("shopId",
                    shopId), 100);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (!TextUtils.isEmpty(goodsTypeId)) {// 类别入口
            // A category list waits for its notice; success and failure both go on to setAdapter
            // and the first load.
            requestDeclare();
        } else {
            setAdapter();
            requestGoodsDatas(true);
        }
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // A new list each time, so a later call drops any items already loaded.
        goodsDatas = new ArrayList<>();
        CommonUtils.dip2px(context, 8);
        mAdapter = new BaseGoodsListAdapter<GoodsBasicInfo>(context, goodsDatas, R.layout.goods_list_item) {

            @Override
            public void convert(BaseViewHolder holder, GoodsBasicInfo itemData, int position,
                                ViewGroup parent) {
                super.convert(holder, itemData, position, parent);
                TextView tv_sale = (TextView) holder.getView(R.id.tv_goods_sale);
                // Sales show only above zero, formatted by CommonUtils.getWan; INVISIBLE rather
                // than GONE keeps the cell's space.
                if (itemData.getTotalSale() > 0) {
                    tv_sale.setVisibility(View.VISIBLE);
                    tv_sale.setText(String.format(mContext.getString(R.string.goods_sale),
                            CommonUtils.getWan(itemData.getTotalSale())));
                } else {
                    tv_sale.setVisibility(View.INVISIBLE);
                }
            }
        };
        mAdapter.setShowOriginalPrice(false);
        // Images are asked for at 165 dp converted to pixels on each side.
        int img_width = CommonUtils.dip2px(context, 165);
        mAdapter.setImgCompressedAttrs(img_width, img_width, 70);
        // Without a header the floating sort bar sits over the top of the grid, so 40.5 dp of top
        // padding keeps the first row clear of it; a shop list has no sort bar and gets no
        // padding.
        if (!headerViewShowFlag&&entry != Entry.Shop) {
            listview_goods.setPadding(0, CommonUtils.dip2px(context, 40.5f), 0, 0);
        }
        listview_goods.setAdapter(mAdapter);
        listview_goods.setOnItemClickListener(this);
    }

    /**
     * Server paging cursor: reset to 0 on refresh, sent as nextPageStart and replaced by the value
     * in each goods reply.
     */
    int nextPageStart;

    /**
     * 请求商品列表
     *
     * @param isRefresh
     */
    private void requestGoodsDatas(boolean isRefresh) {
        // pageLoadUtil resets or advances its page count before the request, so the reply can test
        // getCurrentPage() == 1 for a first page.
        pageLoadUtil.updataPage(isRefresh);
        if (isRefresh) {
            showProgressBar(null);
            nextPageStart = 0;
        }
        BeanRequest<GoodsList, DefaultMamahaoServerError> req = new BeanRequest<>(context,
                Constant.URL_GOODS_LIST, this, GoodsList.class);
        // entry is set in initData before the first request, since a switch on a null enum throws
        // NullPointerException.
        switch (entry) {
            case Band:
                if (!TextUtils.isEmpty(brandId)) {
                    req.setParam("brandIds", brandId);
                }
                // The floating bar holds the current tab for both bars because they copy each
                // other.
                req.setParam("searchType", String.valueOf(naviBarFloat.getNaviPostion()));
                req.setParam("entry", "0");
                break;
            case Shop:
                if (!TextUtils.isEmpty(shopId)) {
                    req.setParam("shopId", shopId);
                }
                req.setParam("entry", "2");
                break;
            case Type:
                req.setParam("entry", "1");
                if (!TextUtils.isEmpty(goodsTypeId)) {
                    req.setParam("categoryId", goodsTypeId);
                }
                req.setParam("searchType", String.valueOf(naviBarFloat.getNaviPostion()));
                break;
        }
        // Example: ["3", "8"] builds ",3,8" and substring(1) sends "3,8", under the same brandIds
        // key the brand case uses.
        if (screeningBrands.size() > 0) {
            StringBuilder brands = new StringBuilder();
            for (String brand : screeningBrands) {
                brands.append(",").append(brand);
            }
            req.setParam("brandIds", brands.substring(1));
        }
        if (screeningAges.size() > 0) {
            StringBuilder ages = new StringBuilder();
            for (String age : screeningAges) {
                ages.append(",").append(age);
            }
            req.setParam("ages", ages.substring(1));
        }
        // Sent for any entry, so a category chosen in screening also narrows a brand or shop list.
        if (!TextUtils.isEmpty(goodsTypeId)) {
            req.setParam("categoryId", goodsTypeId);
        }

        req.setParam("sort", String.valueOf(naviBarFloat.getArrowDirection()));
        // Location params go out only once an address is known from storage or from the location
        // fix.
        if (mAddr != null) {
            req.setParam("areaId", mAddr.getAreaId());
            req.setParam("lng", mAddr.getLng());
            req.setParam("lat", mAddr.getLat());
        }
        req.setParam("nextPageStart", String.valueOf(nextPageStart));
        req.setParam("pageSize", String.valueOf(pageLoadUtil.getPageSize()));

        // The reply comes back in onResponseSuccess or onResponseFailure under
        // REQUEST_GOODS_DATAS.
        addRequestQueue(req, REQUEST_GOODS_DATAS);
    }

    /**
     * 请求建议语
     */
    private void requestDeclare() {
        // Asks for the notice text of the current category, sent as typeThirdId.
        BeanRequest<GoodsDeclare, DefaultMamahaoServerError> req = new BeanRequest<>(context,
                Constant.URL_GOODS_DECLARE, this, GoodsDeclare.class);
        req.setParam("typeThirdId", goodsTypeId);

        addRequestQueue(req, REQUEST_DECLARE);
    }

    @Override
    public void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_DECLARE://建议语
                // setHeaderView must come first: it creates declare_content and sets
                // headerViewShowFlag, which setAdapter reads to skip the padding.
                setHeaderView();
                declare_content.setText(((GoodsDeclare) data).getDesc());
                setAdapter();
                requestGoodsDatas(true);
                break;

            case REQUEST_GOODS_DATAS://商品列表
                GoodsList goodsList = ((GoodsList) data);
                List<GoodsBasicInfo> infos = goodsList.getGoodsBasicInfo();
                // Stored before paging is handled so the next scroll-to-bottom load continues from
                // the server's cursor.
                nextPageStart = goodsList.getNextPageStart();
                // On a first page the collect state is refreshed from the reply, and an empty page
                // shows the blank page instead of an empty grid.
                if (pageLoadUtil.getCurrentPage() == 1) {
                    initBrandCollect(goodsList);
                    if (infos == null || infos.size() == 0) {
                        showBlankPage(null, R.drawable.img_error_page_search,
                                getString(R.string.empty_list_goods), null, -1);
                    }
                }
                // pageLoadUtil, using the page count it recorded, decides how infos go into
                // goodsDatas.
                pageLoadUtil.handleDatas(goodsDatas, infos);
                // Footer state 1 when the server reports more pages, 2 when it does not; a failed
                // later page also sets 1.
                if (goodsList.isHasNextPage()) {
                    listview_goods.setFooterState(1);
                } else {
                    listview_goods.setFooterState(2);
                }
                mAdapter.notifyDataSetChanged();
                break;
            // Logged-in collect replies: the flag and title-bar icon change only once the server
            // has answered.
            case COLLECT://收藏品牌
                is_collected = true;
                showToast("收藏成功");
                initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening),
                        R.drawable.header_ic_collection_checked);
                break;
            case CANCLE_COLLECT://取消收藏品牌
                is_collected = false;
                showToast("取消收藏成功");
                initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening),
                        R.drawable.header_ic_collection_normal);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on every first page, so a sort or filter change also redraws the title bar with the
     * collect state from the reply.
     */
    private void initBrandCollect(GoodsList goodsList) {
        if (!TextUtils.isEmpty(brandId)) {
            if (!TextUtils.isEmpty(memberId) && goodsList != null) {
                // For a logged-in member the state comes from the goods reply, not the local list.
                is_collected = goodsList.isHasCollectedBrand();
            } else {
                String collectionGoods = SharedPreference.getString(context, "collectionBrand");
                // Without a login, favourite brands are kept locally as "id," entries. Matching on
                // brandId between commas stops "1," from matching inside "21,".
                if (collectionGoods.length() > 0 && ("," + collectionGoods).indexOf("," + brandId + ",") >= 0) {

                    is_collected = true;
                } else {

                    is_collected = false;
                }
            }
            if (is_collected) {
                initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening), R.drawable.header_ic_collection_checked);
            } else {
                initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening), R.drawable.header_ic_collection_normal);
            }
        } else {
            initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening));
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
                                     AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            // Without a notice there is no header; setAdapter then adds the top padding and the
            // first page still loads.
            case REQUEST_DECLARE://建议语
                setAdapter();
                requestGoodsDatas(true);
                break;

            case REQUEST_GOODS_DATAS://商品列表
                // Only a failed later page sets the footer; a failed refresh leaves it alone.
                if (!pageLoadUtil.isResetData()) {
                    listview_goods.setFooterState(1);
                }
                break;
            // On failure the flag and icon go back to the state before the request.
            case COLLECT://收藏品牌
                is_collected = false;
                initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening),
                        R.drawable.header_ic_collection_normal);
                break;
            case CANCLE_COLLECT://取消收藏品牌
                is_collected = true;
                initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening),
                        R.drawable.header_ic_collection_checked);
                break;
            default:
                break;
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_left:
                finish();
                MobclickAgent.onEvent(context, "GoodList_Back");
                break;
            // Opens screening with the current entry ids and filters; lists are put in only when
            // not empty. The reply comes to onActivityResult with request code 100.
            case R.id.bt_title_right:
                if (screeningIntent == null) {
                    screeningIntent = new Intent(context, GoodsScreeningActivity.class);
                }
                if (!TextUtils.isEmpty(brandId)) {
                    screeningIntent.putExtra("brandId", brandId);
                }
                if (!TextUtils.isEmpty(shopId)) {
                    screeningIntent.putExtra("shopId", shopId);
                }
                screeningIntent.putExtra("typeId", goodsTypeId);
                if (screeningBrands.size() > 0) {
                    screeningIntent.putStringArrayListExtra("brands", screeningBrands);
                }
                if (screeningAges.size() > 0) {
                    screeningIntent.putStringArrayListExtra("ages", screeningAges);
                }
                startActivityForResult(screeningIntent, 100);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                MobclickAgent.onEvent(context, "GoodList_Filter");
                break;
            case R.id.bt_title_right_second://品牌收藏，未登录时存在本地
                // Without a login the favourite state lives only in the local "collectionBrand"
                // string, kept as "id," entries.
                if (TextUtils.isEmpty(memberId)) {
                    StringBuilder collectedIds = new StringBuilder(SharedPreference.getString(context,
                            "collectionBrand"));
                    if (!is_collected) {
                        is_collected = true;
                        collectedIds.append(brandId).append(",");
                    } else {
                        // The leading comma shifts the match by one, which places startIndex at
                        // the id itself in collectedIds. Example: "12,7," with brandId "7" gives
                        // index 3 in ",12,7,", and delete(3, 5) leaves "12,"; "7,12," gives index
                        // 0 and leaves "12,".
                        int startIndex = ("," + collectedIds).indexOf("," + brandId + ",");
                        collectedIds.delete(startIndex, startIndex + brandId.length() + 1);
                        is_collected = false;
                    }
                    SharedPreference.saveToSP(context, "collectionBrand", collectedIds.toString());
                    if (is_collected) {
                        showToast("收藏成功");
                        initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening),
                                R.drawable.header_ic_collection_checked);
                    } else {
                        showToast("取消收藏成功");
                        initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening),
                                R.drawable.header_ic_collection_normal);
                    }
                    return;
                }
                // Logged in, the server call's reply sets the flag and icon.
                if (!is_collected) {
                    mCollectBand();
                } else {
                    cancleCollectBand();
                }
                break;
            case R.id.goods_declare_view:
            case R.id.goods_list_declare_content:
                // The notice container and text flip the folder's state, then set 30 or 2 max
                // lines; the adapter is notified so the grid redraws after the header's height
                // changes.
                declare_folder.setisExpaned(!declare_folder.isExpaned());
                if (declare_folder.isExpaned()) {
                    declare_content.setMaxLines(30);
                } else {
                    declare_content.setMaxLines(2);
                }
                mAdapter.notifyDataSetChanged();

                break;
            case R.id.bt_go_top://返回顶部
                listview_goods.smoothScrollToPositionFromTop(0, 0);
                break;
            case R.id.goods_list_declare_folder:
                // Reads the folder's state without flipping it, unlike the text click above.
                if (declare_folder.isExpaned()) {
                    declare_content.setMaxLines(30);
                } else {
                    declare_content.setMaxLines(2);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        requestGoodsDatas(true);
    }

    /**
     * Keeps the first onResume from closing the screen.
     */
    private boolean IsFirstIn = true;

    @Override
    protected void onResume() {
        super.onResume();
        // A later resume with screenDirect still set closes this screen and clears the flag.
        if (!IsFirstIn && screenDirect) {
            screenDirect = false;
            finish();
        }
        IsFirstIn = false;

    }

    /**
     * Static and public, so it can be changed outside this class; the shop entry sets it when it
     * opens screening.
     */
    public static boolean screenDirect = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filters come back with result code 100. A list is replaced only when its extra is
        // present, so a missing extra keeps the old filter.
        if (data != null && resultCode == 100) {
            if (data.getStringArrayListExtra("brands") != null) {
                screeningBrands.clear();
                screeningBrands.addAll(data.getStringArrayListExtra("brands"));
            }
            if (data.getStringArrayListExtra("ages") != null) {
                screeningAges.clear();
                screeningAges.addAll(data.getStringArrayListExtra("ages"));
            }
            // An empty type clears goodsTypeId only for brand or shop lists; a category list keeps
            // its own category.
            if (!TextUtils.isEmpty(data.getStringExtra("typeId"))) {
                goodsTypeId = data.getStringExtra("typeId");
            } else {
                if (!TextUtils.isEmpty(brandId) || !TextUtils.isEmpty(shopId)) {
                    goodsTypeId = "";
                }
            }
            requestGoodsDatas(true);
        }
    }

    // 收藏品牌
    private void mCollectBand() {
        // Adds the brand to the member's favourites with collectType "2"; the reply comes back
        // under COLLECT.
        BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(
                context, Constant.URL_GOODS_ADD_COLLECT, this, PaySuccedActivity.NetBean.class);
        req.setParam("memberId", memberId);
        req.setParam("collectItemId", brandId);
        req.setParam("collectType", "2");
        addRequestQueue(req, COLLECT);
    }

    // 取消收藏品牌
    private void cancleCollectBand() {
        // Removes the brand from favourites by brandId; the reply comes back under CANCLE_COLLECT.
        BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(
                context, Constant.CANCEL_COLLECT_BRAND, this, PaySuccedActivity.NetBean.class);
        req.setParam("memberId", memberId);
        req.setParam("brandId", brandId);
        addRequestQueue(req, CANCLE_COLLECT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid counts header rows in the position: a header takes a row of columns.
        position -= listview_goods.getHeaderViewCount() * listview_goods.getNumColumns();
        // Example: one header and two columns make position 5 become 3, the fourth goods item;
        // footer taps past the last item are ignored.
        if (goodsDatas.size() > 0 && position <= goodsDatas.size() - 1) {
            GoodsBasicInfo goodsInfo = goodsDatas.get(position);
            GoodsInlet.Builder goodsInlet = new GoodsInlet.Builder().itemId(goodsInfo.getItemNumId()).templateId(
                    goodsInfo.getTemplateId());
            // Shop lists pass shopId so the detail screen knows which shop the item came from.
            if (inlet == 1) {
                goodsInlet.shopId(shopId);
            }
            Intent intent = new Intent(context, GoodsDetailsActivity.class).putExtra(
                    "goodsInlet", goodsInlet.build()).putExtra("inlet", inlet);
            if (!TextUtils.isEmpty(goodsTypeId)) {
                intent.putExtra("goodsTypeId", goodsTypeId);
            }
            startActivity(intent);

            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    // 判断悬浮排序栏是否显示
    private int[] location = new int[2];
    /**
     * Both heights are read once, on the first scroll that finds titlebarHeight still 0.
     */
    private int statusHeight = 0;
    private int titlebarHeight = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The back-to-top button shows once the first visible adapter position is 8 or more,
        // header cells included.
        if (firstVisibleItem >= 8) {
            if (bt_go_top.getVisibility() == View.GONE) {
                bt_go_top.setVisibility(View.VISIBLE);
            }
        } else {
            if (bt_go_top.getVisibility() == View.VISIBLE) {
                bt_go_top.setVisibility(View.GONE);
            }
        }
        // Only a list with a header bar swaps the two bars; without a header the floating bar
        // stays as setAdapter and initData left it.
        if (headerViewShowFlag && entry != Entry.Shop) {
            naviBar.getLocationOnScreen(location);
            if (titlebarHeight == 0) {
                statusHeight = CommonUtils.getStatusHeight(this);
                titlebarHeight = title_bar.getHeight();
            }
            // Example: status bar 50 px and title bar 96 px make 146; a header bar whose top is at
            // y 140 has slid under the title bar, so the floating copy shows.
            if (location[1] <= statusHeight + titlebarHeight) {
                if (naviBarFloat.getVisibility() == View.GONE) {
                    naviBarFloat.setVisibility(View.VISIBLE);
                }
            } else {
                if (naviBarFloat.getVisibility() == View.VISIBLE) {
                    naviBarFloat.setVisibility(View.GONE);
                }
            }

        }


    }

    @Override
    public void onSrollToBottom() {
        requestGoodsDatas(false);
    }

}
