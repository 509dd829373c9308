/*
 * Shows the top page of a goods detail screen and keeps it in step with the hosting
 * GoodsDetailsActivity. initData reads the entry code (inlet) and GoodsInlet from the activity
 * intent and picks a delivery location, either a stored address or an AMap fix. reQueryHttp then
 * requests the goods details, and every response returns through onResponseSuccess or
 * onResponseFailure, keyed by request id. The detail success stores the goods in
 * detailActivity.goodsDeatils, which every set* method and follow-up request reads afterwards,
 * then starts the promotion, evaluation and guess-like requests and fills each section. Inlet 2 is
 * a madou-priced mode with a Timer-driven countdown that enables or disables the buy button; other
 * inlets show prices, collection and coupons.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsCombine;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.GoodsPromotion;
import cn.valnovia.mamhao.activity.GoodsTagDialog;
import cn.valnovia.mamhao.activity.MHMemberCenterActiity;
import cn.valnovia.mamhao.activity.QualityPics;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.activity.SwitchAddressActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.GoodsEvalutionAdapter;
import cn.valnovia.mamhao.adapter.ViewPagerAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.db.SPDAO;
import cn.valnovia.mamhao.dialog.CouponsListDialog;
import cn.valnovia.mamhao.dialog.SelectPopWindows;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.DetailAreaChange;
import cn.valnovia.mamhao.domain.EvalutionList;
import cn.valnovia.mamhao.domain.GoodsDeatil;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.GoodsTag;
import cn.valnovia.mamhao.domain.GuessLikeGoods;
import cn.valnovia.mamhao.domain.MadouList;
import cn.valnovia.mamhao.domain.PromotionGoods;
import cn.valnovia.mamhao.domain.PromotionList;
import cn.valnovia.mamhao.domain.ShopInfo;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.message.AuthenticateMessageEvent;
import cn.valnovia.mamhao.fragment.coupons.domain.GoodsCoupons;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DistanceUtils;
import cn.valnovia.mamhao.utils.LocationListener;
import cn.valnovia.mamhao.utils.LocationUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.SwithAddressPopupwind;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;
import cn.valnovia.mamhao.widget.HorizontalListView;
import cn.valnovia.mamhao.widget.PullLoadViewPager;

import com.amap.api.location.AMapLocation;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the address popup callback, so mDialogAddres calls switchAddress when the user picks
 * a new address, and the whole detail request runs again.
 */
public class GoodsDetailFragment extends BaseFragment implements SwithAddressPopupwind.ShitchAddressCallBack {

	/**
	 * Current collection state. Only handleCollection flips it after a successful toggle;
	 * initCollections seeds it from local storage for guests or from the server flag for members.
	 */
	private boolean		is_collected;				// 是否已收藏
	private boolean		isPlatformUnfold;			// 妈妈客有话说是否展开
	/**
	 * True while counting down to the start of a madou sale; the tick that reaches 1 in this phase
	 * switches to the sale-end countdown.
	 */
	private boolean		preCount;					// 倒计时阶段
	/**
	 * Set by setFans. When it is true, a countdown tick that reaches 1 stops the timer instead of
	 * switching phase or marking the sale ended.
	 */
	private boolean		countFlagFans;
	/**
	 * Starts true so the buy button can be enabled at the end of the pre-count before any balance
	 * is known; setPriceAndTitle and the madou response rewrite it by comparing getmBeanPay with
	 * the balance.
	 */
	private boolean		hasEnoughMadou	= true;

	// 请求id
	private final int	QUERCOUPONSLIST	= 192;				// 商品详情页面获取优惠券列表
	/**
	 * Request ids that onResponseSuccess and onResponseFailure switch on, so all ids, including
	 * QUERCOUPONSLIST, must stay distinct. REQUEST_GOODS_EVALUTION is passed to the activity's
	 * evaluation request so that its answer comes back here under this id.
	 */
	private final int	REQUEST_GOODS_DETAILS			= 0;
	private final int	REQUEST_COLLECT_GOODS			= 2;
	private final int	REQUEST_CANCEL_COLLECT_GOODS	= 3;
	private final int	REQUEST_CHANGE_ADDR				= 4;
	private final int	REQUEST_PROMOTION_INFO			= 5;
	private final int	REQUEST_GOODS_EVALUTION			= 6;
	private final int	REQUEST_GUESS_LIKE				= 7;
	private final int	REQUEST_USER_MADOU				= 8;

	// 促销跳转类型
	private final int	LINK_TYPE_REDUCE				= 1;// 满减页面
	/**
	 * Compared with PromotionData.getLinkType in the promotion click handler; any other link type
	 * makes a click do nothing.
	 */
	private final int	LINK_TYPE_COMBINE				= 2;// 组合页面

	/**
	 * Held in a field because the tag grid's click listener reads it at click time and passes the
	 * list from the latest setSendService call to GoodsTagDialog.
	 */
	private List<GoodsTag>	goodsTags;

	/**
	 * Area and coordinates come from a stored address, a location fix or switchAddress. They are
	 * sent in the detail jsonTerm and the promotion request, and lng and lat are parsed for the
	 * shop distance; all stay null until one of these sources sets them.
	 */
	public String			areaId;

	public String			lng;						// 经度
	public String			lat;						// 纬度
	/**
	 * Entry code read from the intent extra "inlet", default 0. In this class 2 selects madou
	 * mode, 7 selects the barcode lookup in getGoodJsonTerm, 1 is sent as isBindShop, and
	 * guess-like items open new details with 5.
	 */
	public int				inlet;						// 商详入口
	/**
	 * Public flag. When it is set, the next onResume clears it and reloads the madou balance, but
	 * only for a logged-in member.
	 */
	public boolean			refreshData;

	/**
	 * Both countdowns are in seconds from the time setCountDownTime ran, so they can be zero or
	 * negative once a time has passed.
	 */
	private int				startCountTime;				// 预热倒计时
	private int				endCountTime;				// 正式倒计时
	/**
	 * One dot view per top image, built once by initHotShopDot; updataDot swaps the black dot
	 * between entries.
	 */
	private View[]			dots;
	/**
	 * Created by the activity on the first setFans call and reused after that; hidden again when a
	 * reload brings no fans text.
	 */
	private View			fans_view;
	/**
	 * Inflated from its ViewStub on the first setNearByShopInfo call; later reloads only toggle
	 * its visibility.
	 */
	private View			shopView;
	private GoodsInlet				goodsInlet;
	private GoodsDetailsActivity	detailActivity;
	private RelativeLayout			rela_coupons;
	private TextView				goods_details_coupons_content;
	private View					rootview;
	/**
	 * Seconds currently shown by the countdown, decremented by each timer tick on the UI thread.
	 */
	private int						countTime;
	/**
	 * At most one Timer exists at a time: startCountDown cancels the previous one first, and
	 * stopTimer cancels it and clears the field.
	 */
	private Timer					timeThread;
	private SelectPopWindows		mDialogAddres;
	/**
	 * Created on the first non-empty coupon response and given fresh vouchers on later ones, so
	 * repeated coupon queries reuse one dialog.
	 */
	private CouponsListDialog mDialog;

	/**
	 * Index of the dot that is black now. It starts at 0 to match initHotShopDot(0, ...) and is
	 * updated by updataDot.
	 */
	private int			lastPos;

	private TextView	tv_count_down, tv_platform_text, tv_count_down_remain, tv_goods_original_price,
			tv_goods_price, tv_goods_sale, tv_goods_subname, tv_goods_name, tv_goods_buy_get_madou,
			tv_after_sale_service, tv_pull_load;
	private TextView	tv_collect_goods, tv_goods_madou_price,
			tv_madou_original_price, tv_send_fee, tv_receive_time, tv_madou_float;
	private ImageView	iv_collect_goods;
	private View		goods_sale_devider, iv_direct_reduce, view_send_fee;
	private GridView	gridview_goods_tag;
	private PullLoadViewPager vp_top_img;

