/*
 * Buy-again screen for an order with several items: it loads the order's goods by the orderNo
 * extra, lists them with a checkbox each (all selected at first) and sends the selected item ids
 * to the cart. Both the goods list request and the add-to-cart request return through backResults,
 * which tells them apart by result type and opens the shopping cart once items are added.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.BuyAgainData;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartAdd;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartDetails;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.MyCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderBuyAgain extends BaseActivity {

	private ListView my_order_buy_again_list;
	private Button my_order_buy_again_bt;
	/**
	 * Stays null until a non-empty goods list arrives; each entry's selected flag is the state the
	 * button reads.
	 */
	private List<ShoppingCartDetails> goods;
	private Map<String, String> shoppingCartMap;

	@Override
	protected void initView() {
		setContentView(R.layout.my_order_buy_again);
		initTitleBar(getString(R.string.buy_again), Constant.DEFAULT_LEFT_BACK, null);
		my_order_buy_again_list = (ListView) findViewById(R.id.my_order_buy_again_list);
		my_order_buy_again_bt = (Button) findViewById(R.id.my_order_buy_again_bt);
		my_order_buy_again_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		paramsMap.put("orderNo", getIntent().getStringExtra("orderNo"));
		myHttpRequest.getRequestData(Constant.URL_BUY_AGAIN_GOODS_LIST, paramsMap, BuyAgainData.class, this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.my_order_buy_again_bt:
			// No goods loaded yet (or none returned) just closes the screen.
			if (goods == null) {
				finish();
				break;
			}
			if (goods.size() == 0)
				finish();
			// Each selected id is prefixed with a comma, e.g. ids 11 and 12 give ",11,12"; a
			// length above 1 means at least one was selected, and substring(1) drops the leading
			// comma to send "11,12".
			String items = "";
			for (ShoppingCartDetails detail : goods) {
				if (detail.isSelected())
					items += ("," + detail.getItemId());
			}
			if (items.length() > 1) {
				showProgressBar(null);
				shoppingCartMap = new HashMap<String, String>();
				shoppingCartMap.put("orderNo", getIntent().getStringExtra("orderNo"));
				shoppingCartMap.put("items", items.substring(1));
				myHttpRequest.getRequestData(Constant.URL_BUY_AGAIN_ADD_SHOPPINGCART, shoppingCartMap, ShoppingCartAdd.class, this);
			} else {
				showToast(getString(R.string.please_choose_a_goods));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public <T> boolean backResults(final T t) {
		// Stops when the superclass rejects the result; otherwise the branch is chosen by the
		// result's type.
		if (!super.backResults(t))
			return false;
		if (t instanceof String) {
			String res = (String) t;
			handleSimpleHttpRes(res, "", null);
		} else if (t instanceof BuyAgainData) {
			BuyAgainData data = (BuyAgainData) t;
			// An empty list leaves goods null and sets no adapter, so the button will close the
			// screen.
			if (data.getRows() == null || data.getRows().size() <= 0)
				return true;
			goods = data.getRows();
			// Every item starts selected, so pressing the button at once re-adds the whole order.
			for (ShoppingCartDetails item : goods) {
				item.setSelected(true);
			}
			my_order_buy_again_list.setAdapter(new CommonAdapter<ShoppingCartDetails>(context, goods, R.layout.my_order_buy_again_listitem) {
				@Override
				public void convert(BaseViewHolder holder, final ShoppingCartDetails itemData, int position, ViewGroup parent) {
					holder.setImageByUrl(R.id.my_order_buy_again_goods_img, itemData.getItemPic(),
							ImageOptionsConfiger.imgOptionsSmall);
					holder.setText(R.id.my_order_buy_again_goods_title, itemData.getItemName());
					String goodsAttr = "";
					List<ShoppingCartGoodsSpec> specs = itemData.getSpec();
					// Joins spec values with a trailing space each, e.g. "Red" and "L" give "Red L
					// ".
					for (ShoppingCartGoodsSpec spec : specs) {
						goodsAttr += (spec.getValue() + " ");
					}
					holder.setText(R.id.my_order_buy_again_goods_attr, goodsAttr);
					final MyCheckBox checkBox = (MyCheckBox) holder.getView(R.id.my_order_buy_again_checkbox);
					checkBox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Both lines read the checkbox before it changes, so the item flag and
							// the box flip to the same new value.
							itemData.setSelected(!checkBox.isChecked());
							checkBox.setIsChecked(!checkBox.isChecked());
						}
					});
					// Set on every bind so a reused row shows this item's stored selection, not
					// the previous item's.
					checkBox.setIsChecked(itemData.isSelected());
				}
			});
		} else if (t instanceof ShoppingCartAdd) {
			// Passes true here, while MyOrderBase's single-item path passes false to the same
			// call.
			jumpToNextActivity(ShoppingCartActivity.class, true);
		}
		return true;
	}

}
