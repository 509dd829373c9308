/*
 * Shows the shopping cart as a fragment: it loads the cart from the server, flattens the regular
 * and invalid entries into one row list for a ListView adapter, and keeps the totals, select-all
 * box, settle button and home tab badge in step with each response. Every row edit (quantity,
 * selection, delete, select-all) goes through changeNum, which picks an endpoint from the shared
 * changeFlag and posts under the same request id as the list load, so each answer rebuilds the
 * whole list through resetGoodsDatas. The cart id lives in a static field and in SharedPreference;
 * it is filled from the first response and cleared when the cart turns out empty or the user logs
 * out. When hosted in MainActivity, the list reloads on resume only while the static
 * CartChangeFlagHome is set, which edits made in other hosts raise; other hosts reload on every
 * resume. A one-time banner text and an optional coupon header are shown above the list.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ConfirmOrder;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.GoodsPromotion;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.message.AuthenticateMessageEvent;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartCompoent;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGroupData;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartInvalid;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartItem;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartNewDada;
import cn.valnovia.mamhao.fragment.coupons.util.CouponsUtils;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.MyCheckBox;
import cn.valnovia.mamhao.widget.MyExpanedButton;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购物车页面
 */
public class ShoppingCartPage extends BaseFragment{
	/**
	 * Selection flags sit at -4 to -1 so that changeNum can send changeFlag + 4 as isSelected: SEL
	 * gives 0, CANCEL 1, SELALL 2, CANCELALL 3. They must stay apart from CHANGE_FLAG_DELETE and
	 * from positive values, which changeNum treats as a new quantity.
	 */
	private final int CHECK_FLAG_SEL = -4;
	private final int CHECK_FLAG_CANCEL = -3;
	private final int CHECK_FLAG_SELALL = -2;
	private final int CHECK_FLAG_CANCELALL = -1;
	/**
	 * Marks a delete request; any other negative value means a selection change, and any value
	 * above zero is a quantity.
	 */
	private final int CHANGE_FLAG_DELETE = -5;


	private View rl_declare;
	private TextView shopping_cart_declare_text;
	private MyExpanedButton shopping_cart_declare_button;
	private ListView shopping_cart_listview;
	private MyCheckBox shopping_cart_list_checkbox;
	private TextView shopping_cart_list_checkbox_tv;
	private Button shopping_cart_settle_accounts;
	private TextView shopping_cart_settle_price;
	private TextView shopping_cart_settle_save_price;
	private LinearLayout fra_nodata;
	/**
	 * Flat row list handed to the adapter in initData; the same instance is cleared and refilled
	 * on each response, so the adapter shows the new rows after notifyDataSetChanged.
	 */
	private List<ShoppingCartItem> newSortedGoods;
	private Adapter adapter;
	/**
	 * Number of selected rows built from regular items; compared with enabledNums to set the
	 * select-all box, and checked before opening ConfirmOrder.
	 */
	private int selectedNum;
	/**
	 * Sum of getCompoentCount over selected regular rows, shown on the settle button and the home
	 * tab badge.
	 */
	private int countNums;
	/**
	 * Number of rows produced from regular items alone, taken before invalid items are appended.
	 */
	private int enabledNums;
	private String areaId;
	private boolean isHomePage;//记录下主页面，因为从主页面切出去和从个人中心过去
	/**
	 * Static, so it is shared by every instance: a cart edit in a non-home instance sets it, and
	 * the home instance reloads once on its next refresh and clears it.
	 */
	public static boolean CartChangeFlagHome=true;//不一样 要注意
	private View mCouponHintView;
	private TextView tv_coupon_hint;

	/**
	 * Holds either a new quantity (above zero) or one of the flag constants; it is written just
	 * before each changeNum call, which reads it to pick the endpoint and parameters.
	 */
	private int changeFlag = CHANGE_FLAG_DELETE;// 用于记录购物车操作的FLAG--(更新数量，全选，全部不选，单个不选)
	Map<String, String> changedParamsMap;

	int[] xy_window = new int[2];
	int[] xy_screen = new int[2];

	// 购物车列表
	private final int REQUEST_CART_LISTS = 0;
	// 购物车顶部热卖说明
	private final int REQUEST_CART_DECLARE = 1;

	/**
	 * Makes the banner request go out only after the first successful list load.
	 */
	private boolean isFirstIn = true;
	/**
	 * Static and also persisted under the key cartId, so the public getCartId can hand it to code
	 * outside this fragment.
	 */
	public static String cartId;//购物车ID
	/**
	 * Set at the end of initData; refresh does nothing before then, since the adapter, list and
	 * areaId are not yet in place.
	 */
	private boolean isInit;

	/**
	 * 该商品的有效性，1为已下线，2为无库存，不传或为0为有效
	 */
	private final int INVALID_STATUS_OFFLINE = 1;//已下线
	private final int INVALID_STATUS_NOSTOCK = 2;//无库存

