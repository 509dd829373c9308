/*
 * Displays the goods of one promotion as a paged, sortable list and lets the user put any of them
 * into the shopping cart. initData reads the promotion type and an optional pinned item from the
 * launching Intent, then loads page one. Every server reply comes back through onResponseSuccess
 * or onResponseFailure and is routed by its request id. Scrolling to the bottom loads the next
 * page. A row's join-cart button fetches that item's specs, opens the SKU drawer, and settling an
 * SKU posts it to the cart, plays a fly-to-cart animation and refreshes the cart badge. The cart
 * fields and the two sort bars are shared state that these steps keep in step.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.dialog.sku.SKUUtils;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.PromotionGoods;
import cn.valnovia.mamhao.domain.PromotionGoodsList;
import cn.valnovia.mamhao.domain.SKUProGoods;
import cn.valnovia.mamhao.domain.SKUProGoodsList;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartAdd;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MyListView;
import cn.valnovia.mamhao.widget.SortNaviBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives both list scroll callbacks, through FooterScrollListener, and row taps. Its network
 * replies arrive through the BaseActivity response hooks.
 */
public class GoodsPromotion extends BaseActivity implements FooterListViewUtil.FooterScrollListener, AdapterView.OnItemClickListener {
    private ImageButton bt_go_top;
    private TextView tv_cart_num;

    /**
     * Each request is queued with one of these ids, and the response handlers switch on them, so
     * the four values must stay distinct.
     */
    private final int REQUEST_CART_NUM = 0;
    private final int REQUEST_GOODS_DATAS = 1;
    private final int REQUEST_SKU_DATAS = 2;
    private final int REQUEST_JOIN_CART = 3;

    private PageLoadUtil pageLoadUtil;
    private List<PromotionGoods> goodsDatas;
    private List<SKUProGoods> skusDatas;

    private MyListView listview_goods;
    private Adapter mAdapter;
    private SortNaviBar naviBar;
    private SortNaviBar naviBarFloat;
    /**
     * Set to true only when setTopView finds a promotion picture. Only then is naviBar assigned,
     * which is why every use of naviBar is guarded by this flag.
     */
    private boolean headerViewShowFlag;

    private SKUUtils skuUtils;
    private View view_mask;//遮盖
    private View anim_view;//加购动画视图
    private View head_view;//头视图
    private AnimationSet animationSet;//加购动画Set
    private ImageView anim_view_img;
    /**
     * cartTemplateId and cartShopId are stored when a row's join-cart button is tapped. cartPrice
     * is stored by setSKUImgPrice. requestJoinCart reads all three later, so they describe the
     * item whose drawer is open.
     */
    private String cartTemplateId;
    private String cartShopId;
    private float cartPrice;

    /**
     * May be null when the Intent carries no "promotionGoods" extra; in that case no item is
     * pinned to the top.
     */
    private PromotionGoods defaultData;//默认促销商品
    private int proType;//促销类型

    /**
     * Holds the mode of the latest goods request so the response handler knows whether to pin
     * defaultData. A newer request overwrites it.
     */
    private boolean isRefresh;//是否为刷新动作
    private boolean isFirstIn = true;//是否第一次进入

