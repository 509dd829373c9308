/*
 * Builds the home screen as a tab strip over a ViewPager of child pages, using section lists from
 * the server or from a cache. After the activity is created, the views are found and wired, then
 * getMonthCache decides the source. When offline, tabs are rebuilt from the "mainids" cache
 * through setcachevp, or the error page is shown. When online, a location fix comes first:
 * onLocationChanged fills beans and calls http, and a successful reply is cached and posted to the
 * handler, which rebuilds the tabs through setVP. Both builders share homeNewBeanlists, the size
 * maps, titles, fragments and storecounts, and they replace all of them on each run.
 */
package cn.valnovia.mamhao.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsOfTypesListActivity;
import cn.valnovia.mamhao.activity.LoginActivity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.MessageListActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.fragment.WebViewFragment;
import cn.valnovia.mamhao.fragment.home.customer.PagerSlidingTabStrip;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.HomeTopBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.domain.SizeBean;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.fragment.physicalstore.StoreHomePage;
import cn.valnovia.mamhao.mipca.MipcaActivityCapture;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.PureListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.LocationListener;
import cn.valnovia.mamhao.utils.LocationUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.cache.CacheUtils;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HomeFragmentNew extends BaseFragment implements LocationListener {

	/**
	 * Sections for the home tab. Both builders remove the type 3 and type -1 entries from this
	 * list in place, so after a build it holds only what was passed to HomePageNew.
	 */
	private List<HomeNewBean> homeNewBeanlists;
	private TabPageIndicatorTestAdapter adapter;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private View fragmentView, testview, testviewtwo;
	private ViewPager pager;
	private View content;
	private View viewloading;
	private HomeNewBean homeNavigationLists;
	private HomeNewBean homeSizeLists;
	private List<BaseFragment> fragments;
	private List<HomeTopBean> titles;
	private View nonet;
	private View view_lin;
	/**
	 * Request id stored in the ReqTag by http and checked in onApiOnSuccess, so replies to other
	 * requests are ignored.
	 */
	final int flaghome = 0x2d;
	private View common_error_page_bt;
	/**
	 * Index, within the navigation data, of the last entry with linkType "10". Only setVP sets it;
	 * message 1 uses it to pick a page.
	 */
	int storecounts = 0;
	/**
	 * Maps banner type to height. It is filled from the first data entry of the type -1 section;
	 * otherSizes takes every later entry.
	 */
	SparseIntArray homeSizs = new SparseIntArray();
	SparseIntArray otherSizes = new SparseIntArray();

	private View home_fl, home_search, home_message, home_sm;

	public HomeFragmentNew() {
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		fragmentView = inflater.inflate(R.layout.homefragment_main, container,
				false);
		return fragmentView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run before setListening and getMonthCache, because both use the views that
		// it looks up.
		super.onActivityCreated(savedInstanceState);

		initView();
		setListening();
		getMonthCache();
	}

	private void initView() {
		testviewtwo = fragmentView.findViewById(R.id.testviewtwo);

		view_lin = fragmentView.findViewById(R.id.view_lin);

		viewloading = fragmentView.findViewById(R.id.viewloading);
		common_error_page_bt = fragmentView
				.findViewById(R.id.common_error_page_bt);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) fragmentView
				.findViewById(R.id.tabs);
		mPagerSlidingTabStrip.setIsH(false);
		mPagerSlidingTabStrip.setPstsDiverWidth(35);

		pager = (ViewPager) fragmentView.findViewById(R.id.tag_page_viewpager);
		testview = (View) fragmentView.findViewById(R.id.testview);

		content = (View) fragmentView.findViewById(R.id.content);
		nonet = (View) fragmentView.findViewById(R.id.error);
		// The loading view is shown from the start. The tab strip and divider stay hidden until a
		// page set has been built.
		viewloading.setVisibility(View.VISIBLE);

		home_fl = fragmentView.findViewById(R.id.home_fl);
		home_message = fragmentView.findViewById(R.id.home_message);
		home_search = fragmentView.findViewById(R.id.home_search);
		// After the scan view, the unread-message view is handed to the host activity. The cast
		// requires the host to be a MainActivity.
		home_sm = fragmentView.findViewById(R.id.home_sm);
		((MainActivity)baseActivity).unread_message=fragmentView.findViewById(R.id.unread_message);

		mPagerSlidingTabStrip.setVisibility(View.GONE);
		view_lin.setVisibility(View.GONE);
	}

	/**
	 * Reads an asset file as text, lines joined without separators.
	 * */
	public String getFromAssets( String fileName) {
		try {
			   InputStreamReader inputReader = new InputStreamReader(
					   getResources().getAssets().open(fileName));
			   BufferedReader bufReader = new BufferedReader(inputReader);
			    String line="";
			   String Result="";
			   // readLine drops line terminators, so a file "a\nb" yields "ab".
			   while((line = bufReader.readLine()) != null)
			    Result += line;
			   return Result;
			  } catch (Exception e) {
				  e.printStackTrace();
			}
			
		// Reached after any exception, such as a missing asset, so callers get "" instead of an
		// exception.
		return "";
	}

	private void setListening() {
		
		// This fragment is passed as the click listener for the four header views, whose ids
		// processClick switches on.
		home_fl.setOnClickListener(this);
		home_message.setOnClickListener(this);
		home_search.setOnClickListener(this);
		home_sm.setOnClickListener(this);

		testview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 1 moves the pager to page storecounts + 1, because page 0 is the home
				// tab. This lands on the store page only if each earlier navigation entry produced
				// a fragment.
				handler.sendEmptyMessage(1);
			}
		});
		testviewtwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				homeNewBeanlists = new ArrayList<HomeNewBean>();
				// Replaces the list with the one the application holds. setVP then strips entries
				// from that same list object.
				homeNewBeanlists = MyApplication.getInstance().getRefreshlists();
				setVP();
				System.out.println("  ------------setOnClickListener-----------");
			}
		});

		common_error_page_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retry reruns the whole load: loading view, network check, and then cache or
				// location.
				getMonthCache();
			}
		});

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {

		// The category and search buttons open the same activity.
		case R.id.home_fl:
			startActivity(new Intent(context, GoodsOfTypesListActivity.class));
			break;
		case R.id.home_search:
			startActivity(new Intent(context, GoodsOfTypesListActivity.class));
			break;
		case R.id.home_sm:
			baseActivity.jumpToNextActivity(MipcaActivityCapture.class, false);
			break;
		case R.id.home_message:
			// Without a stored memberId the user is sent to login. Otherwise the message list
			// opens. The analytics event is logged in both cases.
			if (TextUtils.isEmpty(SharedPreference.getString(getActivity(),
					"memberId"))) {
				baseActivity.jumpToNextActivity(LoginActivity.class, false);
			} else {
				baseActivity.jumpToNextActivity(MessageListActivity.class,
						false);
			}
			 MobclickAgent.onEvent(baseActivity, "Home_Message");
			break;
		}
	}

	/**
	 * Message 0 builds the tabs from server data, 1 jumps to the store page, and 4 handles a
	 * failed or empty load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setVP();
				
				break;
			case 1:
				pager.setCurrentItem(storecounts + 1);
				break;
			case 4:// 网络错误
				// If sections are already shown, the content stays and only a toast appears. With
				// nothing loaded, the error page replaces the loading view.
				if (homeNewBeanlists != null && homeNewBeanlists.size() > 0) {
					Toast.makeText(context, "网络出错了", 0).show();
					nonet.setVisibility(View.GONE);
					viewloading.setVisibility(View.GONE);
				} else {
					nonet.setVisibility(View.VISIBLE);
					viewloading.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Location sent by http. It starts empty and is replaced on each onLocationChanged.
	 */
	DeliveryAddr beans=new DeliveryAddr();
	private void http() {
		// Requests page 1 of 10 sections for the stored area, coordinates and screen width. The
		// tag carries flaghome and this class's name as its group.
		PureListRequest<HomeNewBean, DefaultMamahaoServerError> req = new PureListRequest<HomeNewBean, DefaultMamahaoServerError>(
				context, "/V3/home/base/queryMainPage.htm", this,
				HomeNewBean.class);
		// Empty location fields are sent as "", which happens when no fix succeeded.
		req.setParam("areaId", TextUtils.isEmpty(beans.getAreaId()) ? "" : beans.getAreaId());
		req.setParam("lng", TextUtils.isEmpty(beans.getLng()) ? "" : beans.getLng());
		req.setParam("lat", TextUtils.isEmpty(beans.getLat()) ? "" : beans.getLat());
		
		req.setParam("pageNo", "1");
		req.setParam("pageSize", "10");

		req.setParam("width", String.valueOf(CommonUtils.getScreenSize(context)[0])); // 宽度
																
																						
		req.setTag(new ReqTag.Builder().reqGroupId((getClass().getName()))
				.build(flaghome));
		MamaHaoApi.getInstance().add(req);

	}

	private void getMonthCache() {
		viewloading.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
		nonet.setVisibility(View.GONE);
		List<Object> tests ;
		// Offline: use cached sections if the cache has any; otherwise post 4, which shows the
		// error page because nothing is loaded.
		if (!CommonUtils.isNetWorkConnected(context)) {
			if (CacheUtils.getListObj("mainids")!=null) {
				homeNewBeanlists = new ArrayList<HomeNewBean>();
				// Each cached element is cast to HomeNewBean, so the cache must hold only that
				// type.
				tests = (List<Object>) CacheUtils.getListObj("mainids");
				 for (int i = 0; i < tests.size(); i++) {
					 homeNewBeanlists.add((HomeNewBean) tests.get(i));
				}
				
				content.setVisibility(View.VISIBLE);
				setcachevp();
			} else {
				handler.sendEmptyMessage(4);
			}
		} else {
			content.setVisibility(View.VISIBLE);
			// Online: the server request is sent only from onLocationChanged, so the page loads
			// after a location callback.
			new LocationUtil(baseActivity, this).startLocation(-1L);

		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		if (tag.getReqId() == flaghome) {
			homeNewBeanlists = new ArrayList<HomeNewBean>();
			// The reply list replaces the empty list created on the line before.
			homeNewBeanlists = (List<HomeNewBean>) data;
			if (homeNewBeanlists != null && homeNewBeanlists.size() > 0) {
			// isNotModified only changes what is printed to the console.
			if (tag.isNotModified()){
				System.out.println("*****************************");
			}else{
				System.out.println("11111111111111111111111111111");
			}
				// Stored under "mainids", the key that getMonthCache reads when offline. The build
				// runs later, through message 0 on the handler.
				CacheUtils.setListObj("mainids",(List<Object>) data);
				handler.sendEmptyMessage(0);
				viewloading.setVisibility(View.GONE);
			} else {
				// A null or empty reply is handled like a network failure.
				handler.sendEmptyMessage(4);
			}
		}
	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		handler.sendEmptyMessage(4);
	}
	
	@SuppressWarnings("unchecked")
	private void setVP() {
		homeNavigationLists=new HomeNewBean();
		homeSizeLists=new HomeNewBean();
		HomePageCommNewTest comm;
		StoreHomePage homestest;
		WebViewFragment web;
		HomePageNew homes;
		titles = new ArrayList<HomeTopBean>();
		fragments = new ArrayList<BaseFragment>();
		// After a removal, i-- makes the element shifted into slot i get checked next. For [nav,
		// A], nav is removed, i becomes -1, then 0, and A is checked. If several entries share a
		// type, the last one wins.
		for (int i = 0; i < homeNewBeanlists.size(); i++) {
			if (homeNewBeanlists.get(i).getType() == 3) {
				homeNavigationLists = homeNewBeanlists.get(i);
				homeNewBeanlists.remove(i--);
			}else if(homeNewBeanlists.get(i).getType() == -1){
				homeSizeLists = homeNewBeanlists.get(i);
				homeNewBeanlists.remove(i--);
			}
		}
		homeSizs.clear();
		otherSizes.clear();
		int sizelists=0;
		if (homeSizeLists.getData() != null) {
			for (MainBeans bean : homeSizeLists.getData()) {
				// Only the first data entry goes to homeSizs. SparseIntArray.append overwrites an
				// existing key, so a repeated banner type keeps the last height.
				if (sizelists == 0) {
						sizelists++;
						for (SizeBean size : bean.getList()) {
							homeSizs.append(size.getBannerType(), size.getHeight());
						}
				} else {
					for (SizeBean size : bean.getList()) {
						otherSizes.append(size.getBannerType(), size.getHeight());
					}
				}
			}
		}
		// Tab 0 is always the home page, fed with the sections left after stripping.
		homes = new HomePageNew();
		homes.setdata(homeNewBeanlists, homeSizs);
		titles.add(new HomeTopBean("首页", ""));
		fragments.add(homes);
		// Cleared first, then set to the navigation section's last-modify time only when that
		// section has data.
		SharedPreference.saveToSP(context, "homeNavigationLists", "");
		if (homeNavigationLists != null
				&& homeNavigationLists.getData() != null
				&& homeNavigationLists.getData().size() > 0) {
			SharedPreference.saveToSP(context, "homeNavigationLists",
					homeNavigationLists.getLastModifyTime());
			// linkType "10" adds a store page, "-1" adds a common page for the bannerId with
			// otherSizes, and "3" adds a web page for linkTo. Every entry adds a "title,pic"
			// title, so another link type gets a title but no page.
			for (int i = 0; i < homeNavigationLists.getData().size(); i++) {
				if (homeNavigationLists.getData().get(i).getLinkType()
						.equals("10")) {
					storecounts = i;
					homestest = new StoreHomePage();
					fragments.add(homestest);
				} else if (homeNavigationLists.getData().get(i).getLinkType()
						.equals("-1")) {
					comm = new HomePageCommNewTest();
					comm.setdata(homeNavigationLists.getData().get(i)
							.getBannerId(), otherSizes);
					fragments.add(comm);
				} else if (homeNavigationLists.getData().get(i).getLinkType()
						.equals("3")) {
					web = new WebViewFragment();
					web.setUrl(homeNavigationLists.getData().get(i).getLinkTo());
					fragments.add(web);
				}
				titles.add(new HomeTopBean(homeNavigationLists.getData().get(i)
						.getTitle() + "," + homeNavigationLists.getData().get(i).getPic(), ""));
			}
		}
		// A new adapter on the child fragment manager is built each time, replacing the previous
		// page set.
		adapter = new TabPageIndicatorTestAdapter(getChildFragmentManager(), titles, fragments);
		pager.setAdapter(adapter);
		mPagerSlidingTabStrip.setViewPager(pager);
		mPagerSlidingTabStrip.setVisibility(View.VISIBLE);
		view_lin.setVisibility(View.VISIBLE);
		content.setVisibility(View.VISIBLE);
	}
	
	void setvpRest(){
		
		
	}

	@SuppressWarnings("unchecked")
	private void setcachevp() {
		homeNavigationLists=new HomeNewBean();
		homeSizeLists=new HomeNewBean();
		HomePageCommNewTest comm;
		StoreHomePage homestest;
		WebViewFragment web;
		HomePageNew home;
		titles = new ArrayList<HomeTopBean>();
		fragments = new ArrayList<BaseFragment>();
		for (int i = 0; i < homeNewBeanlists.size(); i++) {
			if (homeNewBeanlists.get(i).getType() == 3) {
				homeNavigationLists = homeNewBeanlists.get(i);
				homeNewBeanlists.remove(i--);
			}else if(homeNewBeanlists.get(i).getType() == -1){
				homeSizeLists = homeNewBeanlists.get(i);
				homeNewBeanlists.remove(i--);
			}
		}
		homeSizs.clear();
		otherSizes.clear();
		int sizelists=0;
		if (homeSizeLists.getData() != null) {
			for (MainBeans bean : homeSizeLists.getData()) {
				if (sizelists == 0) {
						sizelists++;
						for (SizeBean size : bean.getList()) {
							homeSizs.append(size.getBannerType(), size.getHeight());
						}
				} else {
					for (SizeBean size : bean.getList()) {
						otherSizes.append(size.getBannerType(), size.getHeight());
					}
				}
			}
		}
		home = new HomePageNew();
		home.setdata(homeNewBeanlists, homeSizs);
		titles.add(new HomeTopBean("首页", ""));
		fragments.add(home);
		if (homeNavigationLists != null
				&& homeNavigationLists.getData() != null) {
			for (int i = 0; i < homeNavigationLists.getData().size(); i++) {
				if (homeNavigationLists.getData().get(i).getLinkType()
						.equals("10")) {
					homestest = new StoreHomePage();
					fragments.add(homestest);
				} else if (homeNavigationLists.getData().get(i).getLinkType()
						.equals("-1")) {
					comm = new HomePageCommNewTest();
					comm.setdata(homeNavigationLists.getData().get(i)
							.getBannerId(), otherSizes);
					fragments.add(comm);
				} else if (homeNavigationLists.getData().get(i).getLinkType()
						.equals("3")) {
					web = new WebViewFragment();
					web.setUrl(homeNavigationLists.getData().get(i).getLinkTo());
					fragments.add(web);
				}
				titles.add(new HomeTopBean(homeNavigationLists.getData().get(i)
						.getTitle()	+ "," + homeNavigationLists.getData().get(i).getPic(), ""));
			}
		}
		adapter = new TabPageIndicatorTestAdapter(getChildFragmentManager(),
				titles, fragments);
		pager.setAdapter(adapter);
		mPagerSlidingTabStrip.setViewPager(pager);
		// Once a fix arrives, http runs even when offline. A failure then posts 4, and because
		// cached sections are loaded, the content stays and a toast appears.
		new LocationUtil(baseActivity, this).startLocation(-1L);
		viewloading.setVisibility(View.INVISIBLE);
		content.setVisibility(View.VISIBLE);
		mPagerSlidingTabStrip.setVisibility(View.VISIBLE);
		view_lin.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only a change to visible is forwarded, so each child page receives
		// onHiddenChanged(false).
		if (!hidden) {
			if (null != fragments && fragments.size() > 0) {
				for (BaseFragment bf : fragments) {
					bf.onHiddenChanged(hidden);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results delivered to this fragment are passed to every child page.
		if (null != fragments && fragments.size() > 0) {
			for (Fragment bf : fragments) {
				bf.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A fresh object is used on each callback, so on an error the coordinates and area stay
		// unset and http sends "".
		beans=new DeliveryAddr();
		// Error code 0 stores the full address with type 1. Code 34 stores type 2. A null location
		// or any other code stores type 3.
		if (location != null&& location.getAMapException().getErrorCode() == 0) {
			location.getAMapException().getErrorCode();
			beans.setCityId(location.getCityCode());
			beans.setAddrDetail(location.getAddress());
			beans.setAddrDetail(location.getAddress());
			beans.setLat(location.getLatitude()+"");
			beans.setLng(location.getLongitude()+"");
			beans.setAreaId(location.getAdCode());
			beans.setProvince(location.getProvince());
			beans.setCity(location.getCity());
			beans.setArea(location.getDistrict());
			beans.setGpsAddr(location.getStreet()+location.getPoiName());
			beans.setMinUnitAddress(location.getRoad());
			beans.setLocationType(1);
			ViewFindUtils.setLoactionBeans(context, beans);
		}else 	if (location != null&& location.getAMapException().getErrorCode() == 34) {
			beans.setLocationType(2);
			ViewFindUtils.setLoactionBeans(context, beans);
		}else{
			beans.setLocationType(3);
			ViewFindUtils.setLoactionBeans(context, beans);
		}
		// The request is sent after every callback, whatever the location outcome.
		http();
	}

}
