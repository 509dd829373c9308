/*
 * Shows a grid of goods that loads page by page and is filtered by a goods type, a shop or a brand
 * taken from the launching intent, plus brand and age choices returned by a screening screen.
 * initData builds the shared paramsMap and calls requestDatas. Every response comes back through
 * backResults, which branches on the result's type: a goods page fills goodsDatas for the grid and
 * may start a declaration request and an own-price request, whose prices are then written into the
 * loaded items. Scroll callbacks from the ObservableScrollView show a floating copy of the sort
 * bar and a go-top button, and they trigger next-page loads. requestFlag, currentPage, hasMoreData
 * and isLoadMore together keep a full refresh apart from an appended page.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.CommonViewHolder;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.GoodsBasicInfo;
import cn.valnovia.mamhao.domain.GoodsDeclare;
import cn.valnovia.mamhao.domain.GoodsList;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DeviceUtil;
import cn.valnovia.mamhao.widget.MyExpanedButton;
import cn.valnovia.mamhao.widget.ObservableScrollView;
import cn.valnovia.mamhao.widget.ScrollViewListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表界面
 * 
 */
public class GoodsListActivityBak extends BaseActivity implements ScrollViewListener, AbsListView.OnScrollListener {

	/**
	 * Indexed by sort position: 0 default, 1 sales, 2 price, 3 latest. The Float array holds the
	 * same labels in the floating copy of the bar.
	 */
	private TextView[] sortTextViews;
	private TextView[] sortTextViewsFloat;
	/**
	 * Only sales and price have a direction icon, so these arrays hold two entries, indexed by
	 * sort position minus one.
	 */
	private ImageView[] sortOrderIcon;
	private ImageView[] sortOrderFloatIcon;
	/**
	 * Indexed by a goodsSortType value (0 or 1). The Red array is used for the active sort and the
	 * plain array for the inactive one.
	 */
	private int[] sortOrderImgResource;
	private int[] sortOrderImgResourceRed;
	/**
	 * Active sort position, 0..3. It is sent as searchType, and a tap on the already active
	 * default or latest sort is ignored.
	 */
	private int goodsSortReference = 0;
	/**
	 * Direction for sales [0] and price [1]. Each is 0 or 1, and each keeps its value while
	 * another sort is active.
	 */
	private int[] goodsSortType;
	/**
	 * Filled on the first scroll as 80% of the screen height.
	 */
	private int goTopHeight;
	private int currentPage = 1;
	private int selectLimit = 20;
	/**
	 * 1 means the pending goods response replaces the list; 0 means it is appended as a further
	 * page.
	 */
	private int requestFlag = 0;
	private int imgWidth;
	/**
	 * 6 by default, 1 in shop mode. It chooses the fields in getDetailJsonTerm and is passed on to
	 * the details screen.
	 */
	private int inlet = 6;
	private int statusHeight = 0, titlebarHeight = 0;
	private boolean hasMoreData = true;
	private boolean httpGoods = false;
	private boolean isStop = true;
	/**
	 * Lets onResume skip the first resume, so screenDirect acts only when the user comes back to
	 * this page.
	 */
	private boolean IsFirstIn = true;
	/** 直接跳转到筛选页时置为true，返回时关闭本页 */
	public static boolean screenDirect = false;

	/**
	 * The intent fills only one of goodsTypeId, shopId and brandId, in that order of precedence.
	 * groupId comes only with shopId, and goodsTypeId can later be changed by a screening result.
	 */
	private String goodsTypeId, shopId, brandId, groupId;
	private GoodsAdapter goodsAdapter;
	private DeliveryAddr addr;
	private boolean isLoadMore = true;
	/**
	 * Template ids from the latest page whose hasOwnPrice is 1; the list is rebuilt for each page.
	 */
	private List<String> ownPriceIds;

	private List<GoodsBasicInfo> goodsDatas;