	/**
	 * The local rootview shadows the field of the same name. The field keeps the inner container
	 * with id rootview, which stays GONE until the detail request answers, with either success or
	 * failure.
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View rootview = inflater.inflate(R.layout.goods_details_fragment, container, false);
		tv_pull_load = (TextView) rootview.findViewById(R.id.tv_pull_load);
		rela_coupons = (RelativeLayout) rootview.findViewById(R.id.rela_coupons);
		goods_details_coupons_content = (TextView) rootview
				.findViewById(R.id.goods_details_coupons_content);
		this.rootview = rootview.findViewById(R.id.rootview);
		this.rootview.setVisibility(View.GONE);
		return rootview;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
		mDialogAddres = new SelectPopWindows(baseActivity);
		mDialogAddres.setShitchAddressCallBack(this);
		detailActivity = (GoodsDetailsActivity) getActivity();
		Intent intent = baseActivity.getIntent();
		// Both extras are required: goodsInlet is dereferenced right away for the coupon query and
		// later in getGoodJsonTerm, so a missing extra throws.
		inlet = intent.getIntExtra("inlet", 0);
		goodsInlet = intent.getParcelableExtra("goodsInlet");

		// Coupons are not queried in madou mode, so rela_coupons keeps its layout state there.
		if (inlet != 2) {
			queryCouponsLists(goodsInlet.getTemplateId());
		}

		//优先应用本地地址，如果本地没有地址就使用高德定位
		DeliveryAddr deliveryAddr = ViewFindUtils.getLoactionBeans(baseActivity);
		// A stored address is used at once. Otherwise AMap location starts, and its listener sets
		// the area and requests the details again on each fix it accepts.
		if (deliveryAddr!=null){
			mDialogAddres.setmLocationAddr(deliveryAddr);
			areaId = deliveryAddr.getAreaId();
			lng = deliveryAddr.getLng();
			lat = deliveryAddr.getLat();
			setReceiveArea(deliveryAddr.getGpsAddr());
		}else {
			new LocationUtil(baseActivity, new LocationListener() {
				@Override
				public void onLocationChanged(AMapLocation loc) {
					// Only fixes with error code 0 are used; any other fix is ignored and the page
					// keeps whatever the first request returned.
					if (loc != null && loc.getAMapException().getErrorCode() == 0) {
						// An "lbs" fix fills a full DeliveryAddr to take area and coordinates
						// from. Any other provider leaves area and coordinates as they were and
						// shows the no-address text before requesting again.
						if("lbs".equals(loc.getProvider())){
							DeliveryAddr mLocationAddr=new DeliveryAddr();
							mLocationAddr.setAddrDetail(loc.getAddress());
							mLocationAddr.setLat(loc.getLatitude()+"");
							mLocationAddr.setLng(loc.getLongitude()+"");
							mLocationAddr.setAreaId(loc.getAdCode());
							mLocationAddr.setProvince(loc.getProvince());
							mLocationAddr.setCity(loc.getCity());
							mLocationAddr.setArea(loc.getDistrict());
							mLocationAddr.setGpsAddr(loc.getStreet() + loc.getPoiName());
							mLocationAddr.setMinUnitAddress(loc.getRoad());
							setReceiveArea(mLocationAddr.getGpsAddr());
							areaId = mLocationAddr.getAreaId();
							lng = mLocationAddr.getLng();
							lat = mLocationAddr.getLat();
							baseActivity.showProgressBar(GoodsDetailFragment.this);
							reQueryHttp();
						}else{
							baseActivity.showProgressBar(GoodsDetailFragment.this);
							setReceiveArea(null);
							reQueryHttp();
						}
					}
				}
			}).startLocation(-1L);

		}
		// Runs right away whichever branch was taken. On the location path the first detail
		// request therefore goes out with null area and coordinates, and the listener sends a
		// second one after a fix.
		reQueryHttp();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refreshData) {
			refreshData = false;
			if (!TextUtils.isEmpty(memberId)) {
				requestMadou();
			}
		}
	}

	@Override
	protected void reQueryHttp() {
		BeanRequest<GoodsDeatil, DefaultMamahaoServerError> req = new BeanRequest<GoodsDeatil, DefaultMamahaoServerError>(
				context, Constant.URL_GOODS_DETAIL, this, GoodsDeatil.class);
		req.setParam("inlet", inlet + "");
		req.setParam("jsonTerm", getGoodJsonTerm());

		baseActivity.addRequestQueue(req, REQUEST_GOODS_DETAILS,
				new ReqTag.Builder().handleNetworkError(true));
	}

	/**
	 * Logged-in path only. The endpoint is chosen from the current is_collected, and the flag is
	 * not changed here; handleCollection flips it only on success, and a failure leaves it as it
	 * was with a toast. The add call sends the template id as collectItemId, the cancel call as
	 * templateId.
	 */
	private void requestCollection() {
		baseActivity.showProgressBar(this);
		if(!is_collected){
			JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
					context, Constant.URL_GOODS_ADD_COLLECT, this);
			req.setParam("collectType", "1");
			req.setParam("collectItemId", detailActivity.goodsDeatils.getTemplateId());
			baseActivity.addRequestQueue(req, REQUEST_COLLECT_GOODS);
		}else{
			JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
					context, Constant.CANCEL_COLLECT, this);
			req.setParam("collectType", "1");
			req.setParam("templateId", detailActivity.goodsDeatils.getTemplateId());
			baseActivity.addRequestQueue(req, REQUEST_CANCEL_COLLECT_GOODS);
		}
		
	}

	/** 促销信息 */
	private void requestPromotion() {
		// Must run after goodsDeatils is stored, since it reads template and shop ids from it.
		// areaId may still be null when no location was found.
		BeanRequest<PromotionList, DefaultMamahaoServerError> req = new BeanRequest<PromotionList, DefaultMamahaoServerError>(
				context, Constant.URL_PROMOTION_LISTS, this, PromotionList.class);
		req.setParam("templateId", detailActivity.goodsDeatils.getTemplateId());
		req.setParam("areaId", areaId);
		req.setParam("shopId", detailActivity.goodsDeatils.getShopId());
		baseActivity.addRequestQueue(req, REQUEST_PROMOTION_INFO);
	}

	/** 猜你喜欢数据 */
	private void requestGuessLikeData() {
		// The third-level type id comes from the intent extra "goodsTypeId", not from the goods
		// details.
		ListRequest<GuessLikeGoods, DefaultMamahaoServerError> req = new ListRequest<GuessLikeGoods, DefaultMamahaoServerError>(
				context, Constant.URL_GOODS_GUESS_LIKE, this, GuessLikeGoods.class);
		req.setParam("templateId", detailActivity.goodsDeatils.getTemplateId());
		req.setParam("typeThirdId", detailActivity.getIntent().getStringExtra("goodsTypeId"));
		baseActivity.addRequestQueue(req, REQUEST_GUESS_LIKE);
	}

	/**
	 * Asks for the shop, tags and delivery time of the current item in another area. The
	 * REQUEST_CHANGE_ADDR response merges these three fields into goodsDeatils and refreshes only
	 * the delivery section.
	 */
	private void requestChangeAddr(DeliveryAddr deliveryAddr) {
		baseActivity.showProgressBar(this);
		System.out.println("requestChangeAddrrequestChangeAddrrequestChangeAddrrequestChangeAddrrequestChangeAddr");
		BeanRequest<DetailAreaChange, DefaultMamahaoServerError> req = new BeanRequest<DetailAreaChange, DefaultMamahaoServerError>(
				context, Constant.URL_GOODS_DETAIL_CHANGE_AREA, this, DetailAreaChange.class);
		req.setParam("itemId", detailActivity.goodsDeatils.getItemId());
		req.setParam("areaId", deliveryAddr.getAreaId());
		req.setParam("lng", deliveryAddr.getLng());
		req.setParam("lat", deliveryAddr.getLat());
		baseActivity.addRequestQueue(req, REQUEST_CHANGE_ADDR);
	}
	/**
	 * 获取优惠券列表
	 * */
	private void queryCouponsLists(String templateId) {
		BeanRequest<GoodsCoupons, DefaultMamahaoServerError> req = new BeanRequest<GoodsCoupons, DefaultMamahaoServerError>(
				baseActivity, Constant.QYERY_GOODSCOUPONS_LIST, this, GoodsCoupons.class);
		req.setParam("templateId", templateId);
		baseActivity.addRequestQueue(req, QUERCOUPONSLIST);
	}

	/**
	 * Only the balance count of MadouList is read in the response, so a single row of the first
	 * page is requested.
	 */
	private void requestMadou() {
		baseActivity.showProgressBar(this);
		BeanRequest<MadouList, DefaultMamahaoServerError> req = new BeanRequest<MadouList, DefaultMamahaoServerError>(
				context, Constant.QYERY_MBEAN_LIST, this, MadouList.class);
		req.setParam("page", "1");
		req.setParam("pageSize", "1");
		baseActivity.addRequestQueue(req, REQUEST_USER_MADOU);
	}

	/**
	 * Only madou mode (inlet 2) sets the countdowns. Without a buy begin time the seconds come
	 * straight from the intent extras startTime and endTime, default 0. Otherwise begin and end
	 * are parsed with Long.decode as epoch milliseconds, so both must be numeric or a
	 * NumberFormatException is thrown.
	 */
	private void setCountDownTime() {
		Intent intent = baseActivity.getIntent();
		inlet = intent.getIntExtra("inlet", 0);
		goodsInlet = intent.getParcelableExtra("goodsInlet");
		if (inlet == 2) {
			if (TextUtils.isEmpty(detailActivity.goodsDeatils.getBuyBeginTime())) {
				startCountTime = intent.getIntExtra("startTime", 0);
				endCountTime = intent.getIntExtra("endTime", 0);
			} else {
				long currentTime = System.currentTimeMillis();
				// Integer division truncates toward zero, for example a begin 90500 ms ahead gives
				// 90 seconds, and a begin 1500 ms in the past gives -1.
				int startTime = (int) ((Long.decode(detailActivity.goodsDeatils.getBuyBeginTime()) - currentTime) / 1000);
				int endTime = (int) ((Long.decode(detailActivity.goodsDeatils.getBuyEndTime()) - currentTime) / 1000);
				startCountTime = startTime;
				endCountTime = endTime;

			}
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case REQUEST_GOODS_DETAILS:
			// Shows the content and the activity's bottom bar, then stores the goods before any
			// other step, because every set* method and follow-up request below reads
			// detailActivity.goodsDeatils.
			rootview.setVisibility(View.VISIBLE);
			detailActivity.findViewById(R.id.view_detail_bottom).setVisibility(View.VISIBLE);
			detailActivity.goodsDeatils = (GoodsDeatil) data;

			// Must come before setPriceAndTitle(true), which reads startCountTime and endCountTime
			// to choose the countdown phase.
			setCountDownTime();
			System.out.println(1);
			requestPromotion();
			System.out.println(2);
			// The evaluation request is built by the activity but answered here, with this
			// fragment as callback and REQUEST_GOODS_EVALUTION as id.
			detailActivity.requestEvalutionData(1, 2, REQUEST_GOODS_EVALUTION, this);
			System.out.println(3);
			requestGuessLikeData();
			System.out.println(4);
			setTopImgs();
			System.out.println(5);
			setPriceAndTitle(true);
			System.out.println(6);
			// The fans banner needs a Vip object with either description non-empty; otherwise a
			// banner from an earlier load is hidden, for example after an address change reloads
			// the goods.
			if(detailActivity.goodsDeatils.getVipDesc()!=null&&(!TextUtils.isEmpty(detailActivity.goodsDeatils.getVipDesc().getDes()
				)||!TextUtils.isEmpty(detailActivity.goodsDeatils.getVipDesc().getMbeanDes()))){
				setFans(detailActivity.goodsDeatils.getVipDesc());
			}else if(fans_view!=null){
										fans_view.setVisibility(View.GONE);
									}
			System.out.println(7);
			setSendService(true);
			System.out.println(8);
			initCollections();
			System.out.println(9);
			setPlatform();
			System.out.println(10);
			setQuality();
			// The nearby shop section needs a non-empty shopId, and a section left from an earlier
			// load is hidden when the new goods have none.
			if(detailActivity.goodsDeatils.getShopInfo()!=null&&!TextUtils.isEmpty(detailActivity.goodsDeatils.getShopInfo().getShopId())){
				setNearByShopInfo(detailActivity.goodsDeatils.getShopInfo());
			}else if(shopView!=null){
				shopView.setVisibility(View.GONE);
			}
			System.out.println(11);
			
			// 判断库存

			if (!detailActivity.goodsDeatils.isInStock()) {
				detailActivity.bt_join_cart.setTextColor(Color.WHITE);
				detailActivity.bt_join_cart.setText(getString(R.string.out_of_stock));
				detailActivity.bt_join_cart.setEnabled(false);
				detailActivity.bt_join_cart.setBackgroundResource(R.drawable.bt_unable_login);
				detailActivity.bt_buy_now.setVisibility(View.GONE);
			} else {
				if (!detailActivity.goodsDeatils.isViewCart()) {
					detailActivity.bt_join_cart.setVisibility(View.GONE);
				} else {
					detailActivity.bt_join_cart.setVisibility(View.VISIBLE);
					detailActivity.bt_join_cart.setTextColor(getResources().getColor(R.color.C6));
					detailActivity.bt_join_cart.setText(getString(R.string.join_to_car));
					detailActivity.bt_join_cart.setEnabled(true);
					detailActivity.bt_join_cart.setBackgroundResource(R.drawable.bt_white_6);
				}

				if (!detailActivity.goodsDeatils.isViewDirect()) {
					detailActivity.bt_buy_now.setVisibility(View.GONE);
				} else {
					detailActivity.bt_buy_now.setVisibility(View.VISIBLE);
				}
			}
			System.out.println(12);
			break;
		// Both collect and cancel successes run the same toggle, since handleCollection just
		// inverts the current state.
		case REQUEST_COLLECT_GOODS:
			handleCollection();
			break;
		case REQUEST_CANCEL_COLLECT_GOODS:
			handleCollection();
			break;
		case REQUEST_CHANGE_ADDR:
			// Merges only shop, tags and delivery time into the stored goods, then refreshes the
			// delivery section without looking up its views again.
			DetailAreaChange area = (DetailAreaChange) data;
			detailActivity.goodsDeatils.setShop(area.getShop());
			detailActivity.goodsDeatils.setGoodsTag(area.getGoodsTag());
			detailActivity.goodsDeatils.setDeliveryTime(area.getDeliveryTime());
			setSendService(false);
			break;
		case REQUEST_PROMOTION_INFO:
			setPromotion((PromotionList) data);
			break;
		case REQUEST_GOODS_EVALUTION:
			setEvalution((EvalutionList) data);
			break;
		case REQUEST_GUESS_LIKE:
			// An empty list hides the guess-like section, as a failed request does.
			if (((List<GuessLikeGoods>) data).size() > 0) {
				setGuessLike((List<GuessLikeGoods>) data);
			} else {
				findView(R.id.view_goods_guess_like).setVisibility(View.GONE);
			}
			break;
		case REQUEST_USER_MADOU:
			// Stores the balance, redraws price and stock without starting a countdown, then
			// compares cost with balance. For example, a cost of 500 with 300 beans disables
			// buy-now with the not-enough text; equal values count as enough.
			int mBean = ((MadouList) data).getMbeanCount();
			detailActivity.goodsDeatils.setmBean(mBean);
			setPriceAndTitle(false);
			if (detailActivity.goodsDeatils.getmBeanPay() > mBean) {
				hasEnoughMadou = false;
				setEnableAndFloat(false, getString(R.string.madou_not_enough));
			} else {
				hasEnoughMadou = true;
			}
			break;
		case QUERCOUPONSLIST:
			GoodsCoupons beans=(GoodsCoupons)data;
			// The first voucher's text summarises the list. The row's click goes to processClick,
			// which opens the dialog built here; a null or empty list hides the row.
			if(beans!=null&&beans.vouchers!=null&&beans.vouchers.size()>0){
				if(mDialog==null){
					mDialog = new CouponsListDialog(detailActivity, beans.vouchers);
				}else{
					mDialog.setDatas(beans.vouchers);
				}
				rela_coupons.setVisibility(View.VISIBLE);
				goods_details_coupons_content.setText(beans.vouchers.get(0).des);
				rela_coupons.setOnClickListener(this);
			}else{
				rela_coupons.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		// Only these ids get extra handling; failures of the promotion, evaluation, madou and
		// area-change requests leave their sections as they were.
		switch (tag.getReqId()) {
		case REQUEST_GOODS_DETAILS:
			// The container is shown even on failure, so the blank error page with the not-found
			// text replaces the spinner.
			rootview.setVisibility(View.VISIBLE);
			baseActivity.showBlankPage(this, R.drawable.img_error_page_box,
					getString(R.string.not_find_goods), null, -1);
			break;
		case REQUEST_COLLECT_GOODS:
			baseActivity.showToast(getString(R.string.add_collect_fail));
			break;
		case REQUEST_GUESS_LIKE:
			findView(R.id.view_goods_guess_like).setVisibility(View.GONE);
			break;
		case REQUEST_CANCEL_COLLECT_GOODS:
			baseActivity.showToast(getString(R.string.cancel_collect_fail));
			break;
		case QUERCOUPONSLIST:
			rela_coupons.setVisibility(View.GONE);
			break;
		}
	}

	/** 顶部轮播图 */
	private void setTopImgs() {
		// The cast requires getPic to return an ArrayList (or null), since the list is later
		// passed as it is and copied into the intent array.
		final ArrayList<String> topImgUrls = (ArrayList<String>) detailActivity.goodsDeatils.getPic();
		if (topImgUrls != null && topImgUrls.size() > 0) {
			// Pager, dot row and scroll listener are set up only on the first load; a reload from
			// an address change reuses them and only replaces the pages.
			if (vp_top_img == null) {
				vp_top_img = (PullLoadViewPager) rootView.findViewById(R.id.vp_top_img);
				findView(R.id.tv_top_current_img).setOnClickListener(this);
				initHotShopDot(0, topImgUrls.size());
				vp_top_img.setOnLoadListener(new PullLoadViewPager.OnPageScrollListener() {
					@Override
					public void onPageScrolled(int currentPage, float yPos, int xPos) {
					}

					@Override
					public void onPageSelected(int position) {
						updataDot(position);
					}

					@Override
					public void onScrollFinish() {
						// Pulling past the last page asks the activity for setCurrentPage(1, 0),
						// the same call as tapping the current-image label.
						detailActivity.setCurrentPage(1, 0);

					}
				});
			}
			ArrayList<View> topImgs = new ArrayList<>();
			for (final String url : topImgUrls) {
				ImageView iv = new ImageView(context);
				iv.setBackgroundColor(Color.WHITE);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Each image is asked for at screen width in both dimensions through the
				// compressed-URL helper.
				ImageCacheUtils.showImage(ImageOptionsConfiger.getCompressImgUrl(context, url,
						CommonUtils.getScreenSize(detailActivity)[0], CommonUtils.getScreenSize(detailActivity)[0], 100), iv,
						ImageOptionsConfiger.imgOptionsBig);
				topImgs.add(iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImagePagerActivity.class);
						String[] array = topImgUrls.toArray(new String[topImgUrls.size()]);
						intent.putExtra("image_urls", array);
						// indexOf finds the first match, so with duplicate URLs the viewer opens
						// at the first copy.
						intent.putExtra("image_index", topImgUrls.indexOf(url));
						startActivity(intent);
					}
				});
			}
			// The extra page after the images is the pull-to-load page, so the pager gets one page
			// more than there are images and dots.
			topImgs.add(View.inflate(context, R.layout.viewpager_pull_load_page,null));
			vp_top_img.setAdapter(new ViewPagerAdapter(topImgs));
			vp_top_img.setPullLoadAttr(topImgs.size(),CommonUtils.dip2px(context,70));
		} else {
			findView(R.id.top_view).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds size dots of 8dp with 4dp side margins and blackens the one at index % size. The
	 * caller passes a non-empty size, which avoids the modulo by zero; the dots are appended to
	 * the row without clearing it.
	 */
	private void initHotShopDot(int index, int size) {
		LinearLayout layout = (LinearLayout) findView(R.id.dot_views);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 8), CommonUtils.dip2px(context, 8));
		params.setMargins(CommonUtils.dip2px(context, 4), 0, CommonUtils.dip2px(context, 4), 0);
		dots = new View[size];
		for (int i = 0; i < size; i++) {
			View dot = new View(context);
			dot.setLayoutParams(params);
			dots[i] = dot;
			layout.addView(dot);
		}
		for (int i = 0; i < dots.length; i++) {
			if (i == (index % (dots.length))) {
				dots[i].setBackgroundResource(R.drawable.dot_black);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_white);
			}
		}
	}

	/**
	 * Whitens the dot at lastPos and blackens the one at index, so lastPos must always point at
	 * the current black dot.
	 */
	private void updataDot(int index) {
		dots[lastPos].setBackgroundResource(R.drawable.dot_white);
		dots[index].setBackgroundResource(R.drawable.dot_black);
		lastPos = index;
	}

	/** 设置标题和价格 */
	public void setPriceAndTitle(boolean isInit) {
		if(isInit){
			tv_goods_name = findTextView(R.id.tv_goods_name);
			tv_goods_subname = findTextView(R.id.tv_goods_subname);
			tv_goods_price = findTextView(R.id.tv_goods_price);
			tv_goods_buy_get_madou = findTextView(R.id.tv_goods_buy_get_madou);
			tv_goods_buy_get_madou.setOnClickListener(this);
		}
		
		String title = CommonUtils.getFormatEnglish(detailActivity.goodsDeatils.getTitle());
		// Shop type 2 puts the storage icon before the title; any other type gets the shop icon.
		tv_goods_name.setText(CommonUtils.getImgText(context, detailActivity.goodsDeatils.getShopType() == 2 ? R.drawable.ic_goods_details_storage : R.drawable.ic_goods_details_shop,
				title, title.length()));
		tv_goods_subname.setText(detailActivity.goodsDeatils.getSubtitle());
		if(inlet!=2){
			if(isInit){
				tv_goods_original_price = findTextView(R.id.tv_goods_original_price);
				iv_direct_reduce = findView(R.id.iv_direct_reduce);
				tv_goods_sale = findTextView(R.id.tv_goods_sale);
				goods_sale_devider = findView(R.id.goods_sale_devider);
				if (!TextUtils.isEmpty(detailActivity.goodsDeatils.getFormartTotalSale())) {
					tv_goods_sale.setText(String.format(context.getString(R.string.goods_sale), String.valueOf(detailActivity.goodsDeatils.getFormartTotalSale())));
				} else {
					tv_goods_sale.setVisibility(View.GONE);
				}
			}
			
			// The bold span in setTextBlod starts after this leading currency sign.
			setTextBlod("¥" + detailActivity.goodsDeatils.getPriceSection());
			// 设置原价
			if (TextUtils.isEmpty(detailActivity.goodsDeatils.getOriginalPriceSection())) {
				iv_direct_reduce.setVisibility(View.INVISIBLE);
				tv_goods_original_price.setVisibility(View.INVISIBLE);
			} else {
				iv_direct_reduce.setVisibility(View.VISIBLE);
				tv_goods_original_price.setVisibility(View.VISIBLE);
				tv_goods_original_price.setText("¥" + detailActivity.goodsDeatils.getOriginalPriceSection());
				tv_goods_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
	
			// The divider between sales and madou reward appears only when both are shown.
			if (!TextUtils.isEmpty(detailActivity.goodsDeatils.getFormartTotalSale()) && detailActivity.goodsDeatils.getGetmBean() > 0) {
				goods_sale_devider.setVisibility(View.VISIBLE);
			} else {
				goods_sale_devider.setVisibility(View.GONE);
			}
	
			if (detailActivity.goodsDeatils.getGetmBean() > 0) {
				tv_goods_buy_get_madou.setVisibility(View.VISIBLE);
				// Colours as many characters as the reward number has digits, starting at index 5.
				// For 12 beans that is 5 to 7, which lines up with the number when the "{}"
				// placeholder sits at index 5 of get_madou_num.
				setPartTextColor(tv_goods_buy_get_madou, getString(R.string.get_madou_num).replace("{}",
						String.valueOf(detailActivity.goodsDeatils.getGetmBean())), 5,
						String.valueOf(detailActivity.goodsDeatils.getGetmBean()).length() + 5, getResources().getColor(R.color.C21));
			} else {
				tv_goods_buy_get_madou.setVisibility(View.INVISIBLE);
			}
		}else{
			if(isInit){
				// In madou mode the reward label is hidden and tv_goods_price shows the bean cost
				// instead of money.
				tv_goods_buy_get_madou.setVisibility(View.GONE);
				tv_goods_madou_price = findTextView(R.id.tv_goods_madou_price);
				tv_madou_original_price = findTextView(R.id.tv_madou_original_price);
				tv_count_down_remain = findTextView(R.id.tv_count_down_remain);
				tv_count_down = findTextView(R.id.tv_count_down);
				tv_count_down.setVisibility(View.VISIBLE);
			}
			tv_goods_price.setText(String.valueOf(detailActivity.goodsDeatils.getmBeanPay()));
			// A price of 0 shows only the madou label; otherwise the madou-price label is followed
			// by the formatted money price.
			tv_goods_madou_price.setText(detailActivity.goodsDeatils.getPrice()==0?getString(R.string.madou):getString(R.string.madou_price)+CommonUtils.getPriceFormat(detailActivity.goodsDeatils.getPrice()));
			CommonUtils.setOriginalPrice(tv_madou_original_price,detailActivity.goodsDeatils.getOriginalPrice(),detailActivity.goodsDeatils.getPrice(),false);
			// Stock at or below 0 disables buying and skips the countdown and balance check.
			if(detailActivity.goodsDeatils.getStock()<=0){
				setEnableAndFloat(false, getString(R.string.madou_goods_null));
			}else{
				if(isInit){
					// A positive start countdown means the sale has not begun, so buy-now is
					// disabled until the pre-count ends. Otherwise the end countdown runs only
					// when more than 2 seconds remain; with 2 or fewer the end time is shown and
					// buying is disabled.
					if (startCountTime > 0) {
						preCount = true;
						countTime = startCountTime;
						tv_count_down.setText(CommonUtils.secToTime(countTime));
						startCountDown();
						setEnableAndFloat(false, getString(R.string.act_not_start));
					}else{
						preCount = false;
						countTime = endCountTime;
						if(countTime>2){
							tv_count_down.setText(CommonUtils.secToTime(countTime));
							startCountDown();
						}else{
							tv_count_down.setText(getString(R.string.end_at)+detailActivity.goodsDeatils.getActEndTime());
							setEnableAndFloat(false, getString(R.string.act_end));
						}
					}
				}
				// Guests get hasEnoughMadou false but no disabled button or float text; only a
				// logged-in member sees the not-enough state here.
				if (detailActivity.goodsDeatils.getmBeanPay() > detailActivity.goodsDeatils.getmBean()) {
					hasEnoughMadou = false;
					if(!TextUtils.isEmpty(memberId)){
						setEnableAndFloat(false, getString(R.string.madou_not_enough));
					}
				} else {
					hasEnoughMadou = true;
				}
				tv_count_down_remain.setText(String.format(getString(R.string.goods_remain_num), String.valueOf(detailActivity.goodsDeatils.getStock())));
			}
		}
		
	}
	/**
	 * 超级粉
	 * @param vip
	 */
	private void setFans(final GoodsDeatil.Vip vip){
		if (fans_view == null) {
			fans_view = detailActivity.showFansView();
		} else {
			fans_view.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(memberId)||!SharedPreference.getBoolean(context, "isVip")){
			//弹出提示框，确定或者取消
		fans_view.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View v) {
				new YesOrNoDialog(context, new 
				               YesOrNoDialogEntity(vip.getAlertDes(),
												   vip.getButton_cancel(),
												   vip.getButton_link()),
						new YesOrNoDialog.OnYesOrNoDialogClickListener() {
							@Override public void onYesOrNoDialogClick(
									YesOrNoDialog.YesOrNoType yesOrNoType) {
								switch (yesOrNoType) {
								case BtnOk:
									baseActivity.jumpToNextActivity(MHMemberCenterActiity.class, false);
									break;
				
								case BtnCancel:
									
									break;
								}
								}
							}).show();
								}
							});
							}
							countFlagFans=true;
							if(!TextUtils.isEmpty(vip.getDes())&&!TextUtils.isEmpty(vip.getMbeanDes())){
								// Offsets 9, 1 and 8 mark where each template places its argument,
								// so the highlight covers the inserted text only while the
								// templates keep those positions.
								setPartTextColor((TextView)fans_view.findViewById(R.id.tv_fans_desc), String.format(getString(R.string.fans_disc), vip.getDes()),
								9, vip.getDes().length()+9, Color.parseColor("#fff200"));
								setPartTextColor((TextView)fans_view.findViewById(R.id.tv_fans_time), String.format(getString(R.string.send_madou),vip.getMbeanDes()), 1,
										vip.getMbeanDes().length()+1, Color.parseColor("#fff200"));
							}
							if(!TextUtils.isEmpty(vip.getDes())&&TextUtils.isEmpty(vip.getMbeanDes())){
								setPartTextColor((TextView)fans_view.findViewById(R.id.tv_fans_desc), String.format(getString(R.string.fans_disc), vip.getDes()),
								9, vip.getDes().length()+9, Color.parseColor("#fff200"));
							
							}
							if(TextUtils.isEmpty(vip.getDes())&&!TextUtils.isEmpty(vip.getMbeanDes())){
								setPartTextColor((TextView)fans_view.findViewById(R.id.tv_fans_desc), String.format(getString(R.string.fans_disc_madou),vip.getMbeanDes()), 8,
										vip.getMbeanDes().length()+8, Color.parseColor("#fff200"));
							}
						}


	/** 价格加粗 */
	private void setTextBlod(String price) {
		int start = 1;
		int end = price.length();
		Spannable word = new SpannableString(price);
		word.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_goods_price.setText(word);
	}

	/** 设置收藏商品 */
	private void initCollections() {
		// In madou mode the collect view is INVISIBLE, so it keeps its space but gets no listener
		// or state.
		if (inlet == 2) {
			findView(R.id.view_collect_goods).setVisibility(View.INVISIBLE);
		} else {
			findView(R.id.view_collect_goods).setOnClickListener(this);
			iv_collect_goods = findImageView(R.id.iv_collect_goods);
			tv_collect_goods = findTextView(R.id.tv_collect_goods);			
			// Guests keep collected template ids in the local "collectionGoods" store. For members
			// a server flag of false leaves is_collected as it was, so only true can come from the
			// server.
			if (TextUtils.isEmpty(memberId)) {
				// 未登录时用本地存的模板id判断收藏
				is_collected = SPDAO.getInstance().judgeExists(context,
						"collectionGoods",
						detailActivity.goodsDeatils.getTemplateId());
			} else {
				if(detailActivity.goodsDeatils.isCollect()){
					is_collected=true;
				}
			}
			setCollectionState(is_collected);
		}
	}

	private void setCollectionState(boolean isCollect) {
		tv_collect_goods.setText(isCollect ? getString(R.string.has_collect) : getString(R.string.add_collect));
		iv_collect_goods.setImageResource(isCollect ? R.drawable.ic_goods_collect_finish : R.drawable.ic_goods_collect_wait);
	}

	/** 设置收货地址 */
	private void setReceiveArea(String gpsAddr) {
		TextView tv_receive_addr = findTextView(R.id.tv_receive_addr);
		tv_receive_addr.setOnClickListener(this);
		if (!TextUtils.isEmpty(gpsAddr)) {
			tv_receive_addr.setText(gpsAddr);
		} else {
			tv_receive_addr.setText(getString(R.string.no_addr_info));
		}
		tv_receive_addr.setOnClickListener(this);
	}

	/**
	 * With isInit true, looks up and caches the section views; the area-change response calls it
	 * with false to refresh text and tags only.
	 */
	public void setSendService(boolean isInit) {
		if (isInit) {
			tv_receive_time = findTextView(R.id.tv_receive_time);
			view_send_fee = rootView.findViewById(R.id.view_send_fee);
			tv_send_fee = findTextView(R.id.tv_send_fee);
			tv_after_sale_service = findTextView(R.id.tv_after_sale_service);
			gridview_goods_tag = (GridView) rootView.findViewById(R.id.gridview_goods_tag);
		}
		if (detailActivity.goodsDeatils.getDeliveryTime() != null
				&& !TextUtils.isEmpty(detailActivity.goodsDeatils.getDeliveryTime().getArriveTime())) {
			tv_receive_time.setVisibility(View.VISIBLE);
			String arriveTime = CommonUtils.getForMatArriveTime(context, detailActivity.goodsDeatils.getDeliveryTime());
			// The highlight starts after the predict_sendto_time prefix and stops 3 characters
			// before the end. With a 6-character prefix and a 20-character text it covers 6 to 17.
			setPartTextColor(tv_receive_time, arriveTime, getString(R.string.predict_sendto_time).length(), arriveTime.length() - 3,
					getResources().getColor(R.color.C21));
		} else {
			tv_receive_time.setVisibility(View.GONE);
		}

		// A mail price of 0 or less hides the fee row. With a positive term the rule template gets
		// the term as {1} and the fee as {2}; otherwise only the fee and the currency unit are
		// shown.
		if (detailActivity.goodsDeatils.getMailPrice()>0) {
			view_send_fee.setVisibility(View.VISIBLE);
			String mailPrice = CommonUtils.getPriceFormatClean(detailActivity.goodsDeatils.getMailPrice());
			if (detailActivity.goodsDeatils.getMailPriceTerm()>0) {
				String mailPriceTerm = CommonUtils.getPriceFormatClean( detailActivity.goodsDeatils.getMailPriceTerm());
				tv_send_fee.setText(getString(R.string.send_fee_rule).replace("{1}", mailPriceTerm+"").replace("{2}", mailPrice));
			} else {
				tv_send_fee.setText(mailPrice + getString(R.string.yuan));
			}
		} else {
			view_send_fee.setVisibility(View.GONE);
		}

		String shopName;
		// Falls back from shop name to warehouse name to the good_mam string.
		if (!TextUtils.isEmpty(detailActivity.goodsDeatils.getShop())) {
			shopName = detailActivity.goodsDeatils.getShop();
		} else if (!TextUtils.isEmpty(detailActivity.goodsDeatils.getWarehouseName())) {
			shopName = detailActivity.goodsDeatils.getWarehouseName();
		} else {
			shopName = getString(R.string.good_mam);
		}
		tv_after_sale_service.setText(String.format(getString(R.string.afterSaleService), shopName));

		goodsTags = detailActivity.goodsDeatils.getGoodsTag();
		if(goodsTags!=null&&goodsTags.size()!=0){
			gridview_goods_tag.setVisibility(View.VISIBLE);
			// The adapter is built only on the first call; later calls just notify the adapter
			// that is already set.
			if (isInit) {
				gridview_goods_tag.setAdapter(new CommonAdapter<GoodsTag>(context, goodsTags, R.layout.goods_details_tag_gridview_item) {
					@Override
					public void convert(BaseViewHolder holder, GoodsTag itemData, int position, ViewGroup parent) {
						holder.setImageByUrl(R.id.iv_goods_tag_item, itemData.getPic(), ImageOptionsConfiger.imgOptionsSmall);
						holder.setText(R.id.tv_goods_tag_item, itemData.getView());
					}
				});
				gridview_goods_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						startActivity(new Intent(context, GoodsTagDialog.class).putExtra("tags", (Serializable) goodsTags));
					}
				});
			} else {
				if (gridview_goods_tag != null && gridview_goods_tag.getAdapter() != null) {
					((CommonAdapter<GoodsTag>) gridview_goods_tag.getAdapter()).notifyDataSetChanged();
				}
			}
		}else{
			gridview_goods_tag.setVisibility(View.GONE);
		}
	}

	/** 妈妈客有话说 */
	private void setPlatform() {
		if (TextUtils.isEmpty(detailActivity.goodsDeatils.getMamCare())) {
			findView(R.id.view_platform).setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(detailActivity.goodsDeatils.getSpecialistPhoto())) {
				ImageCacheUtils.showImage("http://specialist-photos.example/" + detailActivity.goodsDeatils.getSpecialistPhoto(), findImageView(R.id.iv_platform_icon), ImageOptionsConfiger.imgOptionsSmall);
			}
			findTextView(R.id.tv_platform_name).setText(detailActivity.goodsDeatils.getSpecialistName());
			tv_platform_text = findTextView(R.id.tv_platform_text);
			tv_platform_text.setOnClickListener(this);
			setPartTextColor(tv_platform_text, getString(R.string.mama_speak) + detailActivity.goodsDeatils.getMamCare(), 0, 5,
					getResources().getColor(R.color.C21));
		}
	}

	/** 品质保证 */
	private void setQuality() {
		if (!(detailActivity.goodsDeatils.getQualityPic() != null && detailActivity.goodsDeatils.getQualityPic().size() > 0)) {
			findView(R.id.view_goods_quality_assure).setVisibility(View.GONE);
		} else {
			findView(R.id.view_goods_quality_assure).setOnClickListener(this);
		}
	}

	/** 促销信息 */
	private void setPromotion(PromotionList proList) {
		if (proList.getProList() != null && proList.getProList().size() > 0) {
			// the goods is shown again after an address change: its stub is then inflated already
			if (findView(R.id.vs_goods_promotion) != null) {
				inflateView(R.id.vs_goods_promotion);
			}
			final List<PromotionList.PromotionData> promotionData = proList.getProList();
			ListView full_reduce = (ListView) rootView.findViewById(R.id.listview_goods_promotion);
			full_reduce.setAdapter(new CommonAdapter<PromotionList.PromotionData>(context, promotionData, R.layout.goods_details_full_reduce_item) {
				@Override
				public void convert(BaseViewHolder holder, PromotionList.PromotionData itemData, int position, ViewGroup parent) {
					holder.setText(R.id.goods_details_promotion_tag, itemData.getProTag());
					holder.setText(R.id.goods_details_promotion_content, itemData.getProDesc());
				}
			});
			full_reduce.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PromotionList.PromotionData data = promotionData.get(position);
					if (data.getLinkType() == LINK_TYPE_REDUCE) {
						startActivity(new Intent(context, GoodsPromotion.class).putExtra("proType", data.getProType())
								.putExtra("templateId", detailActivity.goodsDeatils.getTemplateId()).putExtra("areaId", areaId)
								.putExtra("shopId", detailActivity.goodsDeatils.getShopId()).putExtra("reservedNo", data.getReservedNo())
								.putExtra("isBindShop", inlet == 1)
								.putExtra("promotionGoods", new PromotionGoods(detailActivity.goodsDeatils.getItemId(),
										detailActivity.goodsDeatils.getTemplateId(), detailActivity.goodsDeatils.getTitle(),
										detailActivity.goodsDeatils.getItemPic(), detailActivity.goodsDeatils.getCompanyId(), areaId, detailActivity.goodsDeatils.getShopId(),
										detailActivity.goodsDeatils.getPrice(), detailActivity.goodsDeatils.getOriginalPrice(), detailActivity
												.goodsDeatils.getFormartTotalSale())));
						detailActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					} else if (data.getLinkType() == LINK_TYPE_COMBINE) {
						startActivity(new Intent(context, GoodsCombine.class)
								.putExtra("templateId", detailActivity.goodsDeatils.getTemplateId())
								.putExtra("areaId", areaId).putExtra("shopId", detailActivity.goodsDeatils.getShopId())
								.putExtra("reservedNo", data.getReservedNo()).putExtra("isBindShop", inlet == 1));
						detailActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}
				}
			});
		}
	}

	/** 评价 */
	private void setEvalution(EvalutionList evalutionList) {
		if (evalutionList.getRows() != null && evalutionList.getRows().size() != 0) {
			// the goods is shown again after an address change: its stub is then inflated already
			if (findView(R.id.vs_goods_ecalution) != null) {
				inflateView(R.id.vs_goods_ecalution);
			}
			findView(R.id.view_goods_details_evaluation).setOnClickListener(this);
			if (!TextUtils.isEmpty(evalutionList.getCommentCount()) && !TextUtils.isEmpty(evalutionList.getPercentRate())) {
				String text = String.format(getString(R.string.goods_evalution_data), evalutionList.getCommentCount(), evalutionList.getPercentRate());
				// Highlights the rate, assuming one trailing character after it in the template. A
				// 30-character text with rate "98" gets a span from 27 to 29.
				setPartTextColor(findTextView(R.id.tv_goods_evaluation_situation), text, text.length() - evalutionList.getPercentRate().length() - 1, text.length() - 1,
						getResources().getColor(R.color.C21));
			} else {
				findTextView(R.id.tv_goods_evaluation_situation).setText(getString(R.string.goods_praise));
			}
			((ListView) rootView.findViewById(R.id.listview_goods_evaluation)).setAdapter(new GoodsEvalutionAdapter(context, evalutionList.getRows()));
		}
	}

	/**
	 * The first call inflates the stub and wires the click to StoreDetailActivity; later calls
	 * only show the existing view and update its content.
	 */
	private void setNearByShopInfo(ShopInfo shopInfo) {
		if (shopView == null) {
			shopView = inflateView(R.id.vs_goods_shopview);
			rootView.findViewById(R.id.view_near_shop).setOnClickListener(this);
		} else {
			shopView.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(shopInfo.getShopPic())) {
			ImageCacheUtils.showImage("http://shop-photos.example/" + shopInfo.getShopPic(), findImageView(R.id.iv_shop_img), ImageOptionsConfiger.imgOptionsSmall);
		}
		TextView tv_shop_name = findTextView(R.id.tv_shop_name);
		tv_shop_name.setText(shopInfo.getShopName());
		tv_shop_name.setCompoundDrawables(null, null, CommonUtils.GetDrawable(context, R.drawable.mmh_img_ziying_small), null);
		List<Double> dis = shopInfo.getGps();
		// Distance needs exactly two GPS values plus this fragment's lng and lat. Index 1 is
		// passed before index 0, and lng and lat are parsed as doubles; any exception, such as an
		// unparsable lng, is printed and leaves the distance text unchanged.
		if (dis != null && dis.size() == 2 && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
			try {
				findTextView(R.id.tv_shop_distance).setText(
						getString(R.string.your_distance)
								+ DistanceUtils.getInstance().getDistanceStr(dis.get(1).doubleValue(), dis.get(0).doubleValue(), Double.parseDouble(lng), Double.parseDouble(lat)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			findTextView(R.id.tv_shop_distance).setText(getString(R.string.not_get_distance));
		}
	}

	/** 设置猜你喜欢*/
	private void setGuessLike(final List<GuessLikeGoods> guessLikeDatas) {
		HorizontalListView listview_goods_guess_like = (HorizontalListView) rootView.findViewById(R.id.listview_goods_guess_like);
		final int imgWidth=CommonUtils.dip2px(context, 115);
		listview_goods_guess_like.setAdapter(new CommonAdapter<GuessLikeGoods>(context, guessLikeDatas, R.layout.guess_like_item) {
			@Override
			public void convert(BaseViewHolder holder, GuessLikeGoods itemData, int position, ViewGroup parent) {
				holder.setImageByUrl(R.id.iv_goods_img, ImageOptionsConfiger.getCompressImgUrl(context,itemData.getPic(), imgWidth,imgWidth, 70), ImageOptionsConfiger.imgOptionsMiddle);
				holder.setText(R.id.tv_goods_name, itemData.getItemName());
				holder.setText(R.id.tv_goods_price, CommonUtils.getPriceFormat(itemData.getMinPrice()));
			}
		});
		listview_goods_guess_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(context, GoodsDetailsActivity.class).putExtra("inlet", 5).putExtra("goodsInlet", new GoodsInlet.Builder().itemId(guessLikeDatas.get(position).getItemId())
						.templateId(guessLikeDatas.get(position).getStyleNumId()).build()));
			}
		});
	}

	/**
	 * 设置字体颜色
	 */
	private void setPartTextColor(TextView tv, String text, int start, int end, int color) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
		builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}

	/**
	 * Enabling makes buy-now pink and hides the float label; disabling greys it and shows
	 * floatText. The label is looked up on first use, and its click opens the madou page only
	 * while hasEnoughMadou is false.
	 */
	private void setEnableAndFloat(boolean enable, String floatText) {
		if (tv_madou_float == null) {
			tv_madou_float = findTextView(R.id.tv_madou_float);
			tv_madou_float.setOnClickListener(this);
		}
		if (enable) {
			detailActivity.bt_buy_now.setEnabled(true);
			detailActivity.bt_buy_now.setBackgroundResource(R.drawable.bt_bottom_pink);
			tv_madou_float.setVisibility(View.GONE);
		} else {
			detailActivity.bt_buy_now.setEnabled(false);
			detailActivity.bt_buy_now.setBackgroundResource(R.drawable.bt_unable);
			tv_madou_float.setVisibility(View.VISIBLE);
			tv_madou_float.setText(floatText);
		}
	}

	/**
	 * Ticks once a second on a Timer thread and posts each tick to the UI thread. Any earlier
	 * schedule is cancelled before a new one starts.
	 */
	private void startCountDown() {
		// A cancelled Timer cannot schedule again, so stopTimer clears the field and a fresh Timer
		// is made.
		stopTimer();
		if (timeThread == null) {
			timeThread = new Timer();
		}
		// The first tick runs at once, so a countdown set to 10 shows 10 and moves to 9 right
		// away.
		timeThread.schedule(new TimerTask() {
			@Override
			public void run() {
				baseActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Reaching 1 ends the phase. After a pre-count the sale time is
						// endCountTime minus startCountTime (start 10, end 100 gives 90), and
						// buy-now is enabled only with enough beans; after the sale countdown the
						// end time is shown, buying is disabled and the timer stops.
						if (countTime == 1) {
							if(countFlagFans){
								stopTimer();
							}else if (preCount) {
								preCount = false;
								countTime = endCountTime - startCountTime;
								if (hasEnoughMadou) {
									setEnableAndFloat(true, null);
								}
							} else {
								tv_count_down.setText(getString(R.string.end_at)+detailActivity.goodsDeatils.getActEndTime());
								setEnableAndFloat(false, getString(R.string.act_end));
								stopTimer();
							}
						} else {
							countTime--;
							tv_count_down.setText(CommonUtils.secToTime(countTime));
						}
					}
				});
			}
		}, 0, 1000);
	}

	/**
	 * Called at sale end and in onDestroy, so no tick touches views after the fragment is
	 * destroyed.
	 */
	private void stopTimer() {
		if (timeThread != null) {
			timeThread.cancel();
			timeThread = null;
		}
	}

	/**
	 * Entry code 7 looks the goods up by bar code; every other code sends shop, item, template and
	 * warehouse ids. Both forms carry area, coordinates and device id, and the keys and values
	 * arrays must stay the same length and order.
	 */
	private String getGoodJsonTerm() {
		String jsonTerm;
		if (inlet == 7) {
			jsonTerm = CommonUtils.getJsonStr(new String[] { "barCode", "areaId", "lng", "lat", "deviceId" },
					new String[] { goodsInlet.getBarCode(), areaId, lng, lat, goodsInlet.getDeviceId() });
		} else {
			jsonTerm = CommonUtils.getJsonStr(new String[] { "shopId", "itemId", "templateId", "warehouseId",
					"areaId", "lng", "lat", "deviceId" },
					new String[] { goodsInlet.getShopId(), goodsInlet.getItemId(), goodsInlet.getTemplateId(),
							goodsInlet.getWarehouseId(), areaId, lng, lat, goodsInlet.getDeviceId() });
		}
		return jsonTerm;
	}

	@Override
	protected void processClick(final View v) {
		switch (v.getId()) {
		case R.id.view_collect_goods:
			onclickCollection();
			break;
		case R.id.view_goods_quality_assure:
			startActivity(new Intent(context, QualityPics.class).putStringArrayListExtra("qualityPics", (ArrayList<String>) detailActivity.goodsDeatils.getQualityPic()));
			detailActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.view_goods_details_evaluation:
			detailActivity.setCurrentPage(1, 2);
			break;
		case R.id.tv_goods_buy_get_madou:
			CommonUtils.jumpToWebActivity(detailActivity, getString(R.string.madou_function), Constant.H5_ABOUTBEANS);
			break;
		case R.id.tv_madou_float:
			if (!hasEnoughMadou) {
				CommonUtils.jumpToWebActivity(detailActivity, getString(R.string.about_madou), Constant.H5_ABOUTBEANS);
			}
			break;
		case R.id.tv_top_current_img:
			detailActivity.setCurrentPage(1, 0);
			break;
		case R.id.tv_receive_addr:
			// Showing is posted to the decor view and skipped while the popup is already open, so
			// repeated taps do not stack popups.
			if (mDialogAddres != null && !mDialogAddres.isShowing()) {
				baseActivity.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						mDialogAddres.showAsDropDown(v, baseActivity.getWindow().getDecorView().getHeight());
					}

				});
			}
			break;
		case R.id.tv_platform_text:
			// The flag starts false, so the first tap sets 3 lines and marks the text unfolded,
			// and the next tap allows 30 lines.
			if (isPlatformUnfold) {
				tv_platform_text.setMaxLines(30);
			} else {
				tv_platform_text.setMaxLines(3);
			}
			isPlatformUnfold = isPlatformUnfold ? false : true;
			break;
		case R.id.view_near_shop:
			// This view is wired only after setNearByShopInfo ran with a ShopInfo, so getShopInfo
			// is non-null when it is tapped.
			startActivity(new Intent(context, StoreDetailActivity.class).putExtra("shopId",
					detailActivity.goodsDeatils.getShopInfo().getShopId()));
			detailActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.rela_coupons:
			if(mDialog!=null){
				mDialog.show();
			}
			
			break;
		}
	}

	/**
	 * 点击收藏图标
	 */
	private void onclickCollection() {
		if (TextUtils.isEmpty(memberId)) {
			if (!is_collected) {
				SPDAO.getInstance().insert(context, "collectionGoods", detailActivity.goodsDeatils.getTemplateId());
			} else {
				SPDAO.getInstance().delete(context, "collectionGoods", detailActivity.goodsDeatils.getTemplateId());
			}
			handleCollection();
		} else {
			requestCollection();
		}
	}

	/**
	 * Inverts the flag, then redraws label and icon, plays a 100 ms scale from 1.0 to 1.8 around
	 * the icon centre and shows the matching toast.
	 */
	private void handleCollection() {
		is_collected = !is_collected;
		setCollectionState(is_collected);
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(100);
		anim.setFillBefore(true);
		iv_collect_goods.startAnimation(anim);
		baseActivity.showToast(is_collected ? getString(R.string.collected_success) : getString(R.string.cancle_collect_success));
	}

	/**
	 * May be called before the views exist, hence the rootView check. The pull hint swaps text and
	 * arrow with visibility.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(rootView!=null){
			if(isVisibleToUser){
				tv_pull_load.setText(R.string.pull_look_detail);
				tv_pull_load.setCompoundDrawables(CommonUtils.GetDrawable(context, R.drawable.product_ic_toup),null,null,null);
			}else{
				tv_pull_load.setText(R.string.poll_look_detail);
				tv_pull_load.setCompoundDrawables(CommonUtils.GetDrawable(context, R.drawable.product_ic_todown),null,null,null);
			}
		}
	}
	
	@Subscribe
	public void onEventAuthenticateMessageEvent(AuthenticateMessageEvent messageEvent) {
		// Events can arrive after the fragment is detached; isAdded skips them there. Both login
		// and logout reload coupons outside madou mode, after memberId is updated.
		if(this.isAdded()){ // 先检查fragment是否已加入activity
			switch (messageEvent.type) {
			case Login:
				memberId = SharedPreference.getString(context,"memberId");
				if(inlet!=2){
					queryCouponsLists(goodsInlet.getTemplateId());
				}
				break;
			case Logout:
				memberId = "";
				if(inlet!=2){
					queryCouponsLists(goodsInlet.getTemplateId());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the countdown and unregisters from EventBus, matching the register in initData.
		super.onDestroy();
		stopTimer();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void switchAddress(Intent intent, SwitchAddressActivity.AddressType type) {
		// The intent must carry extras with "deliveryAddr"; a null address changes nothing.
		// Otherwise the new area and coordinates replace the old ones and the whole detail request
		// runs again, so every section is rebuilt.
		DeliveryAddr deliveryAddr = (DeliveryAddr)intent.getExtras().get("deliveryAddr");
		if(deliveryAddr!=null){
			setReceiveArea(deliveryAddr.getGpsAddr());
			areaId = deliveryAddr.getAreaId();
			lng = deliveryAddr.getLng();
			lat = deliveryAddr.getLat();
			baseActivity.showProgressBar(this);
			reQueryHttp();
		}
	}
	



}