    /**
     * A buffer reused by getLocationOnScreen on every scroll event.
     */
    private int[] location = new int[2];
    /**
     * Both heights are measured on the first onScroll that runs with the header shown. A
     * titlebarHeight of 0 means they are not measured yet, so they are measured again until the
     * title bar reports a non-zero height.
     */
    private int statusHeight = 0;
    private int titlebarHeight = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.goods_promotion);
        initTitleBar(getString(R.string.goods_detaile), Constant.DEFAULT_LEFT_BACK, R.drawable.bt_title_shopping_cart);
        tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
        listview_goods = (MyListView) findViewById(R.id.listview_goods);

        naviBarFloat = (SortNaviBar) findViewById(R.id.sort_navi_bar_float);
        // The floating bar's position and arrow are the values requestGoodsDatas sends. Each
        // change is copied into the header bar, when it exists, so both bars match, and then the
        // list reloads from the first page.
        naviBarFloat.setOnNaviBarChangeListener(new SortNaviBar.OnNaviBarChangeListener() {
            @Override
            public void onNaviChanged(int lastNaviPostion, int currentNaviPostion) {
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

        // The header takes list position 0, so every goods row sits one position after its index
        // in goodsDatas (see onItemClick).
        head_view = View.inflate(context, R.layout.goods_promotion_header, null);
        listview_goods.addHeaderView(head_view);

        bt_go_top = (ImageButton) findViewById(R.id.bt_go_top);
        bt_go_top.setOnClickListener(this);

        // Routes scroll events to onScroll and the bottom-reached event to onSrollToBottom.
        listview_goods.setOnMyScrollListener(this, true, true);
        listview_goods.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is missing. Type 2 and type 5 change the title; any other
        // value keeps the one set in initView. The value is also sent with every goods and SKU
        // request.
        proType = getIntent().getIntExtra("proType", 0);
        if (proType == 2) {
            title_name.setText(R.string.combination_promotion_list);
        } else if (proType == 5) {
            title_name.setText(R.string.fullcut_promotion_list);
        }

        // Each page asks for 20 rows, the value sent as "count".
        pageLoadUtil = new PageLoadUtil(20);
        goodsDatas = new ArrayList<>();
        mAdapter = new Adapter(context, goodsDatas, R.layout.goods_promotion_list_item);
        listview_goods.setAdapter(mAdapter);

        defaultData = getIntent().getParcelableExtra("promotionGoods");
        requestGoodsDatas(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is reloaded on every resume, so it reflects changes made on other screens such
        // as the cart.
        requestCartNums();
    }

    private void requestCartNums() {
        BeanRequest<GoodsDetailsActivity.ShoppingCartNum, DefaultMamahaoServerError> req = new BeanRequest<>(context, Constant.URL_SHOPPING_CART_NUM, this, GoodsDetailsActivity.ShoppingCartNum.class);
        req.setParam("memberId", memberId);
        req.setParam("cartId", ShoppingCartPage.getCartId(context));
        addRequestQueue(req, REQUEST_CART_NUM);
    }

    /**
     * The flag goes to pageLoadUtil.updataPage, which decides the page number sent below. Only
     * refreshes show the progress bar; next-page loads rely on the list footer.
     */
    private void requestGoodsDatas(boolean isRefresh) {
        this.isRefresh = isRefresh;
        pageLoadUtil.updataPage(isRefresh);
        if (isRefresh) {
            showProgressBar(null);
        }

        BeanRequest<PromotionGoodsList, DefaultMamahaoServerError> req = new BeanRequest<>(context, Constant.URL_PROMOTION_GOODS_LISTS, this, PromotionGoodsList.class);
        Intent intent = getIntent();
        req.setParam("proType", String.valueOf(proType));
        req.setParam("reservedNo", intent.getStringExtra("reservedNo"));
        req.setParam("areaId", intent.getStringExtra("areaId"));
        req.setParam("shopId", intent.getStringExtra("shopId"));
        // Search type and sort order come from the floating bar, which both bar listeners keep
        // current.
        req.setParam("searchType", String.valueOf(naviBarFloat.getNaviPostion()));
        req.setParam("sort", String.valueOf(naviBarFloat.getArrowDirection()));
        req.setParam("page", String.valueOf(pageLoadUtil.getCurrentPage()));
        req.setParam("count", String.valueOf(pageLoadUtil.getPageSize()));
        addRequestQueue(req, REQUEST_GOODS_DATAS);
    }

    private void requestSKUDatas(String templateId, String shopId) {
        BeanRequest<SKUProGoodsList, DefaultMamahaoServerError> req = new BeanRequest<>(context, Constant.URL_PROMOTION_GOODS_SKU, this, SKUProGoodsList.class);
        Intent intent = getIntent();
        req.setParam("proType", String.valueOf(proType));
        req.setParam("reservedNo", intent.getStringExtra("reservedNo"));
        req.setParam("areaId", intent.getStringExtra("areaId"));
        req.setParam("templateId", templateId);
        req.setParam("shopId", shopId);
        addRequestQueue(req, REQUEST_SKU_DATAS, new ReqTag.Builder().handleSimpleRes(true));
    }


    private void requestJoinCart(String itemId) {
        showProgressBar(null);
        BeanRequest<ShoppingCartAdd, DefaultMamahaoServerError> req = new BeanRequest<>(context, Constant.URL_SHOPPING_CART_ADD_GOODS, this, ShoppingCartAdd.class);
        req.setParam("areaId", getIntent().getStringExtra("areaId"));
        req.setParam("cartId", ShoppingCartPage.getCartId(context));
        // jsonTerm is a one-element JSON array built from parallel key and value arrays. The
        // quantity comes from the SKU drawer, and the price is the cartPrice last set by
        // setSKUImgPrice.
        req.setParam("jsonTerm", "[" + CommonUtils.getJsonStr(new String[]{"itemId", "templateId", "shopId", "count", "isBindShop", "payPrice"}, new Object[]{itemId, cartTemplateId, cartShopId, skuUtils.getBuyNum(), false, cartPrice}) + "]");
        // The shared static flag is raised before the request is sent, whether or not the add
        // later succeeds.
        ShoppingCartPage.CartChangeFlagHome = true;
        addRequestQueue(req, REQUEST_JOIN_CART, new ReqTag.Builder().handleSimpleRes(true));
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case REQUEST_CART_NUM:
                setCartCount(((GoodsDetailsActivity.ShoppingCartNum) data).getCount());
                break;
            case REQUEST_GOODS_DATAS:
                // The new rows are merged into goodsDatas by pageLoadUtil. The footer then shows
                // state 1 while more pages are expected and state 2 when the last page has
                // arrived.
                List<PromotionGoods> infos = ((PromotionGoodsList) data).getRows();
                pageLoadUtil.handleDatas(goodsDatas, infos);
                if (pageLoadUtil.judgeHasMoreData(infos)) {
                    listview_goods.setFooterState(1);
                } else {
                    listview_goods.setFooterState(2);
                }
                if (infos != null && infos.size() > 0) {
                    // The header is filled from the first non-empty page only. Later reloads, such
                    // as sort changes, leave it as it is.
                    if (isFirstIn) {
                        isFirstIn = false;
                        setTopView((PromotionGoodsList) data);
                    }

                    // On a non-empty refresh, the list entry with the pinned item's templateId is
                    // removed and defaultData is inserted at index 0. For example, a page [X, D',
                    // Y] where D' matches becomes [D, X, Y]; a page [X, Y] with no match becomes
                    // [D, X, Y].
                    if (isRefresh) {//刷新时把默认商品放到首位
                        if (defaultData != null) {
                            for (PromotionGoods goods : infos) {
                                if (goods.getTemplateId().equals(defaultData.getTemplateId())) {
                                    goodsDatas.remove(goods);
                                    break;
                                }
                            }
                            goodsDatas.add(0, defaultData);
                        }
                    }
                }
                // Called even for an empty page so the list redraws whatever pageLoadUtil left in
                // goodsDatas.
                mAdapter.notifyDataSetChanged();
                break;
            case REQUEST_SKU_DATAS:
                skusDatas = ((SKUProGoodsList) data).getSpecs();
                // The drawer opens only when at least one spec is returned; otherwise the tap has
                // no visible effect.
                if (skusDatas != null && skusDatas.size() > 0) {
                    showSKUPop(skusDatas);
                }
                break;
            case REQUEST_JOIN_CART:
                // The first successful add supplies the cart id. It is kept in the static field
                // and in SharedPreference so later cart requests reuse it.
                if (TextUtils.isEmpty(ShoppingCartPage.cartId)) {
                    ShoppingCartPage.cartId = ((ShoppingCartAdd) data).getCartId();
                    SharedPreference.saveToSP(context, "cartId", ShoppingCartPage.cartId);
                }

                // The animation is built once, on the first successful add, and reused after that.
                // Its start offsets come from the drawer image's screen position at that moment.
                // It moves toward x = screen width − 70dp and y = −20dp; for example, on a
                // 1080px-wide screen at density 3 the end is x = 870, y = −60.
                if (animationSet == null) {
                    int[] start_location = new int[2];
                    skuUtils.iv_goods_img.getLocationOnScreen(start_location);
                    TranslateAnimation anim = new TranslateAnimation(start_location[0], (CommonUtils.getScreenSize(context)[0] - CommonUtils.dip2px(context, 70)), start_location[1], -CommonUtils.dip2px(context, 20));
                    anim.setInterpolator(context, android.R.anim.accelerate_interpolator);
                    anim.setDuration(600);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hides the flying image once it has landed, so it does not stay over
                            // the layout.
                            anim_view.setVisibility(View.GONE);
                        }
                    });

                    // Shrinks the image from full size to 10% about its own centre (pivot type 1
                    // with 0.5) over the same 600 ms as the move.
                    ScaleAnimation scaleAnim = new ScaleAnimation(1.0F, 0.1F, 1.0F, 0.1F, 1, 0.5F, 1, 0.5F);
                    scaleAnim.setDuration(600);
                    animationSet = new AnimationSet(true);
                    animationSet.addAnimation(scaleAnim);
                    animationSet.addAnimation(anim);
                }
                anim_view.setVisibility(View.VISIBLE);
                anim_view.startAnimation(animationSet);
                // Reloads the badge so it includes the goods just added.
                requestCartNums();

                skuUtils.dismissSKU();
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case REQUEST_GOODS_DATAS:
                // When a load fails and pageLoadUtil reports it was not a reset, the footer goes
                // back to state 1 so scrolling can try that page again.
                if (!pageLoadUtil.isResetData()) {
                    listview_goods.setFooterState(1);
                }
                break;
        }
    }

    /**
     * A count of 0 or less hides the badge but keeps its layout space (INVISIBLE). Counts above 99
     * show "···", so 120 shows "···" and 7 shows "7".
     */
    public void setCartCount(int count) {
        if (count <= 0) {
            tv_cart_num.setVisibility(View.INVISIBLE);
        } else {
            tv_cart_num.setVisibility(View.VISIBLE);
            if (count > 99) {
                tv_cart_num.setText("···");
            } else {
                tv_cart_num.setText(count + "");
            }
        }
    }

    /**
     * 设置头视图
     */
    private void setTopView(PromotionGoodsList data) {
        ((TextView) head_view.findViewById(R.id.tv_desc)).setText(new StringBuilder(getString(R.string.promotion_pre)).append(data.getDescription()));

        // The header's own sort bar is used only when a promotion picture exists. The floating bar
        // is then hidden until onScroll finds the header bar under the title bar. Without a
        // picture the floating bar stays visible and is the only one.
        if (!TextUtils.isEmpty(data.getProPic())) {
            headerViewShowFlag = true;
            naviBar = (SortNaviBar) head_view.findViewById(R.id.sort_navi_bar);
            // Copies each change into the floating bar before reloading, because requestGoodsDatas
            // reads the sort values only from the floating bar.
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
            ImageCacheUtils.showImage(data.getProPic(), (ImageView) head_view.findViewById(R.id.iv_head_img), ImageOptionsConfiger.imgOptionsBig);
            naviBarFloat.setVisibility(View.GONE);
        }
    }

    /**
     * On the first call, creates the hidden image overlay for the fly animation, added on top of
     * the content, and the SKUUtils drawer with its listener. Later calls reuse both.
     */
    private void showSKUPop(List<SKUProGoods> skuDatas) {
        if (skuUtils == null) {
            anim_view = View.inflate(context, R.layout.popwin_view, null);
            anim_view_img = ((ImageView) anim_view.findViewById(R.id.popwin_detail_view));
            anim_view.setVisibility(View.GONE);
            addContentView(anim_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // A settled SKU is added to the cart, closing the drawer hides the mask, and a change
            // of selection updates the drawer's price and image.
            skuUtils = new SKUUtils(this, new SKUUtils.OnSKUChangeListener() {
                @Override
                public void onSKUSettled(String itemId) {
                    requestJoinCart(itemId);
                }

                @Override
                public void onSKUFinishInit() {

                }

                @Override
                public void onSKUDismiss() {
                    view_mask.setVisibility(View.GONE);
                }

                @Override
                public void onSKUChange(String itemId) {
                    setSKUImgPrice(itemId);
                }
            });
        }

        //更新skus数据
        skuUtils.resetSKUDatas(cartTemplateId, skuDatas.get(0).getItemId(), skuDatas);

        //显示mask
        if (view_mask == null) {
            // The mask is looked up once and then cached.
            view_mask = findViewById(R.id.view_mask);
        }
        view_mask.setVisibility(View.VISIBLE);

        //显示抽屉
        skuUtils.showSKUPopWin(((View) title_bar.getParent()), true);
        // Shows the price and image of the first spec, the same itemId passed to resetSKUDatas, so
        // the drawer opens with a complete display.
        setSKUImgPrice(skuDatas.get(0).getItemId());
    }

    /**
     * Searches skusDatas for the matching itemId. On a hit it updates cartPrice, which
     * requestJoinCart sends, and loads one compressed 90dp-square image into both the drawer and
     * the animation overlay, so the flying image shows the chosen SKU. An unknown itemId changes
     * nothing.
     */
    private void setSKUImgPrice(String itemId) {
        for (SKUProGoods goods : skusDatas) {
            if (itemId.equals(goods.getItemId())) {
                cartPrice = goods.getShowPrice();
                skuUtils.tv_goods_price.setText(CommonUtils.getPriceFormat(cartPrice));

                int imgWidth = CommonUtils.dip2px(context, 90);
                String imgUrl = ImageOptionsConfiger.getCompressImgUrl(context, goods.getItemPic(), imgWidth, imgWidth, 70);
                ImageCacheUtils.showImage(imgUrl, skuUtils.iv_goods_img, ImageOptionsConfiger.imgOptionsMiddle);
                ImageCacheUtils.showImage(imgUrl, anim_view_img, ImageOptionsConfiger.imgOptionsMiddle);
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_right:
                jumpToNextActivity(ShoppingCartActivity.class, false);
                break;
            case R.id.bt_go_top:
                // Scrolls smoothly back to the top of the list.
                listview_goods.smoothScrollToPositionFromTop(0, 0);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The back-to-top button appears once the first visible position is 8 or more. The header
        // counts as position 0.
        if (firstVisibleItem >= 8) {
            if (bt_go_top.getVisibility() == View.GONE) {
                bt_go_top.setVisibility(View.VISIBLE);
            }
        } else {
            if (bt_go_top.getVisibility() == View.VISIBLE) {
                bt_go_top.setVisibility(View.GONE);
            }
        }

        // 是否显示浮动sort bar
        if (headerViewShowFlag) {
            // The floating bar is shown when the header bar's top reaches the bottom of the title
            // bar. For example, with a status bar of 72 and a title bar of 144, a header bar at y
            // = 200 is at or above 216, so the floating bar becomes visible.
            naviBar.getLocationOnScreen(location);
            if (titlebarHeight == 0) {
                statusHeight = CommonUtils.getStatusHeight(this);
                titlebarHeight = title_bar.getHeight();
            }

            if (location[1] <= (statusHeight + titlebarHeight)) {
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
        // Loads the next page when the list reaches its bottom.
        requestGoodsDatas(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Subtracts one for the header. Tapping the header gives index −1, and any other
            // out-of-range tap also throws, which the empty catch turns into no action.
            PromotionGoods goodsInfo = goodsDatas.get(position - 1);
            Intent intent = new Intent(context, GoodsDetailsActivity.class).putExtra("goodsInlet", new GoodsInlet.Builder().itemId(goodsInfo.getItemId()).templateId(goodsInfo.getTemplateId()).build()).putExtra("inlet", 5);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } catch (Exception e) {

        }
    }

    /**
     * Binds each PromotionGoods into a row and, through the base adapter, routes taps on the row's
     * join-cart button to onClick.
     */
    private class Adapter extends CommonAdapter<PromotionGoods> {

        public Adapter(Context context, List<PromotionGoods> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(BaseViewHolder holder, PromotionGoods itemData, int position, ViewGroup parent) {
            holder.setImageByUrl(R.id.iv_goods_img, itemData.getGoodsPic(), ImageOptionsConfiger.imgOptionsMiddle);
            holder.setText(R.id.tv_goods_name, itemData.getStyleTitle());
            holder.setText(R.id.tv_goods_price, CommonUtils.getPriceFormat(itemData.getShowPrice()));
            CommonUtils.setOriginalPrice((TextView) holder.getView(R.id.tv_goods_original_price), itemData.getDelPrice(), itemData.getShowPrice(), true);
            // The price-reduction tag is shown only when the struck-through price is higher than
            // the current price.
            if (itemData.getDelPrice() > itemData.getShowPrice()) {
                holder.getView(R.id.tv_goods_tag_reduce).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_goods_tag_reduce).setVisibility(View.GONE);
            }

            addClickListener(holder.getView(R.id.bt_join_cart), position);

            TextView sale_tv = (TextView) holder.getView(R.id.tv_goods_sale);
            // The sales line is hidden when no formatted sales total is present.
            if(!TextUtils.isEmpty(itemData.getFormartTotalSale())){
                sale_tv.setVisibility(View.VISIBLE);
                sale_tv.setText(String.format(context.getString(R.string.goods_sale),itemData.getFormartTotalSale()));
            }else{
                sale_tv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the tapped row's goods from the button's tag and stores its template and shop
            // ids, which requestJoinCart uses after an SKU is chosen.
            showProgressBar(null);
            PromotionGoods goods = (PromotionGoods) v.getTag();
            cartTemplateId = goods.getTemplateId();
            cartShopId = goods.getShopId();
            requestSKUDatas(cartTemplateId, cartShopId);
        }
    }
}
