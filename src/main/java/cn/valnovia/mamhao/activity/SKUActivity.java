/*
 * Shows a spec (SKU) picker over the page and adds the chosen item to the shopping cart.
 * showSKUPop builds one SKUUtils the first time and reuses it, refills it with the goods' specs,
 * shows the dim mask and the popup, and sets the starting picture and price. Changing a spec asks
 * the server for that item's detail and updates the picture and price. Settling on a spec adds it
 * to the cart unless the last spec change failed, which changeSKUError records between the reply
 * handlers and the picker callback. A successful add dismisses the popup and, when a ShowCartNums
 * receiver is set, fetches the cart count for it.
 */
package cn.valnovia.mamhao.activity;

import android.text.TextUtils;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.dialog.sku.SKUUtils;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.SKUGoodsDetail;
import cn.valnovia.mamhao.domain.SKUGoodsDetailBase;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartAdd;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DeviceUtil;
import cn.valnovia.mamhao.utils.SharedPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class SKUActivity extends BaseActivity {
	private final String REQUEST_TAG = "SKUActivity";
	/**
	 * Anchor handed to showSKUPopWin; nothing in this class assigns it, so callers set it before
	 * calling showSKUPop.
	 */
	public View parentView;
	/**
	 * Dim overlay looked up on the first showSKUPop, shown with the picker and hidden again when
	 * the picker is dismissed.
	 */
	public View view_mask;
	/**
	 * Created on the first showSKUPop and reused; its listener stays the one built in that first
	 * call.
	 */
	public SKUUtils skuUtils;
	/**
	 * Last picture URL given to setSKUImgPrice, read later by its UI-thread runnable.
	 */
	String picurl;
	private SKUGoodsDetail goodsDetail;
	/**
	 * True after the latest spec change failed or returned no item id, false after a good one;
	 * while true, settling a spec shows the no-stock toast instead of adding to the cart.
	 */
	private boolean changeSKUError;
	/**
	 * Responses are handled only when the tag also equals REQUEST_TAG, so other requests that
	 * reuse ids 1 to 3 are ignored here.
	 */
	private final int REQUEST_CHANGE_SKU = 1, REQUEST_JOIN_CART = 2, REQUEST_CART_NUM = 3;
	/**
	 * Receiver for the cart count; while it is null no count request follows a successful add.
	 */
	ShowCartNums showch;

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	/* 显示规格选择对话框 */
	public void showSKUPop(SKUGoodsDetail goodsDeatils, boolean isShowJoinCart) {
		// Keeps the goods so requestJoinCart can read its template id later.
		this.goodsDetail = goodsDeatils;
		if (skuUtils == null) {
			skuUtils = new SKUUtils(this, new SKUUtils.OnSKUChangeListener() {
				@Override
				public void onSKUFinishInit() {
				}

				@Override
				public void onSKUChange(String selectId) {
					// 请求切换规格接口
					requestChangeSKU(selectId);
				}

				@Override
				public void onSKUSettled(String selectId) {
					if (changeSKUError) {
						SKUActivity.this
								.showToast(getString(R.string.no_stock));
					} else {
						requestJoinCart(selectId);
					}
				}

				@Override
				public void onSKUDismiss() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view_mask.setVisibility(View.GONE);
						}
					});
				}
			});
		}
		// Specs are reloaded on every call, even when the SKUUtils was built earlier for other
		// goods.
		skuUtils.resetSKUDatas(goodsDeatils.getTemplateId(),
				goodsDeatils.getItemId(), goodsDeatils.getSpecs());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The mask view is looked up only once and then kept in view_mask.
				if (view_mask == null) {
					view_mask = findViewById(R.id.view_mask);
				}
				view_mask.setVisibility(View.VISIBLE);
			}
		});
		skuUtils.showSKUPopWin(parentView, true);
		// Shows the goods' own price and picture until a spec change replaces them.
		setSKUImgPrice(goodsDeatils.getPrice(), goodsDeatils.getItemPic());
	}
	
	public interface ShowCartNums{
		public void show(int shopcartnum);
	}
	
	/**
	 * Same steps as the two-argument showSKUPop, but first stores showch; it stays stored, so
	 * later calls of the other overload also trigger a cart count request.
	 */
	public void showSKUPop(SKUGoodsDetail goodsDeatils, boolean isShowJoinCart,ShowCartNums showch) {
		this.showch=showch;
		this.goodsDetail = goodsDeatils;
		if (skuUtils == null) {
			skuUtils = new SKUUtils(this, new SKUUtils.OnSKUChangeListener() {
				@Override
				public void onSKUFinishInit() {
					
				}

				@Override
				public void onSKUChange(String selectId) {
					// 请求切换规格接口
					requestChangeSKU(selectId);
				}

				@Override
				public void onSKUSettled(String selectId) {
					if (changeSKUError) {
						SKUActivity.this
								.showToast(getString(R.string.no_stock));
					} else {
						requestJoinCart(selectId);
					}
				}

				@Override
				public void onSKUDismiss() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view_mask.setVisibility(View.GONE);
						}
					});
				}
			});
		}
		skuUtils.resetSKUDatas(goodsDeatils.getTemplateId(),
				goodsDeatils.getItemId(), goodsDeatils.getSpecs());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view_mask == null) {
					view_mask = findViewById(R.id.view_mask);
				}
				view_mask.setVisibility(View.VISIBLE);
			}
		});
		skuUtils.showSKUPopWin(parentView, true);
		setSKUImgPrice(goodsDeatils.getPrice(), goodsDeatils.getItemPic());
	}
	

	private void setSKUImgPrice(final float price, String pic) {
		picurl = pic;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The image is requested square, at 90 dp converted to pixels on each side.
				int imgWidth = CommonUtils.dip2px(context, 90);
				String imgUrl = ImageOptionsConfiger.getCompressImgUrl(context,
						picurl, imgWidth, imgWidth, 70);
				ImageCacheUtils.showImage(imgUrl,
						skuUtils.iv_goods_img, ImageOptionsConfiger.imgOptionsMiddle);
			}
		});
		// The price is shown through CommonUtils.getPriceFormat rather than as a raw float.
		skuUtils.tv_goods_price.setText(CommonUtils.getPriceFormat(price));
	}

	private void requestChangeSKU(String selectId) {
		BeanRequest<SKUGoodsDetailBase, DefaultMamahaoServerError> req = new BeanRequest<SKUGoodsDetailBase, DefaultMamahaoServerError>(
				context, Constant.URL_GOODS_DETAIL_ATTR, this,
				SKUGoodsDetailBase.class);
		// Inlet 6 and, when a saved location exists, its area id and coordinates are sent along
		// with the device id and the selected item id.
		req.setParam("inlet","6");
		DeliveryAddr loactionBeans = ViewFindUtils.getLoactionBeans(this);
		if (loactionBeans != null) {
			req.setParam("areaId", loactionBeans.getAreaId());
			req.setParam("lng", loactionBeans.getLng());
			req.setParam("lat", loactionBeans.getLat());
		}
		req.setParam("deviceId",  DeviceUtil.getDeviceId(context));
		req.setParam("itemId", selectId);
		// Tagging with REQUEST_TAG is what lets onResponseSuccess and onResponseFailure accept
		// this reply.
		addRequestQueue(req, REQUEST_CHANGE_SKU, new ReqTag.Builder()
				.tag(REQUEST_TAG));
	}

	private void requestJoinCart(String selectId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgressBar(null);
			}
		});
		BeanRequest<ShoppingCartAdd, DefaultMamahaoServerError> req = new BeanRequest<ShoppingCartAdd, DefaultMamahaoServerError>(
				context, Constant.URL_SHOPPING_CART_ADD_GOODS, this, ShoppingCartAdd.class);
		DeliveryAddr loactionBeans = ViewFindUtils.getLoactionBeans(this);
		if (loactionBeans != null) {
			req.setParam("areaId", loactionBeans.getAreaId());
		}
		// The reply handler stores the returned cart id when ShoppingCartPage.cartId is still
		// empty.
		req.setParam("cartId", ShoppingCartPage.getCartId(context));
		// Builds a single cart entry with an empty shopId, the picker's buy count and isBindShop
		// false; the brackets then wrap it into a one-element JSON array.
		String jsonTerm = CommonUtils.getJsonStr(new String[]{"itemId","templateId","shopId","count","isBindShop"},
				new Object[]{selectId,goodsDetail.getTemplateId(),"",skuUtils.getBuyNum(),false});
		
		req.setParam("jsonTerm", "["+jsonTerm+"]");
		// The cart is flagged for a refresh as soon as the request is built, before any reply, so
		// the flag is set even if the add fails.
		ShoppingCartPage.CartChangeFlagHome=true;  //标识购物车需要刷新
		addRequestQueue(req, REQUEST_JOIN_CART, new ReqTag.Builder()
				.handleSimpleRes(true).tag(REQUEST_TAG));
	}

	private void requestCartNums() {
		BeanRequest<GoodsDetailsActivity.ShoppingCartNum, DefaultMamahaoServerError> req = new BeanRequest<GoodsDetailsActivity.ShoppingCartNum, DefaultMamahaoServerError>(
				context, Constant.URL_SHOPPING_CART_NUM, this, GoodsDetailsActivity.ShoppingCartNum.class);
		// memberId is not declared in this class and comes from BaseActivity.
		req.setParam("memberId", memberId);
		req.setParam("cartId", ShoppingCartPage.getCartId(context));
		addRequestQueue(req, REQUEST_CART_NUM, new ReqTag.Builder()
				.tag(REQUEST_TAG));
	}

	@Override
	protected void processClick(View v) {

	}

	public  void setShowch(ShowCartNums showch) {
		this.showch = showch;
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		if (REQUEST_TAG.equals(tag.getTag())) {
			switch (tag.getReqId()) {
			case REQUEST_CHANGE_SKU:
				// A reply with an empty item id is handled like a failed change: the error flag is
				// set and the no-stock toast is shown.
				if (!TextUtils.isEmpty(((SKUGoodsDetailBase) data).getItemId())) {
					changeSKUError = false;
					setSKUImgPrice(((SKUGoodsDetailBase) data).getPrice(),
							((SKUGoodsDetailBase) data).getItemPic());
				} else {
					changeSKUError = true;
					showToast(getString(R.string.no_stock));
				}
				break;
			case REQUEST_JOIN_CART:
				// Only an add made while no cart id is known stores one, both in
				// ShoppingCartPage.cartId and in shared preferences under "cartId"; later adds
				// keep the existing id.
				if (TextUtils.isEmpty(ShoppingCartPage.cartId)) {
					ShoppingCartPage.cartId = ((ShoppingCartAdd) data).getCartId();
					SharedPreference.saveToSP(context,"cartId",ShoppingCartPage.cartId);
				}
				showToast(getString(R.string.add_shopping_cart_success));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						skuUtils.dismissSKU();
					}
				});
				// Only when a showch was stored is the cart's count asked for; its reply goes to
				// showch.
				if(showch!=null)
				{
					requestCartNums();
				}
				break;
			case REQUEST_CART_NUM:
				// The cart count is requested only while showch is set, so the count is passed
				// straight to it.
				showch.show(((GoodsDetailsActivity.ShoppingCartNum) data).getCount());
				break;
			}
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		if (REQUEST_TAG.equals(tag.getTag())) {
			switch (tag.getReqId()) {
			// Only a failed spec change is handled here; other failures are left to the base
			// class.
			case REQUEST_CHANGE_SKU:
				changeSKUError = true;
				showToast(getString(R.string.no_stock));
				break;
			}
		}
	}

	/* 添加购物车商品条目时的提交数据 */
	private String getOrderJosnTerm(SKUGoodsDetail goodsDeatils,String selectId) {
		// Builds one cart entry as a JSON object with isBindShop as the string "0"; a
		// JSONException is only printed, and the object is still returned as filled so far.
		JSONObject json = new JSONObject();
		try {
			json.put("itemId", selectId);
			json.put("templateId", goodsDeatils.getTemplateId());
			json.put("count", skuUtils.getBuyNum());
			json.put("isBindShop", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