	private ObservableScrollView goods_list_scrollview;
	private GridView goods_list_screening_gridview, goods_list_content_gridview;
	private View goods_list_top_bar;
	private ImageButton goods_list_bt_gotop;
	private MyExpanedButton goods_list_declare_folder;
	private TextView goods_list_declare_content;
	private RelativeLayout goods_declare_view;
	private View goods_list_top_bar_float;
	private ProgressBar load_more_progress_bar;
	/**
	 * The screening choices from onActivityResult, serialized into jsonTerm by getJsonTerm.
	 */
	private ArrayList<String> screeningBrands;
	private ArrayList<String> screeningAges;
	/**
	 * The same intent is reused every time screening opens, so extras put on an earlier opening
	 * stay on later ones.
	 */
	private Intent screeningIntent;
	/**
	 * Set once a declaration request has been sent for the current goods request. requestDatas and
	 * handleSelfDatas clear it, and the String branch of backResults reads it.
	 */
	private boolean hasRequestDeclare = false;
	/**
	 * Built once with the device and address fields; only styleNumIds is replaced on each
	 * own-price request.
	 */
	private Map<String, String> ownPriceMap;

	@Override
	protected void initView() {
		// Binds the views and registers this activity as their click and scroll listener; clicks
		// end up in processClick.
		setContentView(R.layout.goods_list_main);

		goods_list_scrollview = (ObservableScrollView) findViewById(R.id.goods_list_scrollview);
		goods_list_top_bar = findViewById(R.id.goods_list_top_bar);
		goods_list_top_bar_float = findViewById(R.id.goods_list_top_bar_float);
		goods_list_bt_gotop = (ImageButton) findViewById(R.id.goods_list_bt_gotop);
		goods_list_screening_gridview = (GridView) findViewById(R.id.goods_list_screening_gridview);
		goods_list_content_gridview = (GridView) findViewById(R.id.goods_list_content_gridview);
		goods_list_declare_folder = (MyExpanedButton) findViewById(R.id.goods_list_declare_folder);
		goods_list_declare_content = (TextView) findViewById(R.id.goods_list_declare_content);
		load_more_progress_bar = (ProgressBar) findViewById(R.id.load_more_progress_bar);
		goods_declare_view = (RelativeLayout) findViewById(R.id.goods_declare_view);

		// Scroll events from here drive the floating bar, the go-top button and load-more.
		goods_list_scrollview.setScrollViewListener(this);
		goods_list_bt_gotop.setOnClickListener(this);
		goods_list_declare_folder.setOnClickListener(this);

		goods_list_content_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes goodsDatas directly, because that list is the one the
				// adapter shows.
				GoodsBasicInfo goodsInfo = goodsDatas.get(position);
				Intent intent = new Intent(context, GoodsDetailsActivity.class).putExtra("jsonTerm", getDetailJsonTerm(goodsInfo)).putExtra("inlet", inlet);
				if (!TextUtils.isEmpty(goodsTypeId)) {
					intent.putExtra("goodsTypeId", goodsTypeId);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});