	/**
	 * Finds the views, routes clicks to processClick through this fragment, and decides isHomePage
	 * from the host activity; it also registers with EventBus, which onDestroy undoes.
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.shopping_cart_page, container, false);
		rl_declare = view.findViewById(R.id.rl_declare);
		shopping_cart_declare_text = (TextView) view.findViewById(R.id.shopping_cart_declare_text);
		shopping_cart_declare_button = (MyExpanedButton) view.findViewById(R.id.shopping_cart_declare_button);
		shopping_cart_listview = (ListView) view.findViewById(R.id.shopping_cart_shop_listview);
		shopping_cart_list_checkbox = (MyCheckBox) view.findViewById(R.id.shopping_cart_list_checkbox);
		shopping_cart_settle_accounts = (Button) view.findViewById(R.id.shopping_cart_settle_accounts);
		shopping_cart_settle_price = (TextView) view.findViewById(R.id.shopping_cart_settle_price);
		shopping_cart_settle_save_price = (TextView) view.findViewById(R.id.shopping_cart_settle_save_price);
		shopping_cart_list_checkbox_tv = (TextView) view.findViewById(R.id.shopping_cart_list_checkbox_tv);
		fra_nodata = (LinearLayout) view.findViewById(R.id.lil_nodata);
		// The blank-page button also reaches processClick, under the id common_blank_page_bt.
		setNodataView(fra_nodata, R.drawable.img_error_page_cart, getString(R.string.empty_cart_tip), getString(R.string.empty_cart_bt), this);

		shopping_cart_declare_button.setOnClickListener(this);
		shopping_cart_list_checkbox.setOnClickListener(this);
		shopping_cart_settle_accounts.setOnClickListener(this);
		shopping_cart_list_checkbox_tv.setOnClickListener(this);
		shopping_cart_declare_text.setOnClickListener(this);
		
		shopping_cart_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// ListView positions include the coupon header when it is shown, so the header
				// count is subtracted to index newSortedGoods; only rows whose isInvalid() returns
				// true open the goods details page.
				if(newSortedGoods != null){
					if(position - shopping_cart_listview.getHeaderViewsCount() < newSortedGoods.size()){
						if(newSortedGoods.get(position - shopping_cart_listview.getHeaderViewsCount()).isInvalid()){
							Intent i = new Intent(context, GoodsDetailsActivity.class);
							i.putExtra("inlet", 5);
							i.putExtra("goodsInlet", new GoodsInlet.Builder()
									.itemId(newSortedGoods.get(position - shopping_cart_listview.getHeaderViewsCount()).getItemId())
									.templateId(newSortedGoods.get(position - shopping_cart_listview.getHeaderViewsCount()).getTemplateId()).build());
							startActivity(i);
						}
						
					}
				}
			}
		});
		
		
		
        mCouponHintView = View.inflate(baseActivity, R.layout.include_card_couponhint,null);
        tv_coupon_hint = (TextView) mCouponHintView.findViewById(R.id.tv_coupon_hint);
        // Older Android releases accept headers only before setAdapter, so the header is added
        // here and removed again in initData right after the adapter is set, which lets
        // onResponseSuccess re-add it later when a coupon hint arrives.
        shopping_cart_listview.addHeaderView(mCouponHintView);
        
        View title_bar = view.findViewById(R.id.title_bar);
        TextView bt_left = (TextView) title_bar.findViewById(R.id.bt_title_left);
        TextView bt_title = (TextView) title_bar.findViewById(R.id.title_name);
        bt_title.setText(getString(R.string.navi_shopping_cart));
		//如果有activity 说明当前是购物车页别的页面跳 先finish 否则是主页
		if(getActivity() instanceof MainActivity){
			isHomePage=true;
			bt_left.setVisibility(View.GONE);
		} else {
			isHomePage=false;
			bt_left.setVisibility(View.VISIBLE);
			bt_left.setOnClickListener(this);
		}
		
		// Registration lets onEventAuthenticateMessageEvent reload the cart on login and logout.
		EventBus.getDefault().register(this);

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		newSortedGoods = new ArrayList<>();
		adapter = new Adapter(context, newSortedGoods, R.layout.shopping_cart_goodsitem);
		shopping_cart_listview.setAdapter(adapter);
		// The coupon header stays hidden until a list response carries a non-empty landingDesc.
		shopping_cart_listview.removeHeaderView(mCouponHintView);

		// areaId stays unset when no delivery address is stored, and every request then passes it
		// as it is.
		DeliveryAddr deliveryAddr = ViewFindUtils.getLoactionBeans(baseActivity);

		// cartId is read from SharedPreference only while the fragment is attached.
		if (isAdded()) {
			cartId = SharedPreference.getString(context, "cartId");
		}

		if (deliveryAddr != null) {
			areaId = deliveryAddr.getAreaId();
		}
		
		//刚初始化赋值为true,所以初始化会查询一次
		CartChangeFlagHome = true;
		isInit = true;
	}

	/**
	 * Loads the id from SharedPreference only when the static field is null or empty, so after
	 * setNodatas or logout each call reads the stored value again.
	 */
	public static String getCartId(Context context) {
		if (TextUtils.isEmpty(cartId)) {
			cartId = SharedPreference.getString(context,"cartId");
		}
		return cartId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_left:
			//只有从别的页面跳转时才显示该控件
			getActivity().finish();
			break;
		// Tapping the text flips the expanded state and then falls through to the button case,
		// which applies 10 or 1 max lines to match the new state.
		case R.id.shopping_cart_declare_text:
			shopping_cart_declare_button.setisExpaned(!shopping_cart_declare_button.isExpaned());
		case R.id.shopping_cart_declare_button:
			if (shopping_cart_declare_button.isExpaned()) {
				shopping_cart_declare_text.setMaxLines(10);
			} else {
				shopping_cart_declare_text.setMaxLines(1);
			}
			break;
		case R.id.shopping_cart_list_checkbox:
			selAll();
			break;
		case R.id.shopping_cart_settle_accounts:
			// selectedNum comes from the last server response; with nothing selected a toast is
			// shown instead of opening the order.
			if (selectedNum > 0) {
				startActivity(new Intent(context, ConfirmOrder.class).putExtra("inlet", 1));
				MobclickAgent.onEvent(context, "ShoppingCart_ToPay");
			} else {
				baseActivity.showToast(getString(R.string.not_sel_goods));
			}
			break;
		// The box and its label both toggle every row; only the label path records an analytics
		// event.
		case R.id.shopping_cart_list_checkbox_tv:
			selAll();
			MobclickAgent.onEvent(context, "ShoppingCart_SelectAll");
			break;
		// On the home activity this switches to tab 0; in any other host it reopens MainActivity
		// at index 0, clearing the activities above it.
		case R.id.common_blank_page_bt:
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).changeTab(0);
			} else {
				startActivity(new Intent(context, MainActivity.class).putExtra("index", 0).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();

		// Loads the full cart for the current areaId and cartId; the answer arrives in
		// onResponseSuccess under REQUEST_CART_LISTS.
		BeanRequest<ShoppingCartNewDada, DefaultMamahaoServerError> req = new BeanRequest<>(context,
				Constant.URL_SHOPPING_CART, this, ShoppingCartNewDada.class);
		req.setParam("areaId", areaId);
		req.setParam("cartId", cartId);
		baseActivity.addRequestQueue(req, REQUEST_CART_LISTS, new ReqTag.Builder().handleNetworkError(true));
	}

	/**
	 * Does nothing on an empty list. A checked box sends CANCELALL and an unchecked one SELALL;
	 * itemData is null, which changeNum tolerates because these flags reach only the isSelected
	 * branch, which does not read it.
	 */
	private void selAll() {
		if (newSortedGoods.size() > 0) {
			changeFlag = shopping_cart_list_checkbox.isChecked() ? CHECK_FLAG_CANCELALL : CHECK_FLAG_SELALL;
			changeNum(null, true);
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		
		// The first load, each reload and every change request from changeNum all arrive as
		// REQUEST_CART_LISTS, so this branch rebuilds the whole list each time.
		switch (tag.getReqId()) {
		case REQUEST_CART_LISTS:
			// Hidden first; setNodatas shows it again below if the response holds no rows.
			fra_nodata.setVisibility(View.GONE);
			
			// 只进行一次申明请求
			if (isFirstIn) {
				// Cleared before the banner request is queued, so later reloads skip it.
				isFirstIn = false;
				//开通申明
				BeanRequest<Declare, DefaultMamahaoServerError> req = new BeanRequest<>(context,
						Constant.URL_SHOPPING_CART_DECLARE, this, Declare.class);
				baseActivity.addRequestQueue(req, REQUEST_CART_DECLARE);
			}
			
			
			final ShoppingCartNewDada total = (ShoppingCartNewDada) data;
			// Coupon
			if(total!=null && total.getCouponExt()!=null && 
					!TextUtils.isEmpty(total.getCouponExt().landingDesc)){
				// Only one header is used, so it is added only when none is present, and removed
				// when the hint is absent.
				if(shopping_cart_listview.getHeaderViewsCount() == 0){
					shopping_cart_listview.addHeaderView(mCouponHintView);
				}
				if(!TextUtils.isEmpty(total.getCouponExt().landingDesc)){
					tv_coupon_hint.setText(total.getCouponExt().landingDesc);
				}
				
				// The listener captures this response, so after each reload a tap goes to the
				// newest coupon target.
				mCouponHintView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CouponsUtils.landingGoPage(baseActivity, total.getCouponExt().landingType, total.getCouponExt().landingDetail);
					}
				});
			} else {
				if(shopping_cart_listview.getHeaderViewsCount()>0){
					shopping_cart_listview.removeHeaderView(mCouponHintView);
				}
			}
			
			shopping_cart_settle_price.setText(CommonUtils.getPriceFormat(total.getTotalPrice()));
			shopping_cart_settle_save_price.setText(new StringBuilder(getString(R.string.save_for_you)).append(CommonUtils.getPriceFormat(total.getDisPrice())).toString());
			// Example: an empty regular list with two invalid entries leaves noData false and
			// keeps the list; both lists null or empty call setNodatas.
			boolean noData=true;
			//判断下是否需要显示空数据页面
			if(noData && total.getRegularItems()!=null && total.getRegularItems().size()!=0)
				noData=false;
			if(noData && total.getInvalidItems()!=null && total.getInvalidItems().size()!=0)
				noData=false;
			if(noData)
				setNodatas();
			// A new cart id is taken only when none is held, for instance after setNodatas or a
			// logout cleared it.
			if (TextUtils.isEmpty(cartId)) {
				cartId = total.get_id();
				
				SharedPreference.saveToSP(context,"cartId",cartId);
			}
			resetGoodsDatas(total);
			break;
		case REQUEST_CART_DECLARE:
			// The banner and its divider stay hidden until this one-time response arrives.
			rl_declare.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.rl_declare_devider).setVisibility(View.VISIBLE);
			shopping_cart_declare_text.setText(((Declare) data).getDesc());
			// Line count is known only after layout, so the check runs in a posted task; a
			// one-line text hides the expand button as INVISIBLE, keeping its space. Any
			// exception, such as no layout being ready, leaves the button as it was.
			shopping_cart_declare_text.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (shopping_cart_declare_text.getLayout().getLineCount() == 1) {
							shopping_cart_declare_button.setVisibility(View.INVISIBLE);
						} else {
							shopping_cart_declare_button.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		//如果返回错误信息 则显示空白页面
		if(tag.getReqId()==REQUEST_CART_LISTS && error!=null){
			// 购物车内没有商品
			if (error.errorCode.equals("3119")) {
				// Only a list failure that carries a server error with this code empties the page;
				// other failures keep the rows already shown.
				setNodatas();
			}
		}
	}

	/**
	 * Clears rows and the stored cart id; since cartId is then empty, the next successful load
	 * saves the id the server returns.
	 */
	private void setNodatas(){
		newSortedGoods.clear();
		adapter.notifyDataSetChanged();
		cartId = "";
		SharedPreference.saveToSP(context,"cartId",cartId);
		fra_nodata.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the page goes through refresh, which applies the home-page rule.
		refresh();
	}

	/**
	 * 主页中只在购物车标识为true时刷新，其他页面每次都刷新
	 */
	public synchronized void refresh() {

		// Nothing happens before initData sets isInit. On the home page a true CartChangeFlagHome
		// sends one request and clears the flag, so later resumes skip the load until another host
		// edits the cart and sets it again.
		if(isInit) {
			if (isHomePage && CartChangeFlagHome) {
				CartChangeFlagHome = false;
				baseActivity.showProgressBar(this);
				reQueryHttp();
			}

			if (!isHomePage) {
				baseActivity.showProgressBar(this);
				reQueryHttp();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in initView, so a destroyed fragment gets no more login
		// events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Rebuilds rows from scratch, regular items first and then invalid items, with counters reset
	 * so they reflect only this response; invalid items are added with isEnabled false and never
	 * count toward selectedNum or countNums.
	 */
	private void resetGoodsDatas(ShoppingCartNewDada shopDatas) {
		newSortedGoods.clear();// 清除原来的
		selectedNum = 0;
		countNums = 0;
		// 可用的商品
		if (shopDatas.getRegularItems() != null && shopDatas.getRegularItems().size() > 0) {
			List<ShoppingCartInvalid> items = shopDatas.getRegularItems();
			analysisDatas(items, true);
		}
		// Taken before invalid items are appended, so it counts only regular rows.
		enabledNums = newSortedGoods.size();
		// 不可用的商品
		if (shopDatas.getInvalidItems() != null && shopDatas.getInvalidItems().size() > 0) {
			List<ShoppingCartInvalid> items = shopDatas.getInvalidItems();
			analysisDatas(items, false);
		}

		// An empty regular list gives 0 == 0 and so a checked box. Example: three regular rows
		// with two selected leave it unchecked.
		if (selectedNum == enabledNums) {
			shopping_cart_list_checkbox.setIsChecked(true);
		} else {
			shopping_cart_list_checkbox.setIsChecked(false);
		}
		// The {} placeholder in the string is replaced with countNums, the total quantity of
		// selected regular rows.
		shopping_cart_settle_accounts.setText(getString(R.string.settle_accounts).replace("{}", countNums + ""));
		// 修改主页购物车数量
		if(getActivity() instanceof MainActivity){
			// The badge view belongs to the host activity, so it is touched only when hosted in
			// MainActivity.
			TextView tv = (TextView) getActivity().findViewById(R.id.tv_cart_num);
			if (countNums <= 0 ) {
				tv.setVisibility(View.INVISIBLE);
			} else {
				tv.setVisibility(View.VISIBLE);
				// 购物车数量超过99改成三根点
				if (countNums > 99) {
					tv.setText("···");
				} else {
					tv.setText(countNums + "");
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 将数据按单品和组合分类显示
	 * 
	 * @param datas
	 * @param isEnabled
	 */
	private void analysisDatas(List<ShoppingCartInvalid> datas, boolean isEnabled) {
		// Walks entries in server order, collecting consecutive entries of compoent type 1 into a
		// run; any other type first flushes the run through addItems and then adds the entry
		// itself through addGroupItems. Example: types 1,1,2,1 give two single rows, one group,
		// then one more single row.
		List<ShoppingCartItem> itemList = new ArrayList<ShoppingCartItem>();
		for (ShoppingCartInvalid itemData : datas) {
			if (itemData.getCompoentType() == 1) {
				itemList.add(ShoppingCartItem.getItemFromInvalid(itemData));
			} else {
				if (itemList.size() > 0) {
					addItems(itemList, isEnabled);
					// The run list is reused, so it is cleared after each flush; its items are
					// already in newSortedGoods.
					itemList.clear();
				}
				addGroupItems(itemData, isEnabled);
			}
		}
		// Flushes a trailing run that no group entry followed.
		if (itemList.size() > 0) {
			addItems(itemList, isEnabled);
			itemList.clear();
		}
	}

	/**
	 * 处理集合组商品--组内所有商品共用一个checkbox,可整体全选
	 * 
	 * @param groupDatas
	 * @param isEnabled
	 */
	private void addGroupItems(ShoppingCartGroupData groupDatas, boolean isEnabled) {
		// Gives each member row a posType: 3 when the group has one member, otherwise 1 for the
		// first, 2 for the last and 0 for those between. Example: four members get 1, 0, 0, 2.
		ShoppingCartGroupData groupData = groupDatas;
		List<ShoppingCartItem> itemDatas = groupData.getCartCompoents();
		int size = itemDatas.size();
		for (int i = 0; i < size; i++) {
			ShoppingCartItem item = itemDatas.get(i);
			if (size == 1) {
				item.setPosType(3);
			} else {
				if (i == 0) {
					item.setPosType(1);
				} else if (i == size - 1) {
					item.setPosType(2);
				} else {
					item.setPosType(0);
				}
			}
			// Only the start row is given the group's compoent here, which the adapter reads for
			// the group header, checkbox, count buttons and delete.
			if (item.getPosType() == 1 || item.getPosType() == 3) {
				item.setCompoent(new ShoppingCartCompoent(groupData.getReservedNo(), groupData.getLevelId(), groupData.getIsSeparet(), groupData
						.getSingleDerate(), groupData.getCompoentId(), groupData.getCompoentType(), groupData.getCompoentCount(), groupData.getPrice(),
						groupData.getPmtPrice(), groupData.getDiscountPrice(), groupData.isInvalid(), groupData.isSelected(), groupData.getPmtType(), groupData.getPmtDesc()));
			}
			item.setIsSeparet(groupData.getIsSeparet());
			// Only the end row gets the group totals, which the adapter shows in the count footer.
			if (item.getPosType() == 2 || item.getPosType() == 3) {
				item.setGroupPmtPrice(groupData.getPmtPrice());
				item.setGroupDiscountPrice(groupData.getDiscountPrice());
			}
			item.setGroup(true);
			// Each selected member of an enabled group counts as one selected row and adds its own
			// count to countNums.
			if (isEnabled) {
				if (item.isSelected()) {
					countNums += item.getCompoentCount();
					selectedNum += 1;
				}
			}
			newSortedGoods.add(item);
		}

	}

	/**
	 * 处理正常商品--每个商品带一个checkbox,可以单品全选
	 * 
	 * @param normalItems
	 * @param isEnabled
	 */
	private void addItems(List<ShoppingCartItem> normalItems, boolean isEnabled) {
		// Marks only the first row of each run as posType 1, so the adapter draws a top divider
		// there; other rows keep the posType they already carry.
		int size = normalItems.size();
		for (int i = 0; i < size; i++) {
			ShoppingCartItem item = normalItems.get(i);
			if (i == 0) {
				item.setPosType(1);
			}
			if (isEnabled) {
				if (item.isSelected()) {
					countNums += item.getCompoentCount();
					selectedNum += 1;
				}
			}
			newSortedGoods.add(item);
		}
	}

	/**
	 * 修改购物车的操作（数量、勾选状态、删除）
	 * 
	 * @param itemData
	 * @param isGroup
	 */
	private void changeNum(ShoppingCartItem itemData, boolean isGroup) {
		// Any edit made outside the home page sets the static flag, so the home page reloads on
		// its next refresh.
		if (!isHomePage) {
			CartChangeFlagHome = true;
		}

		String url = null;
		// The endpoint depends on changeFlag: above zero changes the quantity, CHANGE_FLAG_DELETE
		// deletes, anything else changes selection.
		if (changeFlag > 0) {
			url = Constant.URL_SHOPPING_CART_CHANGE_NUM;
		} else if (changeFlag == CHANGE_FLAG_DELETE) {
			url = Constant.URL_SHOPPING_CART_DELETE_GOODS;
		} else {
			url = Constant.URL_SHOPPING_CART_CHANGE_SELSTATE;
		}
		
		BeanRequest<ShoppingCartNewDada, DefaultMamahaoServerError> req = new BeanRequest<>(context,
				url, this, ShoppingCartNewDada.class);
		req.setParam("areaId", areaId);
		req.setParam("cartId", cartId);
		// Group rows are addressed by the group compoent's id, single rows by their own.
		if (itemData != null) {
			req.setParam("compoentId", isGroup ? itemData.getCompoent().getCompoentId() : itemData.getCompoentId());
		}
		
		if (changeFlag > 0) {
			// oldCount is the row's current count. For example, adding to a count of 3 gives
			// changeFlag 4, so it sends oldCount 3 and newCount 4.
			req.setParam("oldCount", (isGroup ? itemData.getCompoent().getCompoentCount() : itemData.getCompoentCount()) + "");
			req.setParam("newCount", changeFlag + "");
		} else if (changeFlag == CHANGE_FLAG_DELETE) {
			req.setParam("compoentType", (isGroup ? itemData.getCompoent().getCompoentType() : itemData.getCompoentType()) + "");
		} else {
			// Example: CHECK_FLAG_CANCEL (-3) sends isSelected 1, CHECK_FLAG_SELALL (-2) sends 2.
			req.setParam("isSelected", changeFlag + 4 + "");
		}

		baseActivity.showProgressBar(this);
		// Queued as REQUEST_CART_LISTS, so the response replaces the whole list the same way a
		// reload does.
		baseActivity.addRequestQueue(req, REQUEST_CART_LISTS, new ReqTag.Builder().handleSimpleRes(true));
	}

	/**
	 * Empty text or button strings keep the layout's own text, and the image is set only when an
	 * Integer resource id is passed.
	 */
	public void setNodataView(View view, Object drawaresId, String txtContent, String btnContent, View.OnClickListener mListener) {
		Button common_blank_page_bt = (Button) view.findViewById(R.id.common_blank_page_bt);
		TextView common_blank_page_tv = (TextView) view.findViewById(R.id.common_blank_page_tv);
		ImageView common_blank_page_img = (ImageView) view.findViewById(R.id.common_blank_page_img);
		if (!TextUtils.isEmpty(txtContent)) {
			common_blank_page_tv.setText(txtContent);
		}
		if (!TextUtils.isEmpty(btnContent)) {
			common_blank_page_bt.setText(btnContent);
		}
		if (drawaresId instanceof Integer) {
			int resId = (Integer) drawaresId;
			common_blank_page_img.setImageResource(resId);
		}
		common_blank_page_bt.setOnClickListener(mListener);
	}

	private class Adapter extends CommonAdapter<ShoppingCartItem> implements View.OnClickListener {
		/**
		 * Set by each click and read by the delete dialog's OK handler to choose a group or single
		 * delete.
		 */
		private int delFlag;// -1--nochange; 1--group; 2--single;

		public Adapter(Context context, List<ShoppingCartItem> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		/**
		 * Binds one row. Rows are recycled, so each view whose state varies is set in every
		 * branch, and the group header and footer start hidden each time.
		 */
		@Override
		public void convert(BaseViewHolder holder, ShoppingCartItem itemData, int position, ViewGroup parent) {
			View top_devider = holder.getView(R.id.shopping_cart_top_devider);
			View group_view = holder.getView(R.id.shopping_cart_shop_view);
			View count_view = holder.getView(R.id.shopping_cart_count_view);

			group_view.setVisibility(View.GONE);
			count_view.setVisibility(View.GONE);
			group_view.setOnClickListener(this);

			// The first list row has no divider line above it.
			if (position == 0) {
				holder.getView(R.id.shop_devider_line01).setVisibility(View.GONE);
			} else {
				holder.getView(R.id.shop_devider_line01).setVisibility(View.VISIBLE);
			}

			int posType = itemData.getPosType();
			// posType 3 is a one-member group, so that row is both start and end.
			boolean isPosStart = posType == 1 || posType == 3;
			boolean isPosEnd = posType == 2 || posType == 3;

			if (isPosStart) {
				top_devider.setVisibility(View.VISIBLE);
				holder.getView(R.id.shopping_cart_goods_devider).setVisibility(View.GONE);

			} else {
				top_devider.setVisibility(View.GONE);
				holder.getView(R.id.shopping_cart_goods_devider).setVisibility(View.VISIBLE);
			}

			boolean isShowMaskRl = true;
			if (itemData.isGroup()) {
				if (isPosStart) {
					ShoppingCartCompoent compoent = itemData.getCompoent();
					group_view.setVisibility(View.VISIBLE);
					MyCheckBox group_check = (MyCheckBox) holder.getView(R.id.shopping_cart_group_checkbox);
					View group_num_view = holder.getView(R.id.shopping_cart_group_num);
					View group_delete_view = holder.getView(R.id.shopping_cart_group_delete);
					View group_folder_view = holder.getView(R.id.shopping_cart_folder);

					// For compoent type 2 with isSeparet 2 the header shows the single price
					// reduction; otherwise it shows the promotion description.
					if (compoent.getCompoentType() == 2 && compoent.getIsSeparet() == 2){
						holder.setText(R.id.shopping_cart_shop_name, new StringBuilder(getString(R.string.group_single_price))
						.append(CommonUtils.getPriceFormat(compoent.getSingleDerate())).toString());
					} else {
						holder.setText(R.id.shopping_cart_shop_name, compoent.getPmtDesc());
					}

					// 只有可用的显示checkbox
					if (itemData.isInvalid()) {
						// The tag carries the row to onClick; rows whose isInvalid() is false get
						// no checkbox here, and their group count buttons are disabled below.
						group_check.setIsChecked(compoent.isSelected());
						group_check.setVisibility(View.VISIBLE);
						group_check.setTag(itemData);
						group_check.setOnClickListener(this);
					} else {
						group_check.setVisibility(View.GONE);
					}
					// With isSeparet 2 the group's quantity and delete live in this header, and
					// the member rows hide their own controls further down; otherwise the header
					// shows a folder link to the promotion page instead.
					if (compoent.getIsSeparet() == 2) {
						group_num_view.setVisibility(View.VISIBLE);
						group_delete_view.setVisibility(View.VISIBLE);
						group_folder_view.setVisibility(View.GONE);
						holder.setText(R.id.shopping_cart_group_num_text, new StringBuilder().append(compoent.getCompoentCount()).toString());
						View reduce_num = holder.getView(R.id.shopping_cart_group_reduce_num);
						View add_num = holder.getView(R.id.shopping_cart_group_add_num);
						if (itemData.isInvalid()) {
							reduce_num.setEnabled(true);
							reduce_num.setTag(itemData);
							reduce_num.setOnClickListener(this);
							add_num.setEnabled(true);
							add_num.setTag(itemData);
							add_num.setOnClickListener(this);
						} else {
							reduce_num.setEnabled(false);
							add_num.setEnabled(false);
						}
						View delete = holder.getView(R.id.shopping_cart_group_delete);
						delete.setTag(itemData);
						delete.setOnClickListener(this);
					} else {
						group_num_view.setVisibility(View.GONE);
						group_delete_view.setVisibility(View.GONE);
						group_folder_view.setVisibility(View.VISIBLE);
						if (itemData.isInvalid()) {
							// This tag is what lets onClick open GoodsPromotion; onClick ignores
							// views without a tag.
							group_view.setTag(itemData);
						}
					}
				} else {
					// Middle and end rows of a group get no mask, so a group shows the mask once,
					// on its start row.
					isShowMaskRl = false;
				}
				if (isPosEnd) {
					count_view.setVisibility(View.VISIBLE);
					count_view.setOnClickListener(this);
					holder.setText(R.id.shopping_cart_discount_price, new StringBuilder(getString(R.string.group_discount_price)).append(CommonUtils.getPriceFormat(itemData.getGroupDiscountPrice())).toString());
					holder.setText(R.id.shopping_cart_discount_count, new StringBuilder(getString(R.string.group_discount_num)).append(CommonUtils.getPriceFormat(itemData.getGroupPmtPrice())).toString());

				}
			}

			// 设置商品背景效果
			if (itemData.isInvalid()) {
				holder.getView(R.id.shopping_cart_view).setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				holder.getView(R.id.shopping_cart_view).setBackgroundColor(Color.parseColor("#f8f8f8"));
			}
			ImageView mask = (ImageView) holder.getView(R.id.shopping_cart_mask_img);
			if (!itemData.isInvalid() && isShowMaskRl) {
				mask.setVisibility(View.VISIBLE);

				// Picks a sold-out or out-of-stock image by invalid status, and a general
				// unavailable image for any other status.
				int invalidStatus = itemData.getInvalidStatus();
				switch (invalidStatus) {
					case INVALID_STATUS_OFFLINE://已下线
						mask.setImageResource(R.drawable.cart_img_soldout);
						break;
					case INVALID_STATUS_NOSTOCK://无库存
						mask.setImageResource(R.drawable.cart_img_stockout);
						break;
					default:
						mask.setImageResource(R.drawable.ic_unabled_shopping_cart);
						break;
				}

				// On a group's start row the mask is moved 20dp down, below the group header.
				if (isPosStart && itemData.isGroup()) {
					mask.setPadding(0, CommonUtils.dip2px(context, 20f), 0, 0);
				} else {
					mask.setPadding(0, 0, 0, 0);
				}
			} else {
				mask.setVisibility(View.GONE);
			}

			LinearLayout ll_check_box_layout = (LinearLayout) holder.getView(R.id.ll_shopping_cart_listitem_checkbox);
			MyCheckBox check_box = (MyCheckBox) holder.getView(R.id.shopping_cart_listitem_checkbox);
			View num_view = holder.getView(R.id.view_num);
			View bt_delete = holder.getView(R.id.shopping_cart_delete);
			// isSeparet 2 rows are controlled through the group header, so their own delete,
			// checkbox and quantity are hidden.
			if (itemData.getIsSeparet() == 2) {
				bt_delete.setVisibility(View.GONE);
				check_box.setVisibility(View.GONE);
				num_view.setVisibility(View.GONE);
			} else {
				bt_delete.setVisibility(View.VISIBLE);
				num_view.setVisibility(View.VISIBLE);
				bt_delete.setTag(itemData);
				bt_delete.setOnClickListener(this);
				View add_num = holder.getView(R.id.bt_add_num);
				View reduce_num = holder.getView(R.id.bt_reduce_num);

				//无库存的商品的选择按钮不显示
				if (!itemData.isInvalid() || itemData.getInvalidStatus() == INVALID_STATUS_NOSTOCK) {
					// Rows whose isInvalid() is false also lose the checkbox, and in both cases
					// the quantity buttons are disabled.
					check_box.setVisibility(View.GONE);
					add_num.setEnabled(false);
					reduce_num.setEnabled(false);
				} else {
					check_box.setVisibility(View.VISIBLE);
					check_box.setTag(itemData);
					check_box.setOnClickListener(this);
					ll_check_box_layout.setOnClickListener(this);
					check_box.setIsChecked(itemData.isSelected());

					add_num.setEnabled(true);
					add_num.setTag(itemData);
					add_num.setOnClickListener(this);
					reduce_num.setEnabled(true);
					reduce_num.setTag(itemData);
					reduce_num.setOnClickListener(this);
				}
			}

			if (!TextUtils.isEmpty(itemData.getItemName())) {
				holder.setText(R.id.shopping_cart_list_goodsname, CommonUtils.getFormatEnglish(itemData.getItemName()));
			}
			holder.setText(R.id.shopping_cart_goods_price, CommonUtils.getPriceFormat(itemData.getPmtPrice()));
			holder.setImageByUrl(R.id.shopping_cart_goods_img, itemData.getItemPic(), ImageOptionsConfiger.imgOptionsMiddle);
			CommonUtils.setOriginalPrice((TextView) holder.getView(R.id.shopping_cart_goods_price_del), itemData.getPrice(), itemData.getPmtPrice(), true);

			// These rows show their count in the attribute text because their quantity control is
			// hidden; the spec and its comma are added only when the formatted spec is non-empty.
			if (itemData.getIsSeparet() == 2) {
				StringBuilder str = new StringBuilder();
				if (!TextUtils.isEmpty(CommonUtils.getFormatSKUStr(itemData.getSpec()))) {
					str.append(new StringBuilder(CommonUtils.getFormatSKUStr(itemData.getSpec())).append("，").toString());
				}
				str.append(new StringBuilder().append(itemData.getCompoentCount()).append("件").toString());
				holder.setText(R.id.shopping_cart_list_goodsattr, str.toString());
			} else {
				holder.setText(R.id.shopping_cart_list_goodsattr, CommonUtils.getFormatSKUStr(itemData.getSpec()));
			}

			holder.setText(R.id.tv_sel_num, new StringBuilder().append(itemData.getCompoentCount()).toString());

			// The reduce button uses its pressed look at a count of 1 or less, matching onClick,
			// which ignores a decrease there.
			ImageView iv = (ImageView) holder.getView(R.id.bt_reduce_num);
			if (itemData.getCompoentCount() > 1) {
				iv.setImageResource(R.drawable.bt_reduce_num);
			} else {
				iv.setImageResource(R.drawable.bt_reduce_num_pressed);
			}
			//粉丝折扣
			TextView tv_fans = (TextView)holder.getView(R.id.shopping_cart_fans);
			// The fan discount line appears only when vipDesc is non-empty.
			if(!TextUtils.isEmpty(itemData.getVipDesc())) {
				tv_fans.setVisibility(View.VISIBLE);
				tv_fans.setText(String.format(getString(R.string.fans_disc_cart), itemData.getVipDesc()));
			}else {
				tv_fans.setVisibility(View.GONE);
			}
		}

		/**
		 * Only tagged views act, since the tag supplies the row. delFlag is reset to -1 on each
		 * click and set to 1 or 2 only by the delete buttons, which ask for confirmation first;
		 * the other cases call changeNum at once.
		 */
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				final ShoppingCartItem itemData = (ShoppingCartItem) v.getTag();
				delFlag = -1;
				switch (v.getId()) {
				case R.id.shopping_cart_shop_view:
					// Opens the promotion page for the group's compoent, passing its promotion
					// type and reservedNo with the current areaId.
					startActivity(new Intent(context, GoodsPromotion.class)
							.putExtra("proType", itemData.getCompoent().getPmtType())
							.putExtra("reservedNo", itemData.getCompoent().getReservedNo())
							.putExtra("areaId", areaId));
					break;
				case R.id.shopping_cart_listitem_checkbox:
					if (itemData.isSelected()) {
						changeFlag = CHECK_FLAG_CANCEL;
					} else {
						changeFlag = CHECK_FLAG_SEL;
					}
					changeNum(itemData, false);
					break;
				case R.id.shopping_cart_group_checkbox:
					if (itemData.getCompoent().isSelected()) {
						changeFlag = CHECK_FLAG_CANCEL;
					} else {
						changeFlag = CHECK_FLAG_SEL;
					}
					changeNum(itemData, true);
					break;

				case R.id.shopping_cart_group_reduce_num:
					// The quantity never drops below 1: at 1 the click sends nothing. Example:
					// count 3 gives changeFlag 2.
					int count = itemData.getCompoent().getCompoentCount();
					if (count > 1) {
						// The new quantity itself is stored in changeFlag; changeNum reads the
						// old quantity from the item.
						changeFlag = count - 1;
						changeNum(itemData, true);
						MobclickAgent.onEvent(context, "ShoppingCart_Reduce");
					}
					break;
				case R.id.shopping_cart_group_add_num:
					// Example: a group count of 5 sends newCount 6 with oldCount 5.
					changeFlag = itemData.getCompoent().getCompoentCount() + 1;
					changeNum(itemData, true);
					MobclickAgent.onEvent(context, "ShoppingCart_Add");
					break;

				case R.id.shopping_cart_group_delete:
					delFlag = 1;

					break;
				case R.id.bt_reduce_num:
					int quantity = itemData.getCompoentCount();
					if (quantity > 1) {
						changeFlag = quantity - 1;
						changeNum(itemData, false);
						MobclickAgent.onEvent(context, "ShoppingCart_Reduce");
					}
					break;
				case R.id.bt_add_num:
					changeFlag = itemData.getCompoentCount() + 1;
					changeNum(itemData, false);
					MobclickAgent.onEvent(context, "ShoppingCart_Add");
					break;
					// 普通点击更改勾选事件
				case R.id.ll_shopping_cart_listitem_checkbox:
					if (itemData.isSelected()) {
						changeFlag = CHECK_FLAG_CANCEL;
					} else {
						changeFlag = CHECK_FLAG_SEL;
					}
					changeNum(itemData, false);
					break;
				case R.id.shopping_cart_delete:
					delFlag = 2;
					break;
				default:
					break;
				}
				
				// On OK the flag becomes CHANGE_FLAG_DELETE, and delFlag 1 makes changeNum use the
				// group compoent's id and type; any other choice sends nothing.
				if (delFlag > 0) {
					new YesOrNoDialog(context, new YesOrNoDialogEntity(getString(R.string.alert_del_confirm), getString(R.string.cancel), getString(R.string.ok)), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

						@Override
						public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
							switch (yesOrNoType) {
							case BtnOk:
								changeFlag = CHANGE_FLAG_DELETE;
								changeNum(itemData, delFlag == 1);
								break;

							default:
								break;
							}
						}
					}).show();
				}
			}

		}

	}
	/**
	 * Response bean for the banner request; BeanRequest fills desc, which onResponseSuccess shows
	 * in the expandable text.
	 */
	public class Declare {
		private String desc;

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
	
	/**
	 * Acts only while attached. Login reloads memberId from SharedPreference before reloading the
	 * cart; logout clears memberId and the static cartId, so the reload sends an empty cart id and
	 * the next success stores the id the server returns.
	 */
	@Subscribe
	public void onEventAuthenticateMessageEvent(AuthenticateMessageEvent messageEvent) {
		if (isAdded()) {
			switch (messageEvent.type) {
				case Login:
					memberId = SharedPreference.getString(context, "memberId");
					reQueryHttp();
					break;
				
				case Logout:
					memberId = "";
					cartId = "";
					reQueryHttp();
					break;
				
				default:
					break;
			}
		}
	}
}
