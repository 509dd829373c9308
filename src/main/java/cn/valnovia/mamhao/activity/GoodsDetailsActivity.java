/*
 * Runs the product detail screen: a vertical pager holding a main detail fragment and a "more"
 * fragment, with bottom buttons that open an SKU popup through SKUUtils. Every network call is
 * queued with an integer request id, and onResponseSuccess and onResponseFailure switch on that id
 * to act on the result. The popup's callbacks drive the flow: choosing an SKU reloads that SKU's
 * data, and settling it either starts order confirmation or adds the item to the cart.
 * goodsDeatils is shared by most methods and is overwritten field by field after each successful
 * SKU switch, so later requests and order data use the last loaded SKU. The cart badge is
 * refreshed on every resume and after each successful add.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.dialog.sku.SKUUtils;
import cn.valnovia.mamhao.domain.EvalutionList;
import cn.valnovia.mamhao.domain.GoodsDeatil;
import cn.valnovia.mamhao.domain.chatInfo.ChatGoodsInfo;
import cn.valnovia.mamhao.domain.chatInfo.ChatInfo;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartAdd;
import cn.valnovia.mamhao.fragment.GoodsDetailFragment;
import cn.valnovia.mamhao.fragment.GoodsDetailMoreFragment;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DeviceUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.webview.BaseWebView;
import cn.valnovia.mamhao.widget.VerticalViewPager;

import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsActivity extends BaseWebView{

	/**
	 * Request ids passed to addRequestQueue and read back through tag.getReqId() in the response
	 * handlers, so each must stay distinct.
	 */
	private final int REQUEST_CART_NUM = 0,
			REQUEST_CHANGE_SKU = 1,
			REQUEST_JOIN_CART = 2,
			REQUEST_ARRIVAL_NOTICE = 3;
	
	private VerticalViewPager view_pager;
	private GoodsDetailFragment detailPage;
	private GoodsDetailMoreFragment detailMorePage;
	/**商品详情数据*/
	public GoodsDeatil goodsDeatils;
	
	private TextView tv_cart_num;
	public Button bt_buy_now,bt_join_cart;
	
	private View anim_view,view_mask;
	private ImageView anim_view_img;
	private AnimationSet animationSet;
	
	/**
	 * isBuyDirect decides what settling an SKU does: true goes to order confirmation, false adds
	 * to the cart. changeSKUError stays true after a failed or empty SKU switch and blocks
	 * settling with a no-stock toast until a later switch succeeds.
	 */
	private boolean isBuyDirect,changeSKUError;
	private SKUUtils skuUtils;
	
	private boolean isToastArrival;//是否已点击到货通知
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.goods_details_main);
		tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
		bt_buy_now = (Button) findViewById(R.id.bt_buy_now);
		bt_join_cart = (Button) findViewById(R.id.bt_join_cart);
		title_bar = findViewById(R.id.title_bar);
		//点击监听
		findViewById(R.id.tv_chat).setOnClickListener(this);
		findViewById(R.id.bt_title_right).setOnClickListener(this);
		findViewById(R.id.bt_title_left).setOnClickListener(this);
		bt_buy_now.setOnClickListener(this);
		bt_join_cart.setOnClickListener(this);
		
		view_pager = (VerticalViewPager) findViewById(R.id.vertical_view_pager);
	}

	@Override
	protected void initData() {
		// Walks the activity stack from newest to oldest, counting detail pages, and finishes each
		// one past the two newest found. For example, with four detail pages stacked, the count
		// reaches 3 and 4 on the two oldest, so those two are finished.
		Stack<Activity> acs = AppManager.getInstance().getAllActivity();
		int num = 0;
		for(int i=acs.size()-1;i>=0;i--){
			if(acs.get(i) instanceof GoodsDetailsActivity){
				num++;
				if(num > 2){
					acs.get(i).finish();
				}
			}
		}
		detailPage = new GoodsDetailFragment();
		detailMorePage = new GoodsDetailMoreFragment();
		// Order matters: index 0 is the main page and index 1 the "more" page, and setCurrentPage
		// selects them by these indices.
		Fragment[] fargments = new Fragment[]{detailPage,detailMorePage};
		view_pager.setAdapter(new PageVPAdapter(getSupportFragmentManager(),fargments));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-requesting on every resume keeps the badge current after the user returns from the
		// cart or another screen.
		requestCartNums();
	}
	
	private void requestCartNums(){
		// The server response is bound to ShoppingCartNum, and its count goes to setCartCount.
		BeanRequest<ShoppingCartNum,DefaultMamahaoServerError> req = new BeanRequest<ShoppingCartNum,DefaultMamahaoServerError>(context, Constant.URL_SHOPPING_CART_NUM, this, ShoppingCartNum.class);
		req.setParam("memberId", memberId);
		req.setParam("cartId", ShoppingCartPage.getCartId(context));
		addRequestQueue(req,REQUEST_CART_NUM);
	}
	
	public class ShoppingCartNum{
		private String success_code;
		private int count;
		
		public String getSuccess_code() {
			return success_code;
		}
		public void setSuccess_code(String success_code) {
			this.success_code = success_code;
		}

		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
	
	/**
	 * 切换SKU
	 */
	private void requestChangeSKU(String itemId){
		// Loads the selected SKU's data, reusing inlet and location from the detail fragment and
		// shop, company and warehouse from the current goods data. The result is handled under
		// REQUEST_CHANGE_SKU.
		BeanRequest<GoodsDeatil,DefaultMamahaoServerError> req = new BeanRequest<GoodsDeatil,DefaultMamahaoServerError>(context, Constant.URL_GOODS_DETAIL_ATTR, this, GoodsDeatil.class);
		req.setParam("inlet", new StringBuilder().append(detailPage.inlet).toString());
		req.setParam("areaId", detailPage.areaId);
		req.setParam("lng", detailPage.lng);
		req.setParam("lat", detailPage.lat);
		req.setParam("deviceId", DeviceUtil.getDeviceId(context));
		req.setParam("shopId", goodsDeatils.getShopId());
		req.setParam("companyId", goodsDeatils.getCompanyId());
		req.setParam("warehouseId", goodsDeatils.getWarehouseId());
		req.setParam("itemId", itemId);
		addRequestQueue(req,REQUEST_CHANGE_SKU);
	}
	
	/**
	 * 添加购物车
	 */
	private void requestJoinCart(String itemId){
		showProgressBar(null);
		BeanRequest<ShoppingCartAdd,DefaultMamahaoServerError> req = new BeanRequest<ShoppingCartAdd,DefaultMamahaoServerError>(context, Constant.URL_SHOPPING_CART_ADD_GOODS, this, ShoppingCartAdd.class);
		req.setParam("areaId", detailPage.areaId);
		req.setParam("cartId", ShoppingCartPage.getCartId(context));
		// jsonTerm is a one-element JSON array. isBindShop is the boolean true only when inlet is
		// 1, and count is the quantity chosen in the SKU popup.
		req.setParam("jsonTerm", new StringBuilder().append("[").append(CommonUtils.getJsonStr(
				new String[]{"itemId","templateId","shopId","count","isBindShop"}, 
				new Object[]{itemId,goodsDeatils.getTemplateId(),goodsDeatils.getShopId(),skuUtils.getBuyNum(),detailPage.inlet == 1})
				).append("]").toString());
		// The flag is raised before the request is queued, so it is set whether or not the add
		// succeeds.
		ShoppingCartPage.CartChangeFlagHome = true;
		addRequestQueue(req,REQUEST_JOIN_CART,new ReqTag.Builder().handleSimpleRes(true));
	}
	
	/**到货通知*/
	private void requestArrivalNotice(){
		showProgressBar(null);
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, Constant.URL_ARRIVAL_NOTICE, this);
		req.setParam("templateId", goodsDeatils.getTemplateId());
		addRequestQueue(req,REQUEST_ARRIVAL_NOTICE,new ReqTag.Builder().handleSimpleRes(true));
	}
	
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case REQUEST_CART_NUM:
			ShoppingCartNum cart = (ShoppingCartNum)data;
			setCartCount(cart.getCount());
			break;
		case REQUEST_CHANGE_SKU:
			// A response without an itemId counts as out of stock. On success the shared goods
			// data, the popup image and price, and the detail fragment's price, title and service
			// sections are refreshed in that order, so the views read the new SKU.
			if(!TextUtils.isEmpty(((GoodsDeatil)data).getItemId())){
				changeSKUError = false;
				resetGoodsData((GoodsDeatil)data);
				setSKUImgPrice();
				detailPage.setPriceAndTitle(false);
				detailPage.setSendService(false);
			}else{
				changeSKUError = true;
				showToast(getString(R.string.no_stock));
			}
			break;
		case REQUEST_JOIN_CART:
			// When no cart id exists yet, the id the server returns is kept in the static field
			// and saved to shared preferences under "cartId", so later cart requests reuse it.
			if(TextUtils.isEmpty(ShoppingCartPage.cartId)){
				ShoppingCartPage.cartId = ((ShoppingCartAdd)data).getCartId();
				SharedPreference.saveToSP(context, "cartId", ShoppingCartPage.cartId);
			}
			//首次启用动画
			if(animationSet == null){
				// 起始点坐标的设置。
				int[] start_location = new int[2];
				// The animation is built once and cached. The flight starts at the popup goods
				// image's on-screen position and ends 70dp left of the screen's right edge and
				// 20dp above the top, while the scale shrinks the view to a tenth about its centre
				// over the same 600ms.
				skuUtils.iv_goods_img.getLocationOnScreen(start_location);
				// 终点坐标的设置。
				TranslateAnimation anim = new TranslateAnimation(start_location[0],CommonUtils.getScreenSize(context)[0]-CommonUtils.dip2px(context, 70),start_location[1],-CommonUtils.dip2px(context, 20));
				anim.setInterpolator(context, android.R.anim.accelerate_interpolator);
				anim.setDuration(600);// 动画的执行时间
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Hides the flying copy once it lands so it does not stay on screen.
						anim_view.setVisibility(View.GONE);
					}
				});
				//缩放
				ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				scaleAnim.setDuration(600);
				animationSet = new AnimationSet(true);
				animationSet.addAnimation(scaleAnim);
				animationSet.addAnimation(anim);
			}
			// After each add the copy is shown and animated, the cart count is fetched again, and
			// the popup is closed.
			anim_view.setVisibility(View.VISIBLE);
			anim_view.startAnimation(animationSet);
			requestCartNums();
			skuUtils.dismissSKU();
			break;
		case REQUEST_ARRIVAL_NOTICE:
			// Success shows the arrival_notice layout as a long toast near the top, offset 200
			// pixels down.
			isToastArrival = true;
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.TOP, 0, 200);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(View.inflate(context, R.layout.arrival_notice, null));
			toast.show();
			break;
		}
	}
	
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		// Only SKU-switch failures are handled here. Setting the flag makes a later settle show
		// no-stock instead of ordering or adding a stale SKU.
		case REQUEST_CHANGE_SKU:
			changeSKUError = true;
			showToast(getString(R.string.no_stock));
			break;
		}
	}
	
	/**更新商品数据*/
	private void resetGoodsData(GoodsDeatil detail){
		// Copies only the SKU-specific fields into the existing object, so template id, title,
		// specs and pictures stay as loaded. Goods tag, delivery time and shop info are replaced
		// only when the new value is non-null; the other fields are replaced even when null.
		goodsDeatils.setmBeanPay(detail.getmBeanPay());
		goodsDeatils.setPurchaseQuantity(detail.getPurchaseQuantity());
		goodsDeatils.setItemId(detail.getItemId());
		goodsDeatils.setPrice(detail.getPrice());	//更新当前SKU价格
		goodsDeatils.setOriginalPrice(detail.getOriginalPrice());	//更新当前SKU原价
		if(detail.getGoodsTag() != null){
			goodsDeatils.setGoodsTag(detail.getGoodsTag());
		}
		if(detail.getDeliveryTime() != null){
			goodsDeatils.setDeliveryTime(detail.getDeliveryTime());
		}
		goodsDeatils.setShop(detail.getShop());
		goodsDeatils.setShopType(detail.getShopType());
		goodsDeatils.setCompanyId(detail.getCompanyId());
		goodsDeatils.setShopId(detail.getShopId());
		goodsDeatils.setWarehouseId(detail.getWarehouseId());
		if(detail.getShopInfo() != null){
			goodsDeatils.setShopInfo(detail.getShopInfo());
		}
		goodsDeatils.setItemPic(detail.getItemPic());
	}
	
	/**
	 * 设置购物车数量(数量大于0时才显示数量)
	 * @param count
	 */
	public void setCartCount(int count){
		// Zero or less hides the badge but keeps its space (INVISIBLE). Above 99 it shows an
		// ellipsis. For example, 5 shows "5" and 120 shows "···".
		if(count <= 0){
			tv_cart_num.setVisibility(View.INVISIBLE);
		}else{
			tv_cart_num.setVisibility(View.VISIBLE);
			if(count>99){
				tv_cart_num.setText("···");
			}else{
				tv_cart_num.setText(new StringBuilder().append(count).toString());
			}
		}
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_left:
			finish();
			break;
		case R.id.bt_title_right:
			jumpToNextActivity(ShoppingCartActivity.class, false);
			MobclickAgent.onEvent(context, "GoodsDetail_JumpIntoShoppingCart");
			break;
		case R.id.tv_chat:
			// Builds the goods card sent to customer chat. It takes the first picture, so the
			// picture list must not be empty, and inlet comes from the launching intent,
			// defaulting to 6.
			ChatGoodsInfo chatGoodsInfo = new ChatGoodsInfo();
			chatGoodsInfo.setItemId(goodsDeatils.getItemId());
			chatGoodsInfo.setTemplateId(goodsDeatils.getTemplateId());
			chatGoodsInfo.setItemName(goodsDeatils.getTitle());
			if(!TextUtils.isEmpty(goodsDeatils.getGraphicDetails())){
				chatGoodsInfo.setItemUrl(goodsDeatils.getGraphicDetails());
			}
			chatGoodsInfo.setPic(goodsDeatils.getPic().get(0));
			chatGoodsInfo.setInlet(new StringBuilder().append(getIntent().getIntExtra("inlet", 6)).toString());
			chatGoodsInfo.setPrice(String.valueOf(goodsDeatils.getPrice()));
			ChatInfo chatInfo = new ChatInfo(chatGoodsInfo);
			chatToCustomer(chatInfo);
			MobclickAgent.onEvent(context, "GoodsDetail_Contact");
			break;
		case R.id.bt_buy_now:
			//未登录时先跳转登录
			 if(detailPage.inlet==2 && TextUtils.isEmpty(memberId)){
				detailPage.refreshData = true;
				jumpToNextActivity(LoginActivity.class, false);
			}else{
				isBuyDirect = true;
				showSKUPop();
			}
			break;
		case R.id.bt_join_cart:
				isBuyDirect = false;
				showSKUPop();
			
			break;
		}
	}
	
	/**
	 * 购买，加入购物车，显示选择SKUPop
	 */
	private void showSKUPop(){
		// On the first call this lazily creates the flying-image overlay and the SKU helper with
		// its listener, then loads specs and the purchase limit. Later calls reuse them, so specs
		// are loaded once per activity.
		if(skuUtils == null){
			anim_view = View.inflate(context, R.layout.popwin_view, null);
			anim_view_img = (ImageView) anim_view.findViewById(R.id.popwin_detail_view);
			anim_view.setVisibility(View.GONE);
			addContentView(anim_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			skuUtils = new SKUUtils(GoodsDetailsActivity.this, new SKUUtils.OnSKUChangeListener() {
				
				@Override
				public void onSKUFinishInit() {
					setSKUImgPrice();
				}
				
				@Override
				public void onSKUChange(String itemId) {
					requestChangeSKU(itemId);
				}
				
				/**
				 * SKU选择完成
				 * @param itemId
				 */
				@Override
				public void onSKUSettled(String itemId) {
					// The error check comes first, so a failed SKU switch never reaches ordering
					// or the cart. Buy-now passes order inlet 4 when the detail inlet is 2 and 2
					// otherwise, and marks the order bean-only when the price is 0.
					if(changeSKUError){
						showToast(getString(R.string.no_stock));
					}else if(isBuyDirect){
						skuUtils.dismissSKU();
						startActivity(new Intent(context,ConfirmOrder.class).putExtra("inlet", detailPage.inlet == 2?4:2).putExtra("jsonTerm", getOrderJosnTerm(itemId)).putExtra("needMadouNum", goodsDeatils.getmBeanPay()).putExtra("onlyMadou", goodsDeatils.getPrice() == 0));
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
						MobclickAgent.onEvent(context, "GoodsDetail_ConfirmOrder");
					}else{
						requestJoinCart(itemId);
					}
				}

				@Override
				public void onSKUDismiss() {
					view_mask.setVisibility(View.GONE);
				}
			});
			skuUtils.resetSKUDatas(goodsDeatils.getTemplateId(),goodsDeatils.getItemId(),goodsDeatils.getSpecs());
			skuUtils.setLimitBuyNum(goodsDeatils.getPurchaseQuantity());
		}
		// The popup is anchored to the title bar's parent, and the mask is shown behind it;
		// onSKUDismiss hides the mask again.
		skuUtils.showSKUPopWin((View)title_bar.getParent(), true);
		if(view_mask == null){
			view_mask = findViewById(R.id.view_mask);
		}
		view_mask.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取订单JsonTerm
	 * @return
	 */
	private String getOrderJosnTerm(String itemId){
		// Shop, company and warehouse ids are added only when non-empty. isBindShop is the string
		// "1" or "0" here, unlike the boolean sent when adding to the cart, and price is included
		// only for inlet 2. On JSONException the JSON built so far is returned.
		JSONObject json = new JSONObject();
		try {
			if(!TextUtils.isEmpty(goodsDeatils.getShopId())){
				json.put("shopId",goodsDeatils.getShopId());
			}
			if(!TextUtils.isEmpty(goodsDeatils.getCompanyId())){
				json.put("companyId",goodsDeatils.getCompanyId());
			}
			if(!TextUtils.isEmpty(goodsDeatils.getWarehouseId())){
				json.put("warehouseId",goodsDeatils.getWarehouseId());
			}			
			json.put("itemId",itemId);
			json.put("templateId",goodsDeatils.getTemplateId());
			json.put("count",skuUtils.getBuyNum());
			json.put("isBindShop",detailPage.inlet == 1?"1":"0");
			if(detailPage.inlet == 2){
				json.put("price",String.valueOf(goodsDeatils.getPrice()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/**设置sku图片和价格*/
	private void setSKUImgPrice(){
		StringBuilder price = new StringBuilder();
		// When beans are needed the text is the bean count, the madou_and_price string, then the
		// formatted price. For example, 100 beans gives "100", that string, then the price; with 0
		// beans only the formatted price is shown.
		if(goodsDeatils.getmBeanPay() > 0){//妈豆抵现金
			price.append(goodsDeatils.getmBeanPay()).append(getString(R.string.madou_and_price)).append(CommonUtils.getPriceFormat(goodsDeatils.getPrice()));
		}else{
			price.append(CommonUtils.getPriceFormat(goodsDeatils.getPrice()));
		}
		// The same compressed 90dp-square image URL is loaded into both the popup image and the
		// flying copy, so the animation shows the selected SKU.
		int imgWidth = CommonUtils.dip2px(context, 90);
		String imgUrl = ImageOptionsConfiger.getCompressImgUrl(context, goodsDeatils.getItemPic(), imgWidth, imgWidth, 70);
		ImageCacheUtils.showImage(imgUrl, skuUtils.iv_goods_img, ImageOptionsConfiger.imgOptionsMiddle);
		ImageCacheUtils.showImage(imgUrl, anim_view_img, ImageOptionsConfiger.imgOptionsMiddle);
		skuUtils.tv_goods_price.setText(price);
	}

	/**设置显示当前屏*/
	public void setCurrentPage(int page,int detailPagePos){
		// page selects 0 (main) or 1 (more) in the pager, and detailPagePos is passed on to the
		// "more" fragment.
		view_pager.setCurrentItem(page);
		detailMorePage.setCurrentPage(detailPagePos);
	}
	
	/**
	 * 产品评论请求
	 * @param page
	 * @param size
	 * @param reqId
	 * @param apiCallBack
	 */
	public void requestEvalutionData(int page,int size,int reqId,AbstractRequest.ApiCallBack apiCallBack){
		// Results go to the caller's apiCallBack under the caller's reqId, not through this
		// activity's response switch.
		BeanRequest<EvalutionList,DefaultMamahaoServerError> req = new BeanRequest<EvalutionList,DefaultMamahaoServerError>(context, Constant.URL_EVALUATION_LISTS, apiCallBack, EvalutionList.class);
		req.setParam("templateId", goodsDeatils.getTemplateId());
		req.setParam("page", String.valueOf(page));
		req.setParam("pageSize", String.valueOf(size));
		addRequestQueue(req,reqId);
	}
	
	//添加并显示粉丝购物车
	public View showFansView(){
		return inflateView(R.id.vs_fans_float);
	}
	
}