		// Image loading pauses while the grid scrolls and flings, and scroll events are forwarded
		// to this activity's empty onScroll methods.
		goods_list_content_gridview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));
	}

	@Override
	protected void initData() {
		// initSort looks up views inside both top bars, so those bars must already be bound.
		initSort();
		// The area id is read from addr just below without a check, so an address must be
		// available here.
		addr = MamaHaoApi.getInstance().getDeliveryAddr();
		goodsDatas = new ArrayList<>();
		goodsAdapter = new GoodsAdapter(context, goodsDatas, R.layout.goods_list_content_gridview_item);
		goods_list_content_gridview.setAdapter(goodsAdapter);
		ownPriceIds = new ArrayList<>();
		screeningBrands = new ArrayList<>();
		screeningAges = new ArrayList<>();

		// Thumbnail edge of 180dp in pixels, used to build each image URL in GoodsAdapter.
		imgWidth = CommonUtils.dip2px(context, 180);

		String titleName;
		Intent intent = getIntent();

		// An intent that carries both a type and a shop is treated as type mode, because
		// goodsTypeId is checked first.
		if (!TextUtils.isEmpty(intent.getStringExtra("goodsTypeId"))) {
			goodsTypeId = intent.getStringExtra("goodsTypeId");
			titleName = intent.getStringExtra("typeName");
		} else if (!TextUtils.isEmpty(intent.getStringExtra("shopId"))) {
			goods_declare_view.setVisibility(View.GONE);
			shopId = intent.getStringExtra("shopId");
			titleName = intent.getStringExtra("shopName");
			groupId = intent.getStringExtra("groupId");
			// Shop mode hides the declaration and the sort bar; onScrollChanged then never shows
			// the floating bar.
			inlet = 1;
			goods_list_top_bar.setVisibility(View.GONE);
		} else {
			goods_declare_view.setVisibility(View.GONE);
			brandId = intent.getStringExtra("brandId");
			titleName = intent.getStringExtra("brandName");
		}
		if (TextUtils.isEmpty(titleName)) {
			titleName = "";
		}
		initTitleBar(titleName, Constant.DEFAULT_LEFT_BACK, getString(R.string.screening));
		// count stays at 20 for every request. jsonTerm is set here and rebuilt only in
		// onActivityResult.
		paramsMap.put("count", new StringBuilder().append(selectLimit).toString());
		paramsMap.put("areaId", addr.getAreaId());
		paramsMap.put("jsonTerm", getJsonTerm());
		// A shop without a group opens screening first and marks screenDirect, so that onResume
		// closes this page when screening returns.
		if (!TextUtils.isEmpty(shopId)) {
			if (!TextUtils.isEmpty(groupId)) {
				requestDatas(true);
			} else {
				screenDirect = true;
				startActivityForResult(new Intent(context, GoodsScreeningActivity.class).putExtra("shopId", shopId), 100);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		} else {
			requestDatas(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 当设置值为true的时候来设置，否则不写
		if (!IsFirstIn && screenDirect) {
			this.screenDirect = false;
			this.finish();
		}
		if (IsFirstIn)
			IsFirstIn = false;
	}

	@Override
	protected void reQueryHttp() {
		// A retry always starts over with a full refresh from page 1.
		super.reQueryHttp();
		requestDatas(true);
	}

	/**
	 * Inlet 6 adds area, location and device id, and inlet 1 adds shopId; any other inlet sends
	 * only templateId. On a JSONException the fields put so far are still returned.
	 */
	private String getDetailJsonTerm(GoodsBasicInfo goodsInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("templateId", goodsInfo.getTemplateId());
			if (inlet == 6) {
				json.put("areaId", addr.getAreaId());
				json.put("lng", addr.getLng());
				json.put("lat", addr.getLat());
				json.put("deviceId", DeviceUtil.getDeviceId(context));
			} else if (inlet == 1) {
				json.put("shopId", shopId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Omits every empty field; for example, type "12" with ages a and b gives
	 * {"goodsType":"12","age":["a","b"]}. A brandId from the intent is put after the screening
	 * brands under the same "brand" key, so it replaces them.
	 */
	private String getJsonTerm() {
		JSONObject json = new JSONObject();
		try {
			if (!TextUtils.isEmpty(goodsTypeId)) {
				json.put("goodsType", goodsTypeId);
			}
			if (screeningBrands.size() > 0) {
				JSONArray jarray = new JSONArray();
				for (String brand : screeningBrands) {
					jarray.put(brand);
				}
				json.put("brand", jarray);
			}
			if (!TextUtils.isEmpty(brandId)) {
				JSONArray jarray = new JSONArray();
				jarray.put(brandId);
				json.put("brand", jarray);
			}
			if (screeningAges.size() > 0) {
				JSONArray jarray = new JSONArray();
				for (String age : screeningAges) {
					jarray.put(age);
				}
				json.put("age", jarray);
			}
			if (!TextUtils.isEmpty(shopId)) {
				json.put("shopId", shopId);
			}
			if (!TextUtils.isEmpty(groupId)) {
				json.put("groupId", groupId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private void requestDatas(boolean isRefresh) {
		// A refresh goes back to page 1 and re-enables paging. A load-more keeps the currentPage
		// that onScrollToBottom has already incremented.
		if (isRefresh) {
			requestFlag = 1;
			currentPage = 1;
			hasMoreData = true;
			isLoadMore = true;
			showProgressBar(null);
		} else {
			requestFlag = 0;
		}
		paramsMap.put("searchType", new StringBuilder().append(goodsSortReference).toString());
		int sort = 0;
		// Only positions 1 and 2 carry a direction (3 % 3 is 0). For example, price with
		// goodsSortType[1] = 1 sends searchType "2" and sort "1", while latest sends searchType
		// "3" and sort "0".
		if (goodsSortReference % 3 != 0) {
			sort = goodsSortType[goodsSortReference - 1];
		}
		paramsMap.put("sort", new StringBuilder().append(sort).toString());
		paramsMap.put("page", new StringBuilder().append(currentPage).toString());
		// Cleared so that the response to this goods request may send one declaration request.
		hasRequestDeclare = false;
		httpGoods = true;
		myHttpRequest.getRequestData(Constant.URL_GOODS_LIST, paramsMap, GoodsList.class, this);
	}

	@Override
	public <T> boolean backResults(T t) {
		// When the base class rejects the result, nothing here runs.
		if (!super.backResults(t)) {
			return false;
		}
		if (t instanceof GoodsDeclare) {
			GoodsDeclare declare = (GoodsDeclare) t;
			goods_list_declare_content.setText(declare.getDesc());
		} else if (t instanceof GoodsList) {
			// Declarations are asked for only in type mode, or when no filter id is set. With no
			// type id, "129" is sent as the third-level type id.
			if (!hasRequestDeclare && TextUtils.isEmpty(brandId) && TextUtils.isEmpty(shopId)) {
				hasRequestDeclare = true;
				Map<String, String> map = new HashMap<String, String>();
				if (TextUtils.isEmpty(goodsTypeId)) {
					map.put("typeThirdId", "129");
				} else {
					map.put("typeThirdId", goodsTypeId);
				}
				httpGoods = false;
				myHttpRequest.getRequestData(Constant.URL_GOODS_DECLARE, map, GoodsDeclare.class, this);
			}
			GoodsList goodsList = (GoodsList) t;
			List<GoodsBasicInfo> infos = goodsList.getGoodsBasicInfo();
			if (infos != null && infos.size() > 0) {
				// An appended page shorter than selectLimit, for example 12 of 20 items, marks the
				// end. A refresh keeps the hasMoreData = true that requestDatas set.
				if (requestFlag == 0) {
					isLoadMore = true;
					goodsDatas.addAll(infos);
					if (infos.size() < selectLimit) {
						hasMoreData = false;
					}
					load_more_progress_bar.setVisibility(View.GONE);
				} else {
					goodsDatas.clear();
					goodsDatas.addAll(infos);
				}
				goodsAdapter.notifyDataSetChanged();
				if (infos != null && infos.size() > 0) {
					// Own prices are asked for only the items of this page, but the response is
					// matched against the whole list.
					handleSelfDatas(infos);
				}
			} else {
				// An empty appended page ends paging; an empty refresh clears the grid.
				if (requestFlag == 0) {
					isLoadMore = true;
					hasMoreData = false;
					load_more_progress_bar.setVisibility(View.GONE);
				} else {
					goodsDatas.clear();
					goodsAdapter.notifyDataSetChanged();
				}
			}
		} else if (t instanceof OwnPrices) {
			OwnPrices datas = (OwnPrices) t;
			if (datas != null && datas.getData() != null && datas.getData().size() > 0) {
				List<OwnPrice> ownPrices = datas.getData();
				// For each loaded item the first entry with the same templateId supplies its
				// minPrice, and items with no match keep their price.
				for (GoodsBasicInfo info : goodsDatas) {
					String temId = info.getTemplateId();
					for (OwnPrice own : ownPrices) {
						if (own.getTemplateId().equals(temId)) {
							info.setMinPrice(own.getMinPrice());
							break;
						}
					}
				}
				goodsAdapter.notifyDataSetChanged();
			}
		} else if (t instanceof String) {
			// An empty String while no declaration request is pending is handled as a failed goods
			// request. On load-more, currentPage is stepped back so the next scroll to the bottom
			// asks for the same page again.
			if (!hasRequestDeclare && TextUtils.isEmpty((String) t)) {
				load_more_progress_bar.setVisibility(View.GONE);
				if (requestFlag == 0) {
					isLoadMore = true;
					currentPage--;
				}
			}
		}
		return true;
	}

	private void handleSelfDatas(List<GoodsBasicInfo> infos) {
		ownPriceIds.clear();
		for (GoodsBasicInfo info : infos) {
			if (info.getHasOwnPrice() == 1) {
				ownPriceIds.add(info.getTemplateId());
			}
		}
		if (ownPriceIds.size() > 0) {
			if (ownPriceMap == null) {
				ownPriceMap = new HashMap<>();
				ownPriceMap.put("deviceId", DeviceUtil.getDeviceId(context));
				ownPriceMap.put("lng", addr.getLng());
				ownPriceMap.put("lat", addr.getLat());
				ownPriceMap.put("areaNumId", addr.getAreaId());
			}
			// Joins the ids with a leading comma that substring(1) then drops, so ["a","b"] gives
			// ",a,b" and then "a,b". ownPriceIds is not empty here, so the comma is always there.
			String ids = "";
			for (String s : ownPriceIds) {
				ids += "," + s;
			}
			ids = ids.substring(1);
			ownPriceMap.put("styleNumIds", ids);
			hasRequestDeclare = false;
			httpGoods = false;
			myHttpRequest.getRequestData(Constant.URL_OWN_PRICE, ownPriceMap, OwnPrices.class, this);
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// Both sort bars use the same view ids, so a tap on either copy reaches the same case
		// below.
		case R.id.bt_title_left:
			this.finish();
			MobclickAgent.onEvent(context, "GoodList_Back");
			break;
		case R.id.bt_title_right:
			// Opens screening with the current filters under request code 100; the choices come
			// back through onActivityResult.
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
		case R.id.goods_list_bt_gotop:
			goods_list_scrollview.scrollTo(0, 0);
			break;
		case R.id.goods_list_declare_folder:
			// The expanded state of the folder button decides whether the declaration shows up to
			// 30 lines or only 2.
			if (goods_list_declare_folder.isExpaned()) {
				goods_list_declare_content.setMaxLines(30);
			} else {
				goods_list_declare_content.setMaxLines(2);
			}
			break;
		case R.id.goods_list_sort_default:
			handleSort(0);
			break;
		case R.id.goods_list_sort_sales:
			handleSort(1);
			break;
		case R.id.goods_list_sort_price:
			handleSort(2);
			break;
		case R.id.goods_list_sort_latest:
			handleSort(3);
			break;
		default:
			break;
		}
	}

	private void handleSort(int postion) {
		// Default and latest have no direction. For sales and price, a tap on the active sort
		// flips its direction, 0 to 1 or 1 to 0, and reloads; a tap on another sort switches to
		// it.
		if (postion == 0 || postion == 3) {
			if (postion == goodsSortReference)
				return;
			resetOrder(postion);
		} else {
			if (postion != goodsSortReference) {
				resetOrder(postion);
			} else {
				goodsSortType[postion - 1] = (++goodsSortType[postion - 1]) % 2;
				requestDatas(true);
				sortOrderIcon[postion - 1].setImageResource(sortOrderImgResourceRed[goodsSortType[postion - 1]]);
				sortOrderFloatIcon[postion - 1].setImageResource(sortOrderImgResourceRed[goodsSortType[postion - 1]]);
			}
		}
	}

	/**
	 * The old sort is recolored before goodsSortReference is overwritten. In the loop, position 0
	 * or 3 gives postion - 1 of -1 or 2, which matches neither icon, so both icons are drawn as
	 * inactive.
	 */
	private void resetOrder(int postion) {
		sortTextViews[goodsSortReference].setTextColor(Color.parseColor("#383d40"));
		sortTextViewsFloat[goodsSortReference].setTextColor(Color.parseColor("#383d40"));
		sortTextViews[postion].setTextColor(Color.parseColor("#ff4d61"));
		sortTextViewsFloat[postion].setTextColor(Color.parseColor("#ff4d61"));

		for (int i = 0; i < 2; i++) {
			if (i == postion - 1) {
				sortOrderIcon[i].setImageResource(sortOrderImgResourceRed[goodsSortType[postion - 1]]);
				sortOrderFloatIcon[i].setImageResource(sortOrderImgResourceRed[goodsSortType[postion - 1]]);
			} else {
				sortOrderIcon[i].setImageResource(sortOrderImgResource[goodsSortType[i]]);
				sortOrderFloatIcon[i].setImageResource(sortOrderImgResource[goodsSortType[i]]);
			}
		}
		goodsSortReference = postion;
		requestDatas(true);
	}

	/**
	 * The four sort labels in each bar get this activity as click listener. goodsSortType starts
	 * at {0, 0}, so both directions begin with the index-0 image.
	 */
	private void initSort() {
		sortTextViews = new TextView[4];
		sortTextViewsFloat = new TextView[4];
		sortOrderIcon = new ImageView[2];
		sortOrderFloatIcon = new ImageView[2];
		sortOrderImgResource = new int[2];
		sortOrderImgResourceRed = new int[2];
		sortTextViews[0] = (TextView) goods_list_top_bar.findViewById(R.id.goods_list_sort_default);
		sortTextViews[1] = (TextView) goods_list_top_bar.findViewById(R.id.goods_list_sort_sales);
		sortTextViews[2] = (TextView) goods_list_top_bar.findViewById(R.id.goods_list_sort_price);
		sortTextViews[3] = (TextView) goods_list_top_bar.findViewById(R.id.goods_list_sort_latest);
		sortTextViewsFloat[0] = (TextView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_default);
		sortTextViewsFloat[1] = (TextView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_sales);
		sortTextViewsFloat[2] = (TextView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_price);
		sortTextViewsFloat[3] = (TextView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_latest);
		sortOrderIcon[0] = (ImageView) goods_list_top_bar.findViewById(R.id.goods_list_sort_sales_icon);
		sortOrderIcon[1] = (ImageView) goods_list_top_bar.findViewById(R.id.goods_list_sort_price_icon);
		sortOrderFloatIcon[0] = (ImageView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_sales_icon);
		sortOrderFloatIcon[1] = (ImageView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_price_icon);
		for (int i = 0; i < sortTextViews.length; i++) {
			sortTextViews[i].setOnClickListener(this);
			sortTextViewsFloat[i].setOnClickListener(this);
		}

		goodsSortType = new int[2];
		sortOrderImgResource[0] = R.drawable.ic_sort_order_down;
		sortOrderImgResource[1] = R.drawable.ic_sort_order_up;
		sortOrderImgResourceRed[0] = R.drawable.ic_sort_order_reddown;
		sortOrderImgResourceRed[1] = R.drawable.ic_sort_order_redup;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to result code 100 with data. A missing brands or ages list keeps the
		// earlier choices; a type id that comes back empty is cleared in brand or shop mode and
		// kept in type mode.
		if (data != null) {
			if (resultCode == 100) {
				if (data.getStringArrayListExtra("brands") != null) {
					screeningBrands.clear();
					screeningBrands.addAll(data.getStringArrayListExtra("brands"));
				}
				if (data.getStringArrayListExtra("ages") != null) {
					screeningAges.clear();
					screeningAges.addAll(data.getStringArrayListExtra("ages"));
				}
				if (!TextUtils.isEmpty(data.getStringExtra("typeId"))) {
					goodsTypeId = data.getStringExtra("typeId");
				} else if (!TextUtils.isEmpty(brandId) || !TextUtils.isEmpty(shopId)) {
					goodsTypeId = "";
				}
				// jsonTerm is rebuilt here so that the new filters are sent, and then the list is
				// refreshed from page 1.
				paramsMap.put("jsonTerm", getJsonTerm());
				requestDatas(true);
			}
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// location[1] is the on-screen y of the top bar inside the content, and it becomes
		// negative once the bar scrolls above the screen.
		int[] location = new int[2];
		goods_list_top_bar.getLocationOnScreen(location);
		// The metrics are computed on the first scroll; as long as the title bar height reads 0
		// they are computed again.
		if (titlebarHeight == 0) {
			goTopHeight = (int) (CommonUtils.getScreenSize(context)[1] * 0.8);
			statusHeight = CommonUtils.getStatusHeight(this);
			titlebarHeight = title_bar.getHeight();
		}
		if (inlet != 1) {
			// The floating bar appears once the top bar inside the content reaches the bottom edge
			// of the status bar and title bar.
			if (location[1] <= statusHeight + titlebarHeight) {
				if (goods_list_top_bar_float.getVisibility() == View.GONE) {
					goods_list_top_bar_float.setVisibility(View.VISIBLE);
				}
			} else {
				if (goods_list_top_bar_float.getVisibility() == View.VISIBLE) {
					goods_list_top_bar_float.setVisibility(View.GONE);
				}
			}
		}

		// For example, a screen height of 1920 gives a goTopHeight of 1536, so go-top shows once
		// the top bar's y reaches -1536 or less.
		if (location[1] <= -goTopHeight) {
			if (goods_list_bt_gotop.getVisibility() == View.GONE) {
				goods_list_bt_gotop.setVisibility(View.VISIBLE);
			}
		} else {
			if (goods_list_bt_gotop.getVisibility() == View.VISIBLE) {
				goods_list_bt_gotop.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollToBottom(ObservableScrollView scrollView) {
		// isLoadMore stays false until backResults handles the page, which stops repeated bottom
		// events from sending duplicate requests.
		if (isLoadMore && hasMoreData) {
			load_more_progress_bar.setVisibility(View.VISIBLE);
			isLoadMore = false;
			currentPage++;
			paramsMap.put("page", new StringBuilder().append(currentPage).toString());
			requestDatas(false);
		}
	}

	private class GoodsAdapter extends CommonAdapter<GoodsBasicInfo> {

		private DisplayImageOptions options;

		public GoodsAdapter(Context context, List<GoodsBasicInfo> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			options = getImageOptions(1);
		}

		@Override
		public void convert(CommonViewHolder holder, GoodsBasicInfo itemData, int position, ViewGroup parent) {
			holder.setImageByUrl(R.id.goods_list_body_img, new StringBuilder().append(itemData.getGoodsPic()).append("@1e_").append(imgWidth).append("w_").append(imgWidth).append("h_0c_0i_0o_70q_1x.jpg").toString(), options);
			holder.setText(R.id.goods_list_body_text, itemData.getItemName());
			TextView tv_text = (TextView) holder.getView(R.id.goods_list_body_text);
			tv_text.setMaxLines(2);
			// Outside shop mode the grid shows minPrice, which an own-price response may have
			// replaced. In shop mode it shows the first nonzero of proPrice, customPrice and
			// retailPrice.
			if (TextUtils.isEmpty(shopId)) {
				holder.setText(R.id.goods_list_body_price, itemData.getMinPrice());
			} else {
				if (itemData.getProPrice() != 0) {
					holder.setText(R.id.goods_list_body_price, new StringBuilder().append(itemData.getProPrice()).toString());
				} else if (itemData.getCustomPrice() != 0) {
					holder.setText(R.id.goods_list_body_price, new StringBuilder().append(itemData.getCustomPrice()).toString());
				} else {
					holder.setText(R.id.goods_list_body_price, new StringBuilder().append(itemData.getRetailPrice()).toString());
				}
			}
		}
	}

	/**
	 * Left empty; PauseOnScrollListener forwards the grid's scroll events here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * The response shape of the own-price request, parsed into this class by myHttpRequest.
	 */
	public class OwnPrices {

		private List<OwnPrice> data;

		public List<OwnPrice> getData() {
			return data;
		}

		public void setData(List<OwnPrice> data) {
			this.data = data;
		}
	}

	/**
	 * One own price: the templateId used for matching and the minPrice to show.
	 */
	public class OwnPrice {

		private String templateId;
		private String minPrice;

		public String getTemplateId() {
			return templateId;
		}

		public void setTemplateId(String templateId) {
			this.templateId = templateId;
		}

		public String getMinPrice() {
			return minPrice;
		}

		public void setMinPrice(String minPrice) {
			this.minPrice = minPrice;
		}

	}

}
