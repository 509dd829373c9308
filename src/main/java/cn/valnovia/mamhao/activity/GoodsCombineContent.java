/*
 * Loads a list of product combination groups from the server, using the filter, area and shop
 * passed in the intent, and lets the user add one whole group to the shopping cart. Each group
 * appears as a radio row showing its price, its saving and its SKUs joined by "+", and the
 * selected group's products fill the grid above. Choosing a row sets mItemGroup and
 * currentSelection and swaps the grid data; the add button turns mItemGroup into a JSON array and
 * posts it. Both server replies come back through backResults and are told apart by type. After a
 * successful add, a dialog is opened with request code 100, and onActivityResult opens the cart if
 * the user asks for it.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.goodsstyle.ItemGroup;
import cn.valnovia.mamhao.domain.goodsstyle.ItemGroups;
import cn.valnovia.mamhao.domain.goodsstyle.ItemProduct;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartAdd;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonHttpRequest;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCombineContent extends BaseActivity {
    /**
     * Sent as the page and count parameters and never changed here, so only the first page of up
     * to 20 groups is requested.
     */
    private int currentPage = 1, count = 20;
    private MyGridView gv_stylegroup_content;
    private TextView tv_stylegroup_name;

    private ListView mListView;

    /**
     * areaId and shopId are replaced by intent extras in initData and become null when an extra is
     * absent, which is why shopId falls back to "" in the query.
     */
    private String templateId = "", areaId = "", shopId = "";
    private Button bt_stylecontent_addcart;

    private List<ItemProduct> items;

    /**
     * Filter criteria from the intent, sent with the group query; addToCart declares a local of
     * the same name for the cart payload, so this field is never overwritten.
     */
    private String jsonTerm = "";

    /**
     * Index of the checked row in the group list; it starts at 0 to match mItemGroup being set to
     * the first group.
     */
    private int currentSelection = 0;
    /**
     * The group addToCart submits; it stays null until the first group reply arrives, so pressing
     * the button earlier sends nothing.
     */
    private ItemGroup mItemGroup;
    /**
     * Created once on the first non-empty reply; later selections replace its data through setData
     * instead of building a new adapter.
     */
    private CommonAdapter<ItemProduct> mCommonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, otherwise those lookups find
        // no views.
        setContentView(R.layout.goods_combine_content);
        initTitleBar(getString(R.string.combine_content),
                Integer.valueOf(Constant.DEFAULT_LEFT_BACK), null);
        String groupName = getIntent().getStringExtra("groupName");
        tv_stylegroup_name = (TextView) findViewById(R.id.tv_stylegroup_name);
        tv_stylegroup_name.setText(groupName);

        ((TextView) findViewById(R.id.tv_stylegroup_totalsave))
                .setVisibility(View.GONE);
        gv_stylegroup_content = (MyGridView) findViewById(R.id.gv_stylegroup_content);
        mListView = (ListView) findViewById(R.id.lv_stylegroup_content);
        bt_stylecontent_addcart = (Button) findViewById(R.id.bt_stylecontent_addcart);
        bt_stylecontent_addcart.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            jsonTerm = getIntent().getStringExtra("jsonTerm");
            areaId = getIntent().getStringExtra("areaId");
            shopId = getIntent().getStringExtra("shopId");
        }

        // The progress bar shown here is hidden at the start of backResults, whichever reply
        // arrives.
        querryStyleGroups();
        showProgressBar(null);
    }

    private void querryStyleGroups() {
        // paramsMap is shared with addToCart, so it is cleared to keep cart keys out of this
        // query.
        paramsMap.clear();
        paramsMap.put("areaId", areaId);
        paramsMap
                .put("shopId", shopId != null ? shopId : "");
        paramsMap.put("count", String.valueOf(count));
        paramsMap.put("page", String.valueOf(currentPage));
        paramsMap.put("reservedNo", GoodsCombine.reservedNo);
        paramsMap.put("jsonTerm", jsonTerm);
        // This query uses a fresh CommonHttpRequest while addToCart uses myHttpRequest; both
        // deliver their parsed result to this activity's backResults.
        new CommonHttpRequest(this).getRequestData(
                Constant.GET_GROUPSTYLECONTENTLIST, paramsMap,
                ItemGroups.class, this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_stylecontent_addcart:
                addToCart();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 matches the startActivityForResult call after a successful add; a true "res"
        // extra means the user chose to go to the cart.
        if (requestCode == 100 && data != null) {
            if (data.getBooleanExtra("res", false)) {
                // 去购物车
                startActivity(new Intent(this, ShoppingCartActivity.class));
            }
        }

    }

    private void addToCart() {
        // The map is cleared even when no group is selected, and in that case no request follows.
        paramsMap.clear();
        if (mItemGroup != null) {
            String jsonTerm = "";
            try {
                JSONArray jsonArray = new JSONArray();
                // Each product becomes one object; for example, a group with products of quantity
                // 1 and 2 yields a two-element array with count 1 and count 2, and isBindShop is
                // always false.
                for (int i = 0; i < mItemGroup.getItems().size(); i++) {
                    JSONObject json = new JSONObject();
                    ItemProduct itemProduct = mItemGroup.getItems().get(i);
                    json.put("itemId", itemProduct.getItemId());
                    json.put("templateId", itemProduct.getTemplateId());
                    json.put("isBindShop", false);
                    json.put("count", itemProduct.getQty());
                    json.put("payPrice", itemProduct.getPayPrice());

                    jsonArray.put(json);
                }

                jsonTerm = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This flag is set before the request goes out, so it is raised even if the add then
            // fails.
            ShoppingCartPage.CartChangeFlagHome = true;
            String cartId = ShoppingCartPage.getCartId(context);
            // The cart id is sent only when one is already known; otherwise the reply's id is
            // stored in backResults.
            if (!TextUtils.isEmpty(cartId)) {
                paramsMap.put("cartId", cartId);
            }
            paramsMap.put("memberId",
                    SharedPreference.getString(this, "memberId"));
            paramsMap.put("reservedNo", GoodsCombine.reservedNo);
            paramsMap.put("levelId", mItemGroup.getLevelId());
            paramsMap.put("areaId", areaId);
            paramsMap.put("pmtType", "2");
            // The selected group's proPrice is sent as singleDerate.
            paramsMap.put("singleDerate", mItemGroup.getProPrice());
            paramsMap.put("jsonTerm", jsonTerm);

            myHttpRequest.getRequestData(
                    Constant.URL_SHOPPING_CART_ADD_GOODS_NEW, paramsMap,
                    ShoppingCartAdd.class, this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> boolean backResults(T result) {
        // Runs for every reply, null included, so the progress bar never stays on after a
        // response.
        hideProgressBar(null);
        if (null != result) {
            if (result instanceof ItemGroups) {
                ItemGroups mItemGroups = (ItemGroups) result;
                final List<ItemGroup> datas = mItemGroups.getItemGroups();
                // An empty or missing list leaves mItemGroup and the grid as they were.
                if (datas != null && datas.size() > 0) {
                    // The first group is preselected, consistent with currentSelection starting at
                    // 0.
                    mItemGroup = datas.get(0);
                    if (mCommonAdapter == null) {
                        // The grid is created even when the first group has no items, so the
                        // radio handler below can fill it through setData later.
                        mCommonAdapter = new CommonAdapter<ItemProduct>(context,
                                datas.get(0).getItems() != null ? datas.get(0).getItems()
                                        : new ArrayList<ItemProduct>(),
                                R.layout.item_style_group_gv) {
                            @Override
                            public void convert(BaseViewHolder holder,
                                                final ItemProduct itemData, final int position,
                                                ViewGroup parent) {
                                holder.setImageByUrl(
                                        R.id.iv_groupstyle_gv_img,
                                        itemData.getItemPic(),
                                        ImageOptionsConfiger.imgOptionsSmall);
                                TextView tv_price = holder
                                        .getView(R.id.tv_groupstyle_gv_qty);
                                // The quantity label is shown only above one: quantity 3 shows
                                // "x3", while quantity 1 hides the label.
                                if (itemData.getQty() > 1) {
                                    tv_price.setVisibility(View.VISIBLE);
                                    tv_price.setText("x" + itemData.getQty());
                                } else {
                                    tv_price.setVisibility(View.GONE);
                                }

                            }

                        };

                        gv_stylegroup_content.setAdapter(mCommonAdapter);
                    }
                }
                // The group list adapter is rebuilt on every group reply, unlike the grid adapter.
                if (null != datas && datas.size() >= 1) {
                    mListView.setAdapter(new CommonAdapter<ItemGroup>(context,
                            datas, R.layout.item_style_group_content) {
                        @Override
                        public void convert(BaseViewHolder holder,
                                            final ItemGroup itemData, final int position, ViewGroup parent) {

                            final RadioButton radioButton = (RadioButton) holder
                                    .getView(R.id.rb_style_price);
                            radioButton.setText("组合价格:¥" + itemData.getProPrice());
                            // The checked state is set on every bind because recycled row views
                            // would otherwise keep an old state.
                            if (currentSelection == position) {
                                radioButton.setChecked(true);
                            } else {
                                radioButton.setChecked(false);
                            }
                            holder.setText(R.id.tv_style_totalsave, itemData.getDerate() + "元");
                            String content = "";
                            // SKUs are joined with "+" and the trailing one is cut off, so SKUs A
                            // and B give "A+B".
                            for (int i = 0; i < itemData.getItems().size(); i++) {
                                ItemProduct item = itemData.getItems().get(i);
                                content += item.getSKU() + "+";
                            }
                            if (content.endsWith("+")) {
                                content = content.substring(0,
                                        content.length() - 1);
                            }
                            holder.setText(R.id.tv_style_content, content);

                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (radioButton.isChecked()) {
                                        // Record the chosen group for addToCart and its index for
                                        // the checked test during binding.
                                        mItemGroup = itemData;
                                        currentSelection = position;
                                        // Rebinding every row makes the previously checked row
                                        // fail the currentSelection test and uncheck.
                                        notifyDataSetChanged();

                                        // A group with no products changes mItemGroup but leaves
                                        // the grid showing the previous group's products.
                                        if (null != itemData.getItems()
                                                && itemData.getItems().size() > 0) {
                                            mCommonAdapter.setData(itemData.getItems());
                                        }
                                    } else {
                                        // the selected group can't be unchecked
                                        radioButton.setChecked(true);
                                    }
                                }
                            });

                        }
                    });
                }

            } else if (result instanceof ShoppingCartAdd) {
                ShoppingCartAdd cart = ((ShoppingCartAdd) result);
                // The success code must equal "200". A missing code counts as a failure.
                if ("200".equals(cart.getSuccess_code())) {
                    // The returned cart id is adopted only when none is known in memory, and it is
                    // then persisted so later adds send it as cartId.
                    if (TextUtils.isEmpty(ShoppingCartPage.cartId)) {
                        ShoppingCartPage.cartId = cart.getCartId();
                        SharedPreference.saveToSP(context, "cartId",
                                ShoppingCartPage.cartId);
                    }
                    Intent intent = new Intent(this, CommonSimpleDialog.class);
                    // The message and the two choices are passed to the dialog as the "values"
                    // extra; its answer comes back to onActivityResult under code 100.
                    String[] values = {"商品已成功加入购物车", "去购物车", "再逛逛"};
                    intent.putExtra("values", values);
                    startActivityForResult(intent, 100);
                } else {
                    showToast(getString(R.string.operate_fail));
                }
            }
        }
        // The superclass also receives every result, whether or not it was handled above.
        return super.backResults(result);
    }

}
