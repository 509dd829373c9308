/*
 * Lets the user search for a street by typing a keyword and returns the chosen place's latitude,
 * longitude and street name to the calling screen. Each text change starts a fresh asynchronous
 * POI search limited to the "areaId" extra, and scrolling to the list bottom asks for the next
 * page of the same query. onPoiSearched routes results into onReSucced, which fills the shared
 * poiItems list behind the adapter, or into onReFaile. On a first page with nothing found,
 * onReFaile falls back to a geocode lookup of the "gpsAddr" extra. The isFirst flag tells these
 * callbacks whether a result starts a new list or adds a page.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.valnovia.mamhao.widget.MyListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchStreetActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
	
	private MyEditText et_search_address;
	private PageLoadUtil pageLoadUtil;
	private final int pageCount = 20;
	private String areaId;
	private String gpsAddr;
	private PoiSearch poiSearch;
	/**
	 * Set by the first successful search response; until then scrolling to the bottom requests no
	 * further pages.
	 */
	private PoiResult poiResult;
	/**
	 * The latest query built from the text; paging reuses it, and onPoiSearched drops responses
	 * whose query does not equal it.
	 */
	private PoiSearch.Query query;
	/**
	 * The same list instance the adapter displays, so changing it and then calling
	 * notifyDataSetChanged refreshes the list.
	 */
	private List<PoiItem> poiItems;
	private MyListView lv_chooseaddress_result;
	private MySearchAddressAdapter mySearchAddressAdapter;
	/**
	 * True while results belong to a new keyword, so they replace the list and an empty result
	 * triggers the geocode fallback; false while paging.
	 */
	private boolean isFirst = false;
	private GeocodeSearch geocoderSearch;
	private RelativeLayout rela_my_searchcity_nohas;
	private ProgressBar proges_search_city;
	/**
	 * One-shot timer that raises the keyboard shortly after start and then cancels itself.
	 */
	private Timer timer = null;
	private LinearLayout lil_hint;
	private InputMethodManager manager;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_searchstreet);
		initTitleBar("搜索街道", Constant.DEFAULT_LEFT_BACK, null);
		if (getIntent() != null) {
			// areaId limits the POI query to that area; gpsAddr is only used as the address text
			// of the geocode fallback.
			areaId = getIntent().getStringExtra("areaId");
			gpsAddr = getIntent().getStringExtra("gpsAddr");
		}
		pageLoadUtil = new PageLoadUtil(pageCount);
		manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		lv_chooseaddress_result = (MyListView) findViewById(R.id.lv_chooseaddress_result);
		et_search_address = (MyEditText) findViewById(R.id.et_search_address);
		et_search_address.cursorManager(this);
		rela_my_searchcity_nohas = (RelativeLayout) findViewById(R.id.rela_my_searchcity_nohas);
		proges_search_city = (ProgressBar) findViewById(R.id.proges_search_city);
		lil_hint = (LinearLayout) findViewById(R.id.lil_hint);
		findViewById(R.id.iv_close).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		et_search_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Clearing the field starts no search, so the results already shown stay visible.
				if (s.length() > 0) {
					getString(R.string.default_city);
					if(proges_search_city.getVisibility() == View.GONE){
						proges_search_city.setVisibility(View.VISIBLE);
					}
					// Resets paging before the new query is built, so the query reads the first
					// page's number and size.
					pageLoadUtil.updataPage(true);
					isFirst = true;
					// Keyword is the typed text, category is empty, and areaId is passed as the
					// city.
					query = new PoiSearch.Query(s.toString(), "", areaId);
					query.setPageSize(pageLoadUtil.getPageSize());// 设置每页最多返回多少条poiitem
					query.setPageNum(pageLoadUtil.getCurrentPage() - 1);// 设置查第一页
					poiSearch = new PoiSearch(SearchStreetActivity.this, query);
					poiSearch.setOnPoiSearchListener(SearchStreetActivity.this);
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
		lv_chooseaddress_result.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {

            @Override
            public void onSrollToBottom() {
                // Paging needs an earlier query, search object and response, so a bottom scroll
                // before any result does nothing.
                if (query != null && poiSearch != null && poiResult != null) {
                    isFirst = false;
                    pageLoadUtil.updataPage(false);
                    // The search object keeps the same query instance, so changing its page number
                    // and searching again fetches the next page.
                    query.setPageNum(pageLoadUtil.getCurrentPage() - 1);
                    poiSearch.searchPOIAsyn();
                }
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
               
            }
        }, true, true);

		poiItems = new ArrayList<PoiItem>();
		mySearchAddressAdapter = new MySearchAddressAdapter(this, poiItems, R.layout.lv_search_address_items);
		lv_chooseaddress_result.setAdapter(mySearchAddressAdapter);
		
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs 200 ms after initData on the timer's thread, then cancels the timer and
				// drops the reference.
				showSoftInputFromWindow(et_search_address);
				if (timer != null) {
					timer.cancel();
					timer = null;
					System.gc();
				}
			}
		}, 200);
		
	}

	/**
	 * 输入法显示
	 * 
	 * @param editText
	 *            输入框
	 */
	private void showSoftInputFromWindow(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) { //判断空白处 点击则键盘消失
		// Only a touch that reaches the activity itself and not a child view hides the keyboard,
		// and only when a focused view has a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
				lil_hint.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}


	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Every response hides the spinner and the "not found" panel before being handled.
		if (proges_search_city.getVisibility() == View.VISIBLE) {
			proges_search_city.setVisibility(View.GONE);
		}
		rela_my_searchcity_nohas.setVisibility(View.GONE);
		// Only code 0 is handled as a result; codes 27 and 32 get their own toasts, and any other
		// code gets a generic toast.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Stored before the query comparison, so even a stale response enables paging.
				poiResult = result;
				// A reply to an earlier keystroke carries an older query and is ignored, so
				// out-of-order replies cannot overwrite newer results.
				if (result.getQuery().equals(query)) {// 是否是同一条
					List<PoiItem> poiItem = result.getPois();
					if (poiItem != null && poiItem.size() > 0) {
						onReSucced(result.getPois());
					} else {
						onReFaile();
					}

				}
			} else {
				onReFaile();
			}
		} else if (rCode == 27) {
			showToast("没有网络");
		} else if (rCode == 32) {
			showToast("key错误");
		} else {
			showToast("其他错误");
		}
	}

	private void onReSucced(List<PoiItem> poiItem) {
		// A new keyword's results replace the list; a later page is added to it.
		if (isFirst) {
			poiItems.clear();
		}
		lv_chooseaddress_result.setVisibility(View.VISIBLE);
		rela_my_searchcity_nohas.setVisibility(View.GONE);
		// PageLoadUtil merges the page into poiItems and decides from the page whether more data
		// exists; footer state 1 is used when it does, 2 when it does not.
		pageLoadUtil.handleDatas(poiItems, poiItem);
		if (pageLoadUtil.judgeHasMoreData(poiItem)) {
			lv_chooseaddress_result.setFooterState(1);
		} else {
			lv_chooseaddress_result.setFooterState(2);
		}
		if(mySearchAddressAdapter != null){
		    mySearchAddressAdapter.notifyDataSetChanged();
		}

	}

	private void onReFaile() {
		if (isFirst) {
			// An empty first page is retried as a geocode lookup instead of showing "not found"
			// directly.
			doImpreciseAddress(query.getQueryString());
		} else {
			// For an empty later page, footer state 2 is set only when PageLoadUtil is not in a
			// reset state.
			if (!pageLoadUtil.isResetData()) {
				lv_chooseaddress_result.setFooterState(2);
			}
			if(mySearchAddressAdapter != null){
                mySearchAddressAdapter.notifyDataSetChanged();
            }
		}
	}

	private void doImpreciseAddress(final String key) {
		geocoderSearch = new GeocodeSearch(SearchStreetActivity.this);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				// A failed geocode hides the list and shows the "not found" panel.
				if (rCode != 0) {
					lv_chooseaddress_result.setVisibility(View.GONE);
					rela_my_searchcity_nohas.setVisibility(View.VISIBLE);
				} else {
					if (result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
						// Only the first address that has a point is used; it becomes a single
						// PoiItem titled with the typed keyword, its snippet the formatted address
						// and its adcode copied into three fields.
						for (GeocodeAddress geocodeAddress : result.getGeocodeAddressList()) {
							if (geocodeAddress.getLatLonPoint() != null) {
								PoiItem poiItem = new PoiItem(geocodeAddress.getAdcode(), geocodeAddress
										.getLatLonPoint(), key, geocodeAddress.getFormatAddress());
								poiItem.setCityCode(geocodeAddress.getAdcode());
								poiItem.setAdCode(geocodeAddress.getAdcode());
								poiItem.setProvinceName(geocodeAddress.getProvince());
								List<PoiItem> list = new ArrayList<PoiItem>();
								list.add(poiItem);
								// isFirst is still true here, so this one item replaces the list.
								onReSucced(list);
								return;
							}
						}
					} else {
						// stop the fallback here so onReFaile does not start another geocode search
						isFirst = false;
						onReFaile();
					}
				}
			}
		});
		// The lookup text is the gpsAddr extra, not the typed keyword, with an empty city.
		GeocodeQuery query = new GeocodeQuery(gpsAddr, "");
		geocoderSearch.getFromLocationNameAsyn(query);
	}
	
	@Override
	public void finish() {
	    // The keyboard is hidden before the window closes, whether the screen ends by back
	    // navigation or by picking an item.
	    hideSoftInputFromWindow();
	    super.finish();
	}
	
	public void hideSoftInputFromWindow() {
		// Any exception while hiding, such as one from a missing focused view, is ignored.
		try {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			
		}
	}

	private class MySearchAddressAdapter extends CommonAdapter<PoiItem> implements View.OnClickListener {

		public MySearchAddressAdapter(Context context, List<PoiItem> mDatas, int layoutId) {
			super(context, mDatas, layoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, PoiItem itemData, int position, ViewGroup parent) {

			holder.setText(R.id.tv_chooseaddress_items_name, itemData.getTitle());
			// The second line shows the snippet and falls back to the title when the snippet is
			// empty, so it is never blank for a titled item.
			if (!TextUtils.isEmpty(itemData.getSnippet())) {
				holder.setText(R.id.tv_chooseaddress_items_street, itemData.getSnippet());
			} else {
				holder.setText(R.id.tv_chooseaddress_items_street, itemData.getTitle());
			}
			LinearLayout lil_search_address = (LinearLayout) holder.getView(R.id.lil_search_address);
			// The row carries its PoiItem as a tag so the shared click handler knows which place
			// was picked.
			lil_search_address.setTag(itemData);
			lil_search_address.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lil_search_address:
					PoiItem item = (PoiItem) v.getTag();
					// The returned street prefers the title and uses the snippet only when the
					// title is empty.
					String street = item.getTitle();
					if (TextUtils.isEmpty(street)) {
						street = item.getSnippet();
					}
					if (item != null) {
						// Latitude and longitude are sent as strings built by appending an empty
						// string, e.g. 30.27 becomes "30.27".
						setResult(RESULT_OK,
								new Intent().putExtra("lat", item.getLatLonPoint().getLatitude() + "")
										.putExtra("lng", item.getLatLonPoint().getLongitude() + "").putExtra(
												"street", street));
						finish();
					}
					break;

				default:
					break;
			}
		}
	}
}
