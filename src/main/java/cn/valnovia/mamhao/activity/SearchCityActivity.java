/*
 * Lets the user pick a city and then one of its areas, search addresses there with AMap POI
 * search, and hand the picked address back to the caller through setResult. initData requests the
 * area list of the delivery-address city. onResponseSuccess fills the area grid inside the
 * CurtainView popup and opens it. Picking an area switches status to SEARCHADDRESS so that
 * onChangeStatus shows the search box. Typing starts a POI search that onPoiSearched filters,
 * falling back to doImpreciseAddress geocoding when nothing is kept, while backResults builds the
 * city list, hot cities and sidebar letters. citys, area, status and poiItems are shared by these
 * callbacks.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.CommonViewHolder;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.city.CityBean;
import cn.valnovia.mamhao.domain.city.CityInitData;
import cn.valnovia.mamhao.domain.city.CityList;
import cn.valnovia.mamhao.domain.city.GetAreaList;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.searchCity.SearchCityApi;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MyToast;
import cn.valnovia.mamhao.widget.CurtainView;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.valnovia.mamhao.widget.MyGridView;
import cn.valnovia.mamhao.widget.Sidebar;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the Sidebar's section source, the POI search listener and the callback for area-list
 * requests.
 */
public class SearchCityActivity extends BaseActivity implements Sidebar.SelectedListeber, PoiSearch.OnPoiSearchListener,
		AbstractRequest.ApiCallBack {

	private ListView lv_search_city, lv_chooseaddress_result;
	private RelativeLayout rela_my_searchcity_nohas;
	private Sidebar sidebar_searcity_navi;
	private MySearchCityAdapter mySearchCityAdapter;
	private MyHotCityAdapter myHotCityAdapter;
	private MySearchAddressAdapter mySearchAddressAdapter;
	private MyAreaAdapter myAreaAdapter;
	private GridView mGridView_Area;
	private MyGridView my_searchcity_hotcity;
	private MyEditText et_search_address;
	private ProgressBar proges_search_city;
	private View view_bg;
	private TextView tv_locacity_switch, tv_locacity;
	/**
	 * Full city list from the last non-empty CityList; it backs mySearchCityAdapter, so it is
	 * cleared and refilled rather than replaced, and tv_locacity_switch reads its size to decide
	 * whether to refetch.
	 */
	private List<CityBean> list;
	private List<CityBean> hotCitys = new ArrayList<CityBean>();
	private List<String> letters = new ArrayList<String>();
	private InputMethodManager manager;
	/**
	 * City in use; its cityName feeds the POI search, geocoding and title. The location paths set
	 * cityId to "-1" and request areas by name and province, while chooseCity takes the list's own
	 * bean and requests by cityId.
	 */
	private CityBean citys;
	/**
	 * Area picked in the popup grid; it is emptied with setVoid after every area-list response,
	 * and while it is void the POI filter keeps nothing and doImpreciseAddress does nothing.
	 */
	private AreaBean area;
	/**
	 * Written only by setLocaCity with isLoca true; while it is empty, the location click shows
	 * the default city instead.
	 */
	private String locaCity = "";
	private String locaCityName;
	private String locaProvince;
	private InputMethodManager imm;
	private View hotview;
	private TextView tv_search_locationcity;
	private PoiSearch poiSearch;
	/**
	 * CHOOSECITY until an area is picked, SEARCHADDRESS after; onChangeStatus reads it to show or
	 * hide the address search views.
	 */
	private Status status;
	/**
	 * Latest POI query; onPoiSearched drops results whose query differs, so an answer to older
	 * text cannot overwrite newer results.
	 */
	private PoiSearch.Query query;
	/**
	 * Rows shown in lv_chooseaddress_result; created on the first matching result, then cleared
	 * and refilled in place so mySearchAddressAdapter keeps wrapping the same list.
	 */
	private List<PoiItem> poiItems;
	/**
	 * Routes area-list responses in onResponseSuccess and onResponseFailure and also identifies
	 * them for cancelling in onDestroy.
	 */
	public static final String GET_AREALIST = "SearchCityActivity.getAreaList";
	/**
	 * Backs the popup's area grid and is refilled in place on each area-list response.
	 */
	private List<AreaBean> listArea = new ArrayList<AreaBean>();
	private CurtainView fra_layout;
	private GeocodeSearch geocoderSearch;
	private View devide_two;
	private FrameLayout fra_sidebar;
	private MyToast toast;

	@Override
	protected void initView() {
		// The window pans instead of resizing when the keyboard appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_searchcity);
		initTitleBar(getString(R.string.searchcity_title) + " ", Constant.DEFAULT_LEFT_BACK, null);
		toast = new MyToast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		status = Status.CHOOSECITY;
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		lv_search_city = (ListView) findViewById(R.id.lv_search_city);

		sidebar_searcity_navi = (Sidebar) findViewById(R.id.sidebar_searcity_navi);
		// The sidebar scrolls this list, asks the activity for sections through getSections, and
		// shows the current letter in floating_header.
		sidebar_searcity_navi.setListView(lv_search_city);
		sidebar_searcity_navi.setSelectedListeber(this);
		sidebar_searcity_navi.setHeader((TextView) findViewById(R.id.floating_header));
		hotview = LayoutInflater.from(this).inflate(R.layout.searchcity_headerview, null);
		my_searchcity_hotcity = (MyGridView) hotview.findViewById(R.id.my_searchcity_hotcity);

		// The hot-city grid becomes the list's first row; the header is added before any adapter
		// is set, which ListView requires on older platform versions.
		lv_search_city.addHeaderView(hotview);
		lv_chooseaddress_result = (ListView) findViewById(R.id.lv_chooseaddress_result);
		et_search_address = (MyEditText) findViewById(R.id.et_search_address);
		et_search_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only non-empty text starts a search; clearing the field leaves the previous
				// results on screen.
				if (s.length() > 0) {
					// The search is limited to the current city, or to the default city string
					// when no city name is known.
					String city = getString(R.string.default_city);
					if (!TextUtils.isEmpty(citys.cityName)) {
						city = citys.cityName;
					}
					if (proges_search_city.getVisibility() == View.GONE) {
						proges_search_city.setVisibility(View.VISIBLE);
					}
					// Kept in the field so onPoiSearched can tell this query's result from stale
					// ones; each text change builds a new PoiSearch.
					query = new PoiSearch.Query(s.toString(), "", city);
					poiSearch = new PoiSearch(SearchCityActivity.this, query);
					poiSearch.setOnPoiSearchListener(SearchCityActivity.this);
					poiSearch.searchPOIAsyn();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		rela_my_searchcity_nohas = (RelativeLayout) findViewById(R.id.rela_my_searchcity_nohas);
		proges_search_city = (ProgressBar) findViewById(R.id.proges_search_city);

		tv_search_locationcity = (TextView) findViewById(R.id.tv_search_locationcity);
		tv_search_locationcity.setOnClickListener(this);
		// The city list stays hidden until a non-empty city list arrives; tv_search_locationcity
		// must be found first because this call hides it too.
		setSearCityVisible(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch-down that reaches the activity closes the keyboard; the null checks cover
			// the case where no view has focus.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void initData() {
		list = new ArrayList<CityBean>();
		area = new AreaBean();
		citys = new CityBean();
		view_bg = findViewById(R.id.view_bg);
		fra_layout = (CurtainView) findViewById(R.id.fra_layout);
		// The background view handed to the curtain; its clicks are wired in getView below.
		fra_layout.setViewbg(view_bg);

		// tv_locacity, the area grid and myAreaAdapter are assigned only inside getView, and
		// setLocaCity and onResponseSuccess use them.
		fra_layout.init(this, R.layout.search_poplayout, new CurtainView.OnPopCreateViewListener() {

			@Override
			public View getView(View parent, View mContainerView) {
				tv_locacity_switch = (TextView) parent.findViewById(R.id.tv_locacity_switch);
				tv_locacity = (TextView) parent.findViewById(R.id.tv_locacity);
				SearchAreaOnClickListener onclic = new SearchAreaOnClickListener();
				view_bg.setOnClickListener(onclic);
				title_name.setOnClickListener(onclic);
				tv_locacity_switch.setOnClickListener(onclic);
				mGridView_Area = (GridView) parent.findViewById(R.id.search_pop_gridview);
				myAreaAdapter = new MyAreaAdapter(context, listArea, R.layout.search_pop_gridview_item);
				mGridView_Area.setAdapter(myAreaAdapter);
				mGridView_Area.setLayoutParams(getLayoutParams(listArea));
				mGridView_Area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							TextView view1 = (TextView) view;
							// The clicked area becomes the shared area and the title shows
							// "city-area"; status is set before the curtain is toggled so
							// onChangeStatus, run from the curtain's onChange, sees SEARCHADDRESS.
							area = (AreaBean) myAreaAdapter.getItem(position);
							initTitleBar(tv_locacity.getText().toString() + "-" + area.areaName + " ",
									Constant.DEFAULT_LEFT_BACK, null);
							 status = Status.SEARCHADDRESS;
							fra_layout.onRopeClick();
						} catch (Exception e) {
						}
					}
				});
				return parent;
			}

			@Override
			public void onChange() {
				onChangeStatus();
			}
		});

		// Puts the drawable to the right of the title, whose clicks toggle the curtain through
		// SearchAreaOnClickListener.
		setTextDrawableRight(R.drawable.mmh_bt_down_small, title_name);

		// The delivery address supplies the starting city and province, and its city is recorded
		// as the located city through isLoca true.
		DeliveryAddr address = MamaHaoApi.getInstance().getDeliveryAddr();
		locaCityName = address.getCity();
		locaProvince = address.getProvince();
		setLocaCity(address.getCity(), true);
		citys.cityId = "-1";
		citys.cityName = locaCityName;
		// The area list is requested by name and province here; its response fills the grid and
		// opens the curtain.
		showProgressBar(null);
		MamaHaoApi.getInstance().add(SearchCityApi.getAreaList(this, locaCityName, locaProvince, this, GET_AREALIST));
	}

	/**
	 * Shows or hides the address search views according to the current status.
	 */
	private void onChangeStatus() {
		if (status == Status.SEARCHADDRESS) {
			et_search_address.setVisibility(View.VISIBLE);
			// Focus and the keyboard go to the search box as soon as it appears.
			forceInputViewGetFocus(et_search_address);
			lv_chooseaddress_result.setVisibility(View.VISIBLE);
		} else if (status == Status.CHOOSECITY) {
			et_search_address.setVisibility(View.GONE);
			lv_chooseaddress_result.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets a drawable on the right side of the given TextView.
	 *
	 * @param resId
	 *            drawable resource
	 * @param tv
	 *            TextView
	 */
	private void setTextDrawableRight(int resId, TextView tv) {
		// setCompoundDrawables draws with the drawable's own bounds, which start empty, so they
		// are set to its minimum size first or nothing would show.
		Drawable drawable_right = getResources().getDrawable(resId);
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable_right, null);
	}

	/**
	 * Shows the city name in the popup and the title.
	 *
	 * @param city
	 *            city name
	 * @param isLoca
	 *            whether this is the located city
	 */
	private void setLocaCity(String city, boolean isLoca) {
		// tv_locacity is the popup's city label; it is read again for the POI search city and for
		// the returned city extra.
		tv_locacity.setText(city);
		if (isLoca) {
			// Only the location path records locaCity and updates the located-city label; other
			// calls change just the popup label and the title.
			locaCity = city;
			tv_search_locationcity.setText(String.format(getString(R.string.location_city), city));
		}
		initTitleBar(city + " ", Constant.DEFAULT_LEFT_BACK, null);
	}

	/**
	 * Gives the EditText focus and shows the soft keyboard.
	 *
	 * @param editText
	 */
	public void forceInputViewGetFocus(EditText editText) {
		// Both focusable flags are set first because requestFocus does nothing on a view that
		// cannot take focus; SHOW_IMPLICIT asks for the keyboard without forcing it.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_locationcity:
			// Use the located city
			if (!TextUtils.isEmpty(locaCity)) {
				setLocaCity(locaCity, false);
			} else {
				setLocaCity(getString(R.string.default_city), false);
				showNotification(getString(R.string.no_found_address));
			}
			// Whichever branch ran, the area list is requested again for the delivery-address city
			// by name and province, so citys is reset to match it.
			citys.cityId = "-1";
			citys.cityName = locaCityName;
			showProgressBar(null);
			MamaHaoApi.getInstance().add(SearchCityApi.getAreaList(this, locaCityName, locaProvince, this, GET_AREALIST));
			break;
		}
	}

	@Override
	protected void reQueryHttp() {
		// Reloads the delivery city list; the response reaches backResults as a CityList.
		super.reQueryHttp();
		// http 请求获取城市列表
		myHttpRequest.getRequestData(Constant.GET_DELIVERY_CITYS, new HashMap<String, String>(), CityList.class, this);
	}

	/**
	 * Loads the area list of the chosen city.
	 *
	 * @param itemData
	 */
	protected void chooseCity(CityBean itemData) {
		// The bean from the city list or hot grid becomes the current city; areas are requested by
		// its cityId, and onResponseSuccess then updates the title and opens the curtain.
		this.citys = itemData;
		showProgressBar(null);
		MamaHaoApi.getInstance().add(SearchCityApi.getAreaList(this,  citys.cityId, this, GET_AREALIST));
	}

	@Override
	public String[] getSections() {
		// One entry per city row, not per letter: the sidebar gets each row's tag. Needs
		// mySearchCityAdapter, which exists only after backResults has received a non-empty city
		// list.
		String[] list = new String[mySearchCityAdapter.getCount()];
		for (int i = 0; i < mySearchCityAdapter.getCount(); i++) {
			list[i] = ((CityBean) mySearchCityAdapter.getItem(i)).tag;
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		// Pending area-list requests are cancelled so their responses do not reach a finished
		// activity.
		MamaHaoApi.getInstance().cacelAll(GET_AREALIST);
		super.onDestroy();
	}

	public void setSearCityVisible(int isVisible) {
		// Views are looked up on first use; the sidebar, location label, divider and city list are
		// always shown or hidden together.
		if (fra_sidebar == null) {
			fra_sidebar = (FrameLayout) findViewById(R.id.fra_sidebar);
		}
		if (devide_two == null) {
			devide_two = findViewById(R.id.devide_two);
		}
		fra_sidebar.setVisibility(isVisible);
		tv_search_locationcity.setVisibility(isVisible);
		devide_two.setVisibility(isVisible);
		lv_search_city.setVisibility(isVisible);
	}

	@Override
	public <T> boolean backResults(T t) {
		// Both branches return true; only a non-empty CityList changes the screen, and an empty or
		// null one leaves it as it was.
		if (super.backResults(t)) {
			if (t instanceof CityList) {
				CityList cityList = (CityList) t;
				if (cityList.getCityList() == null || cityList.getCityList().size() == 0) {
				} else {
					// CityInitData turns the raw list into the display list, the favourite cities
					// and the index letters.
					CityInitData init = new CityInitData();
					init.initData(cityList.getCityList());
					// Lists are refilled in place so adapters built on them earlier see the new
					// data after notifyDataSetChanged.
					list.clear();
					list.addAll(init.getCityList());
					if (mySearchCityAdapter == null) {
						mySearchCityAdapter = new MySearchCityAdapter(this, list, R.layout.searchcity_items);
						lv_search_city.setAdapter(mySearchCityAdapter);
					} else {
						mySearchCityAdapter.notifyDataSetChanged();
					}

					hotCitys.clear();
					hotCitys.addAll(init.getFavorCityList());
					if (myHotCityAdapter == null) {
						myHotCityAdapter = new MyHotCityAdapter(this, hotCitys, R.layout.searchcity_hotcity_items);
						my_searchcity_hotcity.setAdapter(myHotCityAdapter);
					} else {
						myHotCityAdapter.notifyDataSetChanged();
					}

					letters.clear();
					// The loop runs size+1 times: index 0 adds the hot tag 热 and index i adds
					// letter i-1, so letters A and B give 热, A, B.
					for (int i = 0; i <= init.getLetter().size(); i++) {
						if (i == 0) {
							letters.add("热");
						} else {
							letters.add(init.getLetter().get(i - 1));
						}
					}
					// The hot tag is made clickable and set to the same string placed first in
					// letters.
					sidebar_searcity_navi.setHotTagabclick(true);
					sidebar_searcity_navi.setHotTag("热");
					sidebar_searcity_navi.setSections(letters.toArray(new String[letters.size()]));
					// City picking is shown again and any address search is reset; clearing the
					// text does not start a search because empty text is ignored.
					setSearCityVisible(View.VISIBLE);
					lv_chooseaddress_result.setVisibility(View.GONE);
					rela_my_searchcity_nohas.setVisibility(View.GONE);
					et_search_address.setText("");
				}
			}
			return true;
		} else {
			return true;
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int resultCode) {
		// The spinner started in onTextChanged is hidden for every result code.
		if (proges_search_city.getVisibility() == View.VISIBLE) {
			proges_search_city.setVisibility(View.GONE);
		}
		rela_my_searchcity_nohas.setVisibility(View.GONE);
		// Code 0 is success; 27 and 32 get the no-network and key-error toasts, and any other code
		// gets a generic error toast.
		if (resultCode == 0) {
			if (result != null && result.getQuery() != null) {
				// 搜索poi的结果
				if (result.getQuery().equals(query)) {
					if (poiItems == null) {
						poiItems = new ArrayList<PoiItem>();
					}
					// Non-empty results replace the list; an empty or null POI list goes straight
					// to the geocoding fallback.
					if (result.getPois() != null && result.getPois().size() > 0) {
						poiItems.clear();
						String city = getString(R.string.default_city);
						if (!TextUtils.isEmpty(tv_locacity.getText().toString())) {
							city = tv_locacity.getText().toString();
						}
						if (!city.contains("市")) {
							city += "市";
						}
						// A POI is kept only with a non-empty snippet and adcode, and only while
						// an area is chosen; that last test is the same for every item, so with no
						// area nothing is kept.
						for (int i = 0; i < result.getPois().size(); i++) {
							if (!TextUtils.isEmpty(result.getPois().get(i).getSnippet())
									&& !TextUtils.isEmpty(result.getPois().get(i).getAdCode())
									&& !area.isVoid()) {
								poiItems.add(result.getPois().get(i));
							}
						}
						// When nothing is kept, geocoding runs with the query text as the row
						// title.
						if (poiItems.size() == 0) {
							doImpreciseAddress(poiItems, query.getQueryString());
						} else {
							lv_chooseaddress_result.setVisibility(View.VISIBLE);
							rela_my_searchcity_nohas.setVisibility(View.GONE);
						}
						if (mySearchAddressAdapter != null) {
							mySearchAddressAdapter.notifyDataSetChanged();
						}
						lv_chooseaddress_result.setVisibility(View.VISIBLE);
					} else {
						doImpreciseAddress(poiItems, query.getQueryString());
					}
					// Address results take the city list's place on screen.
					setSearCityVisible(View.GONE);
					// The adapter is created on the first handled result and wraps poiItems
					// itself, so later refills only need notifyDataSetChanged.
					if (mySearchAddressAdapter == null) {
						mySearchAddressAdapter = new MySearchAddressAdapter(this, poiItems,
								R.layout.lv_search_address_items);
						lv_chooseaddress_result.setAdapter(mySearchAddressAdapter);
					} else {
						mySearchAddressAdapter.notifyDataSetChanged();
					}

				}
			} else {
				// A result without a query also falls back to geocoding the current text.
				doImpreciseAddress(poiItems, query.getQueryString());
			}
		} else if (resultCode == 27) {
			showToast("没有网络");
		} else if (resultCode == 32) {
			showToast("key错误");
		} else {
			showToast("其他错误");
		}
	}

	/** 如果地址不精确 */
	private void doImpreciseAddress(List<PoiItem> poiItemList, final String key) {
		// Runs only with a chosen area: it geocodes the area name within citys.cityName and, on
		// success, shows one row built from the first geocode address.
		if (!area.isVoid()) {
			// 定义一个新的搜索
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				// Each call makes a new listener with its own flag, so the retry with the bare
				// city name happens at most once per fallback.
				private boolean cityQueried;

				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
					// Code 0 is success; any other code hides the results and shows the no-result
					// view.
					if (rCode ==0) {
						lv_chooseaddress_result.setVisibility(View.VISIBLE);
						rela_my_searchcity_nohas.setVisibility(View.GONE);
						if (result.getGeocodeAddressList() !=null && result.getGeocodeAddressList().size()>0) {
							// The row takes the first address's adcode as id and city code, the
							// search text as title and the formatted address as snippet; adName is
							// the chosen area, so the returned area extra names it.
							PoiItem poiItem = new PoiItem(result.getGeocodeAddressList().get(0).getAdcode(), result
									.getGeocodeAddressList().get(0).getLatLonPoint(), key, result
									.getGeocodeAddressList().get(0).getFormatAddress());
							poiItem.setCityCode(result.getGeocodeAddressList().get(0).getAdcode());
							poiItem.setAdName(area.areaName);
							poiItem.setProvinceName(result.getGeocodeAddressList().get(0).getProvince());
							// The row replaces whatever the list held, so exactly one row is
							// shown.
							poiItemList.clear();
							poiItemList.add(poiItem);
							if (mySearchAddressAdapter==null) {
								mySearchAddressAdapter = new MySearchAddressAdapter(SearchCityActivity.this, poiItemList, R.layout.lv_search_address_items);
								lv_chooseaddress_result.setAdapter(mySearchAddressAdapter);
							}else {
								mySearchAddressAdapter.notifyDataSetChanged();
							}
							lv_chooseaddress_result.setVisibility(View.VISIBLE);
						}else if (!cityQueried) {
							cityQueried = true;
							GeocodeQuery query = new GeocodeQuery(citys.cityName,citys.cityName);
							// 设置异步地理编码请求
							geocoderSearch.getFromLocationNameAsyn(query);
						}
					}else {
						lv_chooseaddress_result.setVisibility(View.GONE);
						rela_my_searchcity_nohas.setVisibility(View.VISIBLE);
					}

				}
			});
			// First query: the area name as the place, the city name as the city limit.
			GeocodeQuery query = new GeocodeQuery(area.areaName,citys.cityName);
			// 设置异步地理编码请求
			geocoderSearch.getFromLocationNameAsyn(query);
		}
	}

	/**
	 * Shows each area's name in the popup grid; clicks are handled by the grid's item listener set
	 * in initData.
	 */
	public class MyAreaAdapter extends CommonAdapter<AreaBean> {

		public MyAreaAdapter(Context context, List<AreaBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(CommonViewHolder holder, final AreaBean itemData, int position, ViewGroup dd) {
			holder.setText(R.id.tv_searchcity_hotcity, itemData.areaName);
		}
	}

	private RelativeLayout.LayoutParams getLayoutParams(List<AreaBean> strs) {
		RelativeLayout.LayoutParams params = null;
		// More than 15 areas get the fixed maximum-height dimension, otherwise the grid wraps its
		// content; both use the same margins. So 16 areas get the maximum height and 15 wrap.
		if (strs.size() > 15) {
			 params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.search_gridview_maxheigh));
			params.setMargins((int) getResources().getDimension(R.dimen.search_gridview_marg),
					(int) getResources().getDimension(R.dimen.search_gridview_marg),
					(int) getResources().getDimension(R.dimen.search_gridview_marg),
					(int) getResources().getDimension(R.dimen.search_gridview_marg));
		} else {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins((int) getResources().getDimension(R.dimen.search_gridview_marg),
					(int) getResources().getDimension(R.dimen.search_gridview_marg),
					(int) getResources().getDimension(R.dimen.search_gridview_marg),
					(int) getResources().getDimension(R.dimen.search_gridview_marg));
		}
		return params;
	}

	// 选择搜索城市的 热门城市
	private class MyHotCityAdapter extends CommonAdapter<CityBean> {

		public MyHotCityAdapter(Context context, List<CityBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(CommonViewHolder holder, final CityBean itemData, int position, ViewGroup dd) {
			TextView tvName = holder.getView(R.id.btn_searchcity_hotcity);
			if (!TextUtils.isEmpty(itemData.cityName)) {
				tvName.setText(itemData.cityName);
			}
			holder.getView(R.id.btn_searchcity_hotcity).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The suffix 市 is appended to the shared bean itself before chooseCity: a name
					// lacking it gains it on the first click and is left alone after that.
					if (!itemData.cityName.contains("市")) {
						itemData.cityName += "市";
					}
					chooseCity(itemData);
				}
			});
		}
	}

	/**
	 * Uses the centred MyToast made in initView.
	 */
	private void showNotification(String text) {
		toast.setText(text);
		toast.show();
	}

	enum Status {
		CHOOSECITY, SEARCHADDRESS
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		hideProgressBar(null);
		// Only GET_AREALIST responses are handled; the grid and adapter come from the popup's
		// getView, so the popup must already be built.
		if (tag.getTag().equals(GET_AREALIST)) {
			GetAreaList getAreaList = (GetAreaList) data;
			listArea.clear();
			listArea.addAll(getAreaList.getCityAreaList());
			// The height rule is reapplied because the area count may have changed.
			mGridView_Area.setLayoutParams(getLayoutParams(listArea));
			myAreaAdapter.notifyDataSetChanged();
			// With a city name, the title returns to the city and status to CHOOSECITY, so
			// onChangeStatus would hide the search views.
			if (!TextUtils.isEmpty(citys.cityName)) {
				setLocaCity(citys.cityName, false);
				status = Status.CHOOSECITY;
			}
			// Any earlier area is cleared: a new one must be picked before the curtain can be
			// closed from the title or background.
			area.setVoid();
			// The curtain is opened only when closed, since onRopeClick both opens and closes it.
			if (!fra_layout.isOpen()) {
				fra_layout.onRopeClick();
			}
		}
	}

	@Override
	protected void onResponseFailure(ReqTag requestTag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(requestTag, serverError, clientError);
		hideProgressBar(null);
		// Only area-list failures show the network notice; the progress bar is hidden for every
		// failure.
		if (requestTag.getTag().equals(GET_AREALIST)) {
			super.backResults("");
			showNotification(getString(R.string.error_net));
		}
	}

	/**
	 * Handles clicks on the popup background, the title and the switch-city label.
	 */
	class SearchAreaOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_bg:
			case R.id.title_name:
				// With no area chosen, an open curtain cannot be dismissed: the title shakes and a
				// prompt asks for an area first.
				if (area.isVoid() && fra_layout.isOpen()) {
					// 提醒选择区域
					if (title_name != null) {
						Animation shake = AnimationUtils.loadAnimation(SearchCityActivity.this, R.anim.shake); // 加载动画资源文件
						title_name.startAnimation(shake); // 给组件播放动画效果
					}
					showNotification("请先选择区域");
				} else {
					// Otherwise the curtain toggles and the keyboard closes; the try covers
					// getCurrentFocus returning null.
					fra_layout.onRopeClick();
					try {
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
				}
				break;
			case R.id.tv_locacity_switch:
				// Back to city picking: the curtain closes, the cached city list is shown or
				// loaded when empty, the title returns to the current city and the address rows
				// are emptied.
				status = Status.CHOOSECITY;
				if (fra_layout.isOpen()) {
					fra_layout.onRopeClick();
				}
				if (list.size() > 0) {
					setSearCityVisible(View.VISIBLE);
					lv_chooseaddress_result.setVisibility(View.GONE);
					rela_my_searchcity_nohas.setVisibility(View.GONE);
					et_search_address.setText("");
				} else {
					showProgressBar(null);
					myHttpRequest.getRequestData(Constant.GET_DELIVERY_CITYS, new HashMap<String, String>(),
							CityList.class, SearchCityActivity.this);
				}
				setLocaCity(citys.cityName, false);
				if (poiItems != null) {
					poiItems.clear();
					if (mySearchAddressAdapter != null) {
						mySearchAddressAdapter.notifyDataSetChanged();
					}
				}
				try {
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	}

	private class MySearchAddressAdapter extends CommonAdapter<PoiItem> implements View.OnClickListener {

		public MySearchAddressAdapter(Context context, List<PoiItem> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(CommonViewHolder holder, PoiItem itemData, int position, ViewGroup dd) {
			holder.setText(R.id.tv_chooseaddress_items_name, itemData.getTitle());
			holder.setText(R.id.tv_chooseaddress_items_street, itemData.getSnippet());
			// Each row carries its PoiItem as the click tag, and the adapter itself is the click
			// listener.
			final LinearLayout lil_search_address = holder.getView(R.id.lil_search_address);
			lil_search_address.setTag(itemData);
			lil_search_address.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lil_search_address: // 选择地址
				PoiItem item = (PoiItem) v.getTag();
				// The chosen area's id replaces the POI's adcode whenever an area id is set.
				String areaId = item.getAdCode();
				if (area !=null && !TextUtils.isEmpty(area.areaId)) {
					areaId = area.areaId;
				}
				if (item != null) {
					// Coordinates and ids are passed as strings, the city comes from the popup
					// label, and the activity closes with RESULT_OK.
					setResult(RESULT_OK, new Intent().putExtra("gpsAddr", item.getTitle())
							.putExtra("lng", "" + item.getLatLonPoint().getLongitude())
							.putExtra("lat", "" + item.getLatLonPoint().getLatitude())
							.putExtra("cityId", "" + item.getCityCode())
							.putExtra("areaId", "" + areaId)
							.putExtra("province", "" + item.getProvinceName())
							.putExtra("area", "" + item.getAdName())
							.putExtra("city", tv_locacity.getText().toString().trim()));
					finish();
				}
				break;
			}
		}
	}

	// 搜索过滤城市的列表
	public class MySearchCityAdapter extends CommonAdapter<CityBean> {

		public MySearchCityAdapter(Context context, List<CityBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(CommonViewHolder holder, final CityBean itemData, int position, ViewGroup dd) {
			TextView tv_searchcity_items_type = holder.getView(R.id.tv_searchcity_items_type);
			TextView tv_searchcity_items_city = holder.getView(R.id.tv_searchcity_items_city);
			View devide_searcity = holder.getView(R.id.devide_searcity);
			// A header with the row's tag shows on the first row and wherever the tag differs from
			// the previous row's; tags A, A, B give headers on rows 0 and 2, with row 1's header
			// and divider hidden. Digit-only tags never set header text.
			if (position == 0) {
				tv_searchcity_items_type.setVisibility(View.VISIBLE);
				if (!TextUtils.isDigitsOnly(itemData.tag)) {
					tv_searchcity_items_type.setText(itemData.tag);
				}
			} else {
				String lastCatalog = "";
				if (!TextUtils.isDigitsOnly(itemData.tag)) {
					lastCatalog = ((CityBean) getItem(position - 1)).tag;
				}
				if (itemData.tag.equals(lastCatalog)) {
					devide_searcity.setVisibility(View.GONE);
					tv_searchcity_items_type.setVisibility(View.GONE);
				} else {
					devide_searcity.setVisibility(View.VISIBLE);
					tv_searchcity_items_type.setVisibility(View.VISIBLE);
					if (!TextUtils.isDigitsOnly(itemData.tag)) {
						tv_searchcity_items_type.setText(itemData.tag);
					}
				}
			}
			if (!TextUtils.isEmpty(itemData.cityName)) {
				tv_searchcity_items_city.setText(itemData.cityName);
			}
			tv_searchcity_items_city.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the hot grid, list rows pass the bean without adding the city suffix.
					chooseCity(itemData);
				}
			});
		}

	}

	public class AreaBean {
		public String areaId;
		public String areaName;

		/**
		 * An area counts as chosen only when both id and name are non-empty.
		 */
		public boolean isVoid() {
			return TextUtils.isEmpty(areaId) || TextUtils.isEmpty(areaName);
		}

		/**
		 * Empties both fields so isVoid returns true while the same object stays shared.
		 */
		public void setVoid() {
			areaId = "";
			areaName = "";
		}
	}

}
