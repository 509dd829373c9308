/*
 * Home-page tab fragment that loads a first page of blocks from the server, finds the navigation
 * block (type 4) and expands each of its tabs after the first into placeholder rows, then shows
 * everything in a pinned-section pull-to-refresh list. Sparse arrays keyed by banner id hold each
 * tab section's start index, row count, tab index and last-modify time. Tapping a tab, or
 * scrolling onto unfilled placeholders, requests that tab's second page and splices it into the
 * shared row list, shifting the start indexes of later tabs. If a section's last-modify time
 * differs from the one in the first page, the whole first page is reloaded instead. Two tab
 * strips, a floating horizontal one and a wrapped grid panel, keep the current tab highlighted,
 * and the floating strip scrolls in step with the strip inside the pinned section row.
 */
package cn.valnovia.mamhao.fragment.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.fragment.home.customer.HeaderShowCallback;
import cn.valnovia.mamhao.fragment.home.customer.MyHorizontalScrollView;
import cn.valnovia.mamhao.fragment.home.customer.PinnedSectionListViewTest;
import cn.valnovia.mamhao.fragment.home.customer.PredicateLayout;
import cn.valnovia.mamhao.fragment.home.customer.PullrefreshTwoHomeListView;
import cn.valnovia.mamhao.fragment.home.customer.ScrollViewListener;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeanTwo;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.PureListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageCommNewTest extends BaseFragment {

	/**
	 * Inner list of commlvtwo, taken in initview; selection, scrolling and the adapter are all
	 * applied to it.
	 */
	private PinnedSectionListViewTest commlv;
	private PullrefreshTwoHomeListView commlvtwo;
	private View viewitemss;
	private View twoView,twoLinerView;
	private ImageView twoNavigationiv;
	private MyHorizontalScrollView hs_view;
	/**
	 * Rows backing the adapter: replaced whole by each first-page response and edited in place by
	 * section splices.
	 */
	private List<HomeNewBean> homeNewBeanlists;
	/**
	 * Rows of the latest second-page response, before they are spliced in.
	 */
	private List<HomeNewBean> homeNewBeanlistsnext;
	private AdaPageComm adaComm;
	/**
	 * Starts as an empty bean so reads before the first response fail on getData() rather than on
	 * the bean; replaced by the navigation block in setHandleGoodsDatas.
	 */
	private HomeNewBean homeNavigationLists=new HomeNewBean();
	/**
	 * Index of the navigation block in homeNewBeanlists; the first tab's section starts at
	 * navigationcount+1.
	 */
	private int navigationcount=0;
	/**
	 * Request ids carried in each ReqTag so onResponseSuccess and onResponseFailure can route a
	 * response: first page, tab-tap section load, scroll-started section load.
	 */
	final int flaghome=88;
	final int flaghomenext=86;
	final int flaghomenexttwo=89;
	private PredicateLayout pre;
	private LinearLayout ll;
	private View viewloading;
	private View twonationOncli,twoqhview;//九宫格 点击  切换
	private View error, common_error_page_bt;
	private String dhid;
	/**
	 * Bound to the looper of the thread that creates the fragment. Codes: 0 first page ready, 4
	 * request failed, 6 open grid panel, 7 end refresh while offline, 99 load the section whose
	 * banner id is in arg1.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				commlvtwo.onRefreshComplete();
				// The tab strips and adapter are only built when rows exist; an empty list leaves
				// the current screen as it is.
				if(homeNewBeanlists!=null&&homeNewBeanlists.size()>0){
					error.setVisibility(8);
					setPagedata();
				}
				break;
			case 1:
				flag=false;
				
				// The old size is the index of the first appended row, so the list lands on it 43
				// dp from the top; the second selection call overrides the first.
				int temp=homeNewBeanlists.size();
				homeNewBeanlists.addAll(homeNewBeanlistsnext);
				adaComm.notifyDataSetChanged();
				viewloading.setVisibility(8);
				commlv.setSelection(temp);
				commlv.setSelectionFromTop(temp, CommonUtils.dip2px(context, 43));
				break;
			case 4:
				commlvtwo.onRefreshComplete();
				// If rows are already on screen they stay and a toast is shown; with nothing shown
				// the error page appears, whose button calls http() again.
				if(homeNewBeanlists!=null&&homeNewBeanlists.size()>0){
					Toast.makeText(context,"请求出错" , 0).show();
					viewloading.setVisibility(8);
				}else{
					viewloading.setVisibility(8);
					error.setVisibility(0);
				}
				if(adaComm!=null){
					adaComm.notifyDataSetChanged();
				}
				// Clearing flag lets tab taps through again after a failed request.
				flag=false;
				break;
			case 6:
				// Posted 50 ms after a section row's grid button moves the list, so the panel
				// opens after the jump.
				if(homeNewBeanlists.size()<=3){
					flags=true;
				}
				twoView.setVisibility(View.VISIBLE);
				twoLinerView.setVisibility(View.VISIBLE);
				hs_view.setVisibility(View.INVISIBLE);
				twoqhview.setVisibility(View.VISIBLE);
				twoNavigationiv.setBackgroundResource(R.drawable.mmh_ic_down_white);
				break;
			case 7:
				commlvtwo.onRefreshComplete();
				break;
			case 99:
				// arg1 holds the banner id set by the idle-scroll handler.
				final int bannid=msg.arg1;
				httpnexttwo(bannid);
				break;
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// Inflated without a parent; initview later finds children via getView(), so it has to run
		// after the view is attached.
		rootView = inflater.inflate(R.layout.demo_layout, null);
		return rootView;
	}

	private void initview() {
		// ll is the floating tab strip and pre the grid panel; setPagedata fills each with one
		// child per tab, in the same order.
		pre = (PredicateLayout) getView().findViewById(R.id.predicatelayout);
		ll = (LinearLayout) getView().findViewById(R.id.ll);
		twonationOncli = getView().findViewById(R.id.dianji);
		hs_view = (MyHorizontalScrollView) getView().findViewById(
				R.id.hs_view);
		commlvtwo = (PullrefreshTwoHomeListView) getView().findViewById(R.id.twolist);
		commlv = commlvtwo.mRefreshableView;
		// Only pull-down refresh is used; the pull-up callback is empty.
		commlvtwo.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		twoLinerView = getView().findViewById(R.id.lvstest);
		twoView = getView().findViewById(R.id.testtwo);
		twoqhview = getView().findViewById(R.id.qiehuan);
		twoqhview.setVisibility(View.GONE);
		viewloading = getView().findViewById(R.id.viewloading);
		twoNavigationiv = (ImageView) getView().findViewById(R.id.ivs);
		error = getView().findViewById(R.id.error);
		error.setVisibility(View.GONE);
		common_error_page_bt = getView().findViewById(R.id.common_error_page_bt);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// Views are looked up first because setInstening dereferences them.
		initview();
		setInstening();
	}
	
	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		// The first page is fetched when the fragment first becomes visible, not when it is
		// created.
		http();
	}
	
	private void setInstening() {
		commlvtwo
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Offline, no request is made; message 7 only stops the refresh spinner.
						if (!CommonUtils
								.isNetWorkConnected(context)) {
							handler.sendEmptyMessage(7);
						} else {
							http();
						}

					}


					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {

					}
				});
		twoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		common_error_page_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				http();
			}
		});
		twoLinerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		commlv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// On idle: move the tab highlight to the section at the top and lazily load the
				// section at the bottom.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					final int fircount=commlv.getFirstVisiblePosition();
					final int lastcount=commlv.getLastVisiblePosition();
						// All of this runs only after a navigation block with data has been
						// loaded.
						if(!(homeNavigationLists==null|homeNavigationLists.getData()==null)){
							int iss;
							// iss is the tab index of the top row's section. Rows outside tab
							// sections have erjidaohang 0 and count as tab 0; others map through
							// lasttest, e.g. erjidaohang 1002 with lasttest 1002→2 gives iss 2.
							if(homeNewBeanlists.get(fircount).getErjidaohang()==0){
								iss=0;
							}else{
								iss=lasttest.get(homeNewBeanlists.get(fircount).getErjidaohang());
							}
								// A bottom row whose data is null, empty, or has a blank first
								// title is still a placeholder, so message 99 asks httpnexttwo to
								// fetch its section. Rows with erjidaohang 0 are not tab sections
								// and are skipped.
								if(homeNewBeanlists.get(lastcount).getData()==null){
									Message msg=Message.obtain();
									msg.arg1=homeNewBeanlists.get(lastcount).getErjidaohang();
									msg.what=99;
									if(!(homeNewBeanlists.get(lastcount).getErjidaohang()==0)){
										handler.sendMessageDelayed(msg, 0);
									}
								}else if(homeNewBeanlists.get(lastcount).getData().size()<=0||
										homeNewBeanlists.get(lastcount).getData().get(0)==null|| TextUtils.isEmpty(homeNewBeanlists.get(lastcount).getData().get(0).getTitle())
										){
									Message msg=Message.obtain();
									msg.arg1=homeNewBeanlists.get(lastcount).getErjidaohang();
									msg.what=99;
									if(!(homeNewBeanlists.get(lastcount).getErjidaohang()==0)){
										handler.sendMessageDelayed(msg, 0);
									}
								}
								
								// At the bottom edge the last tab is highlighted and the strip
								// scrolled to it whatever the top row is; the break skips the rest
								// of the idle handling.
								if(isListViewReachBottomEdge(commlv)){
									for(int i=0;i<ll.getChildCount();i++){
										if(i==ll.getChildCount()-1){
											setYs(ll.getChildAt(i));
										}else{
											setYsno(ll.getChildAt(i));
										}
									}
									
									for(int is=0;is<pre.getChildCount();is++){
										// Compared against ll's child count; both strips have one
										// child per tab, so this matches the last grid cell.
										if(is==ll.getChildCount()-1){
											setYsTwo(pre.getChildAt(is));
										}else{
											setYsno(pre.getChildAt(is));
										}
									}
									
									scrollToChild(ll.getChildCount()-1,0);
									break;
								}
								
								
								
								// Coming back into tab 0 redraws the list once, gated by
								// flagtests; being in any other tab re-arms it.
								if(iss==0){
									if(flagtests){
										testintss=iss;
										adaComm.notifyDataSetChanged();
										flagtests=false;
									}
									
								}else{
									flagtests=true;
								}
								
								
								for(int i=0;i<ll.getChildCount();i++){
									if(i==iss){
										setYs(ll.getChildAt(i));
									}else{
										setYsno(ll.getChildAt(i));
									}
								}
								
								for(int is=0;is<pre.getChildCount();is++){
									if(is==iss){
										setYsTwo(pre.getChildAt(is));
									}else{
										setYsno(pre.getChildAt(is));
									}
								}
								
								// Stored so section rows rebuilt in getView and strips rebuilt in
								// setPagedata highlight the same tab.
								testintss=iss;
								scrollToChild(iss, 0);
								if(iss==0){
									adaComm.notifyDataSetChanged();
								}
						}
					
					
					break;
				// Any non-idle state (touch scroll or fling) collapses the grid panel, shows the
				// floating strip and clears flaghz.
				default:
					twoNavigationiv
							.setBackgroundResource(R.drawable.mmh_ic_up_white);
					twoLinerView.setVisibility(View.GONE);
					twoqhview.setVisibility(View.GONE);
					hs_view.setVisibility(View.VISIBLE);
					flaghz=false;
					break;
				}
				}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The condition has an empty body, so this callback does nothing.
				if(firstVisibleItem<navigationcount||flaghz==false){
					
				}
			}
		});
	}
	
	
	/**
	 * Set by a tab tap and cleared when the list starts scrolling.
	 */
	boolean flaghz=false;
	/**
	 * Gates the one-off adapter refresh when scrolling back into tab 0.
	 */
	boolean flagtests=true;
	/**
	 * Banner id → index in homeNewBeanlists where that tab's section starts.
	 */
	SparseIntArray intss = new SparseIntArray();
	@SuppressLint("NewApi")
	SparseLongArray intlasttime = new SparseLongArray();
	/**
	 * Banner id → rows the section currently takes up; the first tab never gets an entry, so its
	 * count reads 0.
	 */
	SparseIntArray intsscount = new SparseIntArray();
	
	/**
	 * True only when the last adapter row is visible and its bottom lies within the list's height;
	 * the child index is relative to the first visible position.
	 */
	public boolean isListViewReachBottomEdge(final ListView listView) {
		boolean result = false;
		if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
			final View bottomChildView = listView.getChildAt(listView
					.getLastVisiblePosition()
					- listView.getFirstVisiblePosition());

			if (listView.getHeight() >= bottomChildView.getBottom()) {
				result = true;
			} else {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * banni is the banner id of the newest tab-click section request; its response reads it to
	 * know which section to fill. A scroll-started request carries its banner id in its tag.
	 */
	int banni=0;
	boolean flagscroll=false;
	int flagbidss=0;
	/**
	 * Banner ids with a scroll-started request in flight; get() returns 0 for absent ids and the
	 * response writes 0 back, so each section has at most one such request pending.
	 */
	SparseIntArray ints = new SparseIntArray();
	/**
	 * Loads the first page. The stored location replaces the blank address when present, and null
	 * location fields are sent as empty strings.
	 */
	private void http(){
		DeliveryAddr add = new DeliveryAddr();
		if(ViewFindUtils.getLoactionBeans(context)!=null){
			add = ViewFindUtils.getLoactionBeans(context);
		}
		if (error != null) {
			error.setVisibility(View.GONE);
		}
		if (viewloading != null) {
			viewloading.setVisibility(View.VISIBLE);
		}
		PureListRequest<HomeNewBean, DefaultMamahaoServerError> req = new PureListRequest<HomeNewBean, DefaultMamahaoServerError>(
				context, "/V3/home/base/queryNavFirstPage.htm",this,
				HomeNewBean.class);
		// dhid comes from setdata, so that should run before the fragment is first shown.
		req.setParam("id", dhid);
		req.setParam("areaId", add.getAreaId()==null?"":add.getAreaId());
		req.setParam("lng", add.getLng()==null?"":add.getLng());
		req.setParam("lat", add.getLat()==null?"":add.getLat());
		req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
				.build(flaghome));
		MamaHaoApi.getInstance().add(req);	
	}
	
	/**
	 * Joins the asset's lines with no line breaks between them; any exception is printed and "" is
	 * returned.
	 */
	public String getFromAssets(String fileName){ 
        try { 
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader); 
            String line=""; 
            String Result=""; 
            while((line = bufReader.readLine()) != null)
                Result += line; 
            return Result; 
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
        return "";
    }
	
	/**
	 * Banner id string → last-modify time each tab had in the first page; section responses are
	 * compared with it to spot a stale first page. The first tab is not stored.
	 */
	Map<String, String> lastmast = new HashMap<String, String>();
	/**
	 * Set when a section response shows a newer time; while set, httpnext and httpnexttwo send
	 * nothing, and setPagedata clears it after the reload.
	 */
	boolean isTwoDh = false;
	/**
	 * Banner id → tab index, written only for tabs after the first that have at least one layout
	 * row.
	 */
	SparseIntArray lasttest = new SparseIntArray();
	private boolean flags = false;
	/**
	 * Handles a tab tap: jump straight to the section if it is already filled, otherwise request
	 * it.
	 */
	private void httpnext(int bannid){
		// During a whole-page reload the tap only re-enables further taps.
		if(isTwoDh){
			flag=false;
		}
		if(!isTwoDh){
				// get() returns 0 for unknown ids, which covers the first tab (never stored),
				// whose rows come with the first page, so the list just jumps to its start.
				if(lasttest.size()>0&&lasttest.get(bannid)==0){
					flag=false;
					viewloading.setVisibility(View.INVISIBLE);
					commlv.setSelectionFromTop(intss.get(bannid), CommonUtils.dip2px(context, 43));
				}else if(!(homeNewBeanlists.get(intss.get(bannid)).getData()==null||homeNewBeanlists.get(intss.get(bannid)).getData().size()==0)){
					if(homeNewBeanlists.get(intss.get(bannid)).getData().size()>0&&
							homeNewBeanlists.get(intss.get(bannid)).getData().get(0)!=null&& !TextUtils.isEmpty(homeNewBeanlists.get(intss.get(bannid)).getData().get(0).getTitle())
							){
						flag=false;
						viewloading.setVisibility(View.INVISIBLE);
						commlv.setSelectionFromTop(intss.get(bannid), CommonUtils.dip2px(context, 43));
					}else{
						DeliveryAddr add = new DeliveryAddr();
						if(ViewFindUtils.getLoactionBeans(context)!=null){
							add = ViewFindUtils.getLoactionBeans(context);
						}
						// Recorded for the flaghomenext response, which reads the section id from
						// this field.
						banni=bannid;
						BeanRequest<MainBeanTwo, DefaultMamahaoServerError> req = new BeanRequest<MainBeanTwo, DefaultMamahaoServerError>(
								context, "/V3/home/base/queryNavSecondPage.htm",this,
								MainBeanTwo.class);
						req.setParam("id", bannid+"");
						req.setParam("areaId", add.getAreaId()==null?"":add.getAreaId());
						req.setParam("lng", add.getLng()==null?"":add.getLng());
						req.setParam("lat", add.getLat()==null?"":add.getLat());
						req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
								.build(flaghomenext));
						MamaHaoApi.getInstance().add(req);	
					}
				}else{
					// The section's first row has no data (a placeholder of a type other than 21),
					// so it is requested.
					System.out.println("没有homeNewBeanlists商品");
					DeliveryAddr add = new DeliveryAddr();
					if(ViewFindUtils.getLoactionBeans(context)!=null){
						add = ViewFindUtils.getLoactionBeans(context);
					}
					banni=bannid;
					BeanRequest<MainBeanTwo, DefaultMamahaoServerError> req = new BeanRequest<MainBeanTwo, DefaultMamahaoServerError>(
							context, "/V3/home/base/queryNavSecondPage.htm",this,
							MainBeanTwo.class);
					req.setParam("id", bannid+"");
					req.setParam("areaId", add.getAreaId()==null?"":add.getAreaId());
					req.setParam("lng", add.getLng()==null?"":add.getLng());
					req.setParam("lat", add.getLat()==null?"":add.getLat());
					req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
							.build(flaghomenext));
					MamaHaoApi.getInstance().add(req);	
				}
		}
	
	}
	
	
	/**
	 * Fetches a section reached by scrolling; ints suppresses duplicates for the same banner id.
	 */
	private void httpnexttwo(int bannid){
		if(!isTwoDh){
			if(ints.get(bannid)==0){
				ints.append(bannid, bannid);
				DeliveryAddr add = new DeliveryAddr();
				if(ViewFindUtils.getLoactionBeans(context)!=null){
					add = ViewFindUtils.getLoactionBeans(context);
				}
				BeanRequest<MainBeanTwo, DefaultMamahaoServerError> req = new BeanRequest<MainBeanTwo, DefaultMamahaoServerError>(
						context, "/V3/home/base/queryNavSecondPage.htm",this,
						MainBeanTwo.class);
				req.setParam("id", bannid+"");
				req.setParam("areaId", add.getAreaId()==null?"":add.getAreaId());
				req.setParam("lng", add.getLng()==null?"":add.getLng());
				req.setParam("lat", add.getLat()==null?"":add.getLat());
				req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
						.identify(bannid).build(flaghomenexttwo));
				MamaHaoApi.getInstance().add(req);	
			}
		}
	
	}
	

	@Override
	public void onResponseSuccess(ReqTag tag, Object data) {
		if (tag.getReqId() == flaghome) {
			// The new list is overwritten at once by the cast response data.
			homeNewBeanlists = new ArrayList<HomeNewBean>();
			homeNewBeanlists = (List<HomeNewBean>) data;
			
			if (homeNewBeanlists != null && homeNewBeanlists.size() > 0) {
				setHandleGoodsDatas();
			} else {
				// 没有请求到
				viewloading.setVisibility(View.GONE);
				// 刷新完成
				commlvtwo.onRefreshComplete();
				// Every branch hides loading and error, so an empty or null first page shows a
				// blank screen rather than the error page.
				if (homeNewBeanlists != null) {
					if (homeNewBeanlists.size() > 0) {
						viewloading.setVisibility(View.GONE);
					} else {
						viewloading.setVisibility(View.GONE);
						error.setVisibility(View.GONE);
					}
				} else {
					viewloading.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
				}
				if(adaComm!=null){
					adaComm.notifyDataSetChanged();
				}
				flag=false;
			}
		} else if (tag.getReqId() == flaghomenext) {
			viewloading.setVisibility(View.INVISIBLE);
			flag=false;
			homeNewBeanlistsnext = new ArrayList<HomeNewBean>();
			MainBeanTwo twobeans= (MainBeanTwo) data;
			System.out.println(lastmast.get(banni+"")+" -------------------------  "+twobeans.getLastModifyTime());
			
			// Splices when either time is missing or both match; a differing time means the first
			// page is stale and is reloaded.
			if(lastmast.get(banni+"")==null||TextUtils.isEmpty(lastmast.get(banni+""))
				||twobeans.getLastModifyTime()==null||TextUtils.isEmpty(twobeans.getLastModifyTime())
				||lastmast.get(banni+"").equals(twobeans.getLastModifyTime())
				){
				homeNewBeanlistsnext = twobeans.getData();
				int i =0;
				for(i=0;i<homeNewBeanlistsnext.size();i++){
					homeNewBeanlistsnext.get(i).setErjidaohang(banni);
				}
				int iss=0;
				// Replaces the old rows [start, start+count) with the new ones; e.g. start 10,
				// count 3 and 5 new rows leaves the section at rows 10–14.
				homeNewBeanlists.subList(intss.get(banni), intss.get(banni)+intsscount.get(banni)).clear();
				homeNewBeanlists.addAll(intss.get(banni), homeNewBeanlistsnext);
				
				// When the size changed, the tab's place in the navigation list is found and every
				// later tab's start moves by the difference; e.g. a later start of 13 becomes 15
				// when 3 rows grow to 5, and 11 when 3 shrink to 1.
				if(intsscount.get(banni)!=homeNewBeanlistsnext.size()){
					
					for(i=0;i<homeNavigationLists.getData().size();i++){
						if(banni==Integer.parseInt(homeNavigationLists.getData().get(i).getBannerId())){
							iss=i;
						}
					}
					for(int istest=iss+1;istest<homeNavigationLists.getData().size();istest++){
						int t1= intss.get(Integer.parseInt(homeNavigationLists.getData().get(istest).getBannerId()));
						if((intsscount.get(banni)-homeNewBeanlistsnext.size())>0){
							t1=t1-(intsscount.get(banni)-homeNewBeanlistsnext.size());
						}else{
							t1=t1+(homeNewBeanlistsnext.size()-intsscount.get(banni));
						}
						intss.append(Integer.parseInt(homeNavigationLists.getData().get(istest).getBannerId()),t1 );
					}
				}
				// Updated after the shift, which needs the old count.
				intsscount.append(banni, homeNewBeanlistsnext.size());
				adaComm.notifyDataSetChanged();
				commlv.setSelectionFromTop(intss.get(banni), CommonUtils.dip2px(context, 43));
				
			}else{
				// setPagedata restores the position after the reload and clears isTwoDh.
				isTwoDh=true;
				http();
			}
		}else if(tag.getReqId() == flaghomenexttwo){
			int banni=(Integer) tag.getIdentify();
			// Clears the in-flight marker so the section can be requested again.
			ints.append(banni, 0);
			viewloading.setVisibility(View.INVISIBLE);
			flagscroll=false;
			homeNewBeanlistsnext = new ArrayList<HomeNewBean>();
			MainBeanTwo twobeans= (MainBeanTwo) data;
			System.out.println(lastmast.get(banni+"")+" -------------------------  "+twobeans.getLastModifyTime());
			
			// Reloads only when both times are present and differ; otherwise the rows are spliced
			// as for a tap, but the list is not moved.
			if(!(lastmast.get(banni+"")==null||TextUtils.isEmpty(lastmast.get(banni+""))
					||twobeans.getLastModifyTime()==null||TextUtils.isEmpty(twobeans.getLastModifyTime())
					)){
				if(lastmast.get(banni+"").equals(twobeans.getLastModifyTime())){
					System.out.println("  111");
				}else{
					System.out.println("  111");
					isTwoDh=true;
					http();
					return;
					}
			}
			
			{
				homeNewBeanlistsnext = twobeans.getData();
				int i =0;
				for(i=0;i<homeNewBeanlistsnext.size();i++){
					homeNewBeanlistsnext.get(i).setErjidaohang(banni);
				}
				int iss=0;
				homeNewBeanlists.subList(intss.get(banni), intss.get(banni)+intsscount.get(banni)).clear();
				homeNewBeanlists.addAll(intss.get(banni), homeNewBeanlistsnext);
				
				if(intsscount.get(banni)!=homeNewBeanlistsnext.size()){
					
					for(i=0;i<homeNavigationLists.getData().size();i++){
						if(banni==Integer.parseInt(homeNavigationLists.getData().get(i).getBannerId())){
							iss=i;
						}
					}
					for(int istest=iss+1;istest<homeNavigationLists.getData().size();istest++){
						int t1= intss.get(Integer.parseInt(homeNavigationLists.getData().get(istest).getBannerId()));
						if((intsscount.get(banni)-homeNewBeanlistsnext.size())>0){
							t1=t1-(intsscount.get(banni)-homeNewBeanlistsnext.size());
						}else{
							t1=t1+(homeNewBeanlistsnext.size()-intsscount.get(banni));
						}
						intss.append(Integer.parseInt(homeNavigationLists.getData().get(istest).getBannerId()),t1 );
					}
				}
				intsscount.append(banni, homeNewBeanlistsnext.size());
				adaComm.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		// Only first-page and tab-tap failures are handled, both through message 4.
		switch (tag.getReqId()) {
		case flaghome:
			handler.sendEmptyMessage(4);
			break;
		case flaghomenext:
			handler.sendEmptyMessage(4);
			break;
		} 
	}

	/**
	 * Marks type-4 rows as pinned sections (if there are several, the last one is kept as the
	 * navigation block) and every other row as a normal item, then appends placeholder rows for
	 * each tab after the first.
	 */
	@SuppressLint("NewApi") private void setHandleGoodsDatas() {
		for(int i =0;i<homeNewBeanlists.size();i++){
			if(homeNewBeanlists.get(i).type==4){
				homeNavigationLists=homeNewBeanlists.get(i);
				navigationcount=i;
				homeNewBeanlists.get(i).setTypeitem(HomeNewBean.SECTION);
			}else{
				homeNewBeanlists.get(i).setTypeitem(HomeNewBean.ITEM);
			}
		}
		if(!(homeNavigationLists==null||homeNavigationLists.getData()==null||homeNavigationLists.getData().size()<=0)){
			for(int i=0;i<homeNavigationLists.getData().size();i++){
				// The first tab's rows are the ones after the navigation block already in the
				// first page, so only its start is recorded.
				if(i==0){
					intss.append(Integer.parseInt(homeNavigationLists.getData().get(0).getBannerId()),navigationcount+1);
				}else{
					lastmast.put(homeNavigationLists.getData().get(i).getBannerId(), homeNavigationLists.getData().get(i).getLastModifyTime());
					// Later tabs are appended in order, so each starts at the current list size;
					// e.g. a 12-row list and a first extra tab with 3 layouts gives start 12,
					// count 3, and the next tab starts at 15.
					intss.append(Integer.parseInt(homeNavigationLists.getData().get(i).getBannerId()),homeNewBeanlists.size());
					intsscount.append(Integer.parseInt(homeNavigationLists.getData().get(i).getBannerId()), homeNavigationLists.getData().get(i).getSecondChannlLayoutList().size());
					List<HomeNewBean> listbeans = new ArrayList<HomeNewBean>();
					for(int is=0;is<homeNavigationLists.getData().get(i).getSecondChannlLayoutList().size();is++){
						HomeNewBean beans = new HomeNewBean();
						lasttest.put(Integer.parseInt(homeNavigationLists.getData().get(i).getBannerId()), i);
						beans.setErjidaohang(Integer.parseInt(homeNavigationLists.getData().get(i).getBannerId()));
						beans.setType(Integer.parseInt(homeNavigationLists.getData().get(i).getSecondChannlLayoutList().get(is).getBannerType()));
						// A type-21 placeholder gets one MainBeans holding dataLength empty goods;
						// other placeholders keep null data, which the scroll handler treats as
						// not loaded.
						if(Integer.parseInt(homeNavigationLists.getData().get(i).getSecondChannlLayoutList().get(is).getBannerType())==21){
							List<MainBeans> datas = new ArrayList<MainBeans>();
							List<MainBeans> goods = new ArrayList<MainBeans>();
							MainBeans beanss = new MainBeans();
							if(Integer.parseInt(homeNavigationLists.getData().get(i).getSecondChannlLayoutList().get(is).getDataLength())>0){
								for(int j=0;j<Integer.parseInt(homeNavigationLists.getData().get(i).getSecondChannlLayoutList().get(is).getDataLength());j++){
									goods.add(new MainBeans());
								}
								beanss.setGoods(goods);
								datas.add(beanss);
								beans.setData(datas);
							}
						}
						listbeans.add(beans);
					}
					homeNewBeanlists.addAll(listbeans);
				}
			}
		}
		
		// Message 0 then ends the refresh and calls setPagedata.
		handler.sendEmptyMessage(0);
	}
	
	private void setPagedata() {
		twonationOncli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The grid button toggles between the open grid panel and the floating strip,
				// flipping the arrow icon.
				if (twoLinerView.getVisibility() == View.GONE) {
					twoLinerView.setVisibility(View.VISIBLE);
					twoqhview.setVisibility(View.VISIBLE);
					hs_view.setVisibility(View.INVISIBLE);
					twoNavigationiv
							.setBackgroundResource(R.drawable.mmh_ic_down_white);
				} else {
					twoNavigationiv
							.setBackgroundResource(R.drawable.mmh_ic_up_white);
					twoLinerView.setVisibility(View.GONE);
					twoqhview.setVisibility(View.GONE);
					hs_view.setVisibility(View.VISIBLE);
				}
			}
		});
		
		ll.removeAllViews();
		if(!(homeNavigationLists==null||homeNavigationLists.getData()==null)&&homeNavigationLists.getData().size()>0){
			// The grid button is hidden when there are two tabs or fewer.
			if(homeNavigationLists.getData().size()<=2){
				twonationOncli.setVisibility(View.GONE);
			}else{
				twonationOncli.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < homeNavigationLists.getData().size(); i++) {
				View view = View.inflate(context,R.layout.fragment_two_xf_test, null);
				TextView views = (TextView) view.findViewById(R.id.tvs);
				views.setText(homeNavigationLists.getData().get(i).getTitle());
				// Each tab listener carries its index and banner id; the same kind of listener is
				// used in both strips and in section rows.
				views.setOnClickListener(new Ontest1(i, Integer.parseInt(homeNavigationLists.getData().get(i).getBannerId())));
				ll.addView(view);
				
			}
			for(int i=0;i<ll.getChildCount();i++){
				if(i==testintss){
					setYs(ll.getChildAt(i));
				}else{
					setYsno(ll.getChildAt(i));
				}
			}
			
			pre.removeAllViews(); 
			for (int i = 0; i < homeNavigationLists.getData().size(); i++) {
				View view = View.inflate(context,R.layout.fragment_two_xf_test, null);
				TextView views = (TextView) view.findViewById(R.id.tvs);
				views.setText(homeNavigationLists.getData().get(i).getTitle());
				views.setOnClickListener(new Ontest1(i, Integer.parseInt(homeNavigationLists.getData().get(i).getBannerId())));
				pre.addView(view);
			}
			for(int i=0;i<pre.getChildCount();i++){
				if(i==testintss){
					setYsTwo(pre.getChildAt(i));
				}else{
					setYsno(pre.getChildAt(i));
				}
			}
		}
		
		 // A new adapter is set on every build, so a refresh rebinds the whole list.
		 adaComm = new AdaPageComm();
		adaComm.setHorizontaView(hs_view);
		commlv.setAdapter(adaComm);
		commlv.setHeaderShowCallback(new HeaderShowCallback() {
			
			@Override
			public void callback(boolean isShow,int counts) {
				// Driven by the pinned list as the section header is shown or hidden; the floating
				// strip appears only while the top row is above the navigation block.
				if (isShow) {
					twoView.setVisibility(View.VISIBLE);
					if(commlv.getFirstVisiblePosition()<navigationcount){
						hs_view.setVisibility(View.VISIBLE);
					}
				} else {
					twoView.setVisibility(View.INVISIBLE);
					twoLinerView.setVisibility(View.GONE);
					twoqhview.setVisibility(View.GONE);
					hs_view.setVisibility(View.VISIBLE);
				}
			}
		});
		viewloading.setVisibility(View.GONE);
		error.setVisibility(View.GONE);
		// After a reload caused by a newer section time, the list returns to the navigation block
		// with the offset in top, which only onDestroyView sets.
		if (isTwoDh) {
		commlv.setSelectionFromTop(navigationcount, top);
			isTwoDh = false;
		}
	}
	
	/**
	 * Selected style for the floating strip; accepts a TextView or a container holding the tvs
	 * TextView.
	 */
	public void setYs(View view) {
		if(view instanceof TextView){
			((TextView)view).setBackgroundResource(R.drawable.bg_two_home_dh);
			((TextView)view).setTextColor(Color.parseColor("#ff4d61"));
		}else{
			TextView views = (TextView) view.findViewById(R.id.tvs);
			views.setBackgroundResource(R.drawable.bg_two_home_dh);
			views.setTextColor(Color.parseColor("#ff4d61"));
		}
	}
	
	/**
	 * Selected style for grid-panel cells, which use a different background.
	 */
	public void setYsTwo(View view) {
		if(view instanceof TextView){
			((TextView)view).setBackgroundResource(R.drawable.bg_two_home_dh_new);
			((TextView)view).setTextColor(Color.parseColor("#ff4d61"));
		}else{
			TextView views = (TextView) view.findViewById(R.id.tvs);
			views.setBackgroundResource(R.drawable.bg_two_home_dh_new);
			views.setTextColor(Color.parseColor("#ff4d61"));
		}
	}
	
	/**
	 * Tab tap: highlights the tab in both strips, collapses the grid, scrolls the strip and loads
	 * or jumps to the section.
	 */
	private class Ontest1 implements View.OnClickListener {
		int iss;
		int bannid;

		public Ontest1(int iss,int bannid) {
			this.iss = iss;
			this.bannid=bannid;
		}

		@Override
		public void onClick(View v) {
			// flag blocks further taps until the section is shown or its request finishes or
			// fails.
			if(!flag){
				flag=true;
			flagtests=true;
			flaghz=true;
			viewloading.setVisibility(View.VISIBLE);
			for(int i=0;i<ll.getChildCount();i++){
				if(i==iss){
					setYs(ll.getChildAt(i));
				}else{
					setYsno(ll.getChildAt(i));
				}
			}
			
			for(int is=0;is<pre.getChildCount();is++){
				if(is==iss){
					setYsTwo(pre.getChildAt(is));
				}else{
					setYsno(pre.getChildAt(is));
				}
			}
			
			twoNavigationiv
					.setBackgroundResource(R.drawable.mmh_ic_up_white);
			twoLinerView.setVisibility(View.GONE);
			twoqhview.setVisibility(View.GONE);
			hs_view.setVisibility(View.VISIBLE);
			scrollToChild(iss, 0);
			testintss=iss;
			httpnext(bannid);
			}
		}
	}
	/**
	 * True while a tab tap is being handled.
	 */
	boolean flag = false;
	private int lastScrollX = 0;
	
	/**
	 * Pixels kept to the left of a selected tab when the strip is scrolled.
	 */
	private int scrollOffset = 52;
	private int testintss=0;
	/**
	 * Scrolls the floating strip so the tab sits scrollOffset pixels from the left edge; e.g. a
	 * tab whose left is 300 gives scroll x 248, while the first tab with no offset is not shifted.
	 * The scroll is skipped when x equals the last value applied.
	 */
	private void scrollToChild(int position, int offset) {
		int newScrollX = ll.getChildAt(position).getLeft()+offset;
		if (position > 0 || offset > 0) {
		  newScrollX -= scrollOffset;
		}
		
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			hs_view.scrollTo(newScrollX, 0);
		}
		
    }
	
	private class AdaPageComm extends BaseAdapter implements
			PinnedSectionListViewTest.PinnedSectionListAdapter {
		
		/**
		 * hs_view is the strip inside the most recently bound section row; view is the fragment's
		 * floating strip.
		 */
		private MyHorizontalScrollView hs_view;
		private MyHorizontalScrollView view;
			@Override
			public boolean isItemViewTypePinned(int viewType) {
				return viewType == HomeNewBean.SECTION;
			}

	     public void setHorizontaView(MyHorizontalScrollView view){
	    	 this.view=view;
	    	 // Floating-strip scrolls are copied to the section row's strip only when its position
	    	 // differs, which stops the two mirror listeners from bouncing forever.
	    	 view.setScrollViewListener(new ScrollViewListener() {
				
				@Override
				public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y,
						int oldx, int oldy) {
					if(hs_view!=null)
					if(x!=hs_view.getLocationX()){
						hs_view.scrollTo(x, y);
					}
						
					}
				
			});
	     }
			@Override
			public int getViewTypeCount() {
				return 2;
			}
	
			@Override
			public int getItemViewType(int position) {
				return homeNewBeanlists.get(position).getTypeitem();
			}
	
			@Override
			public int getCount() {
				return homeNewBeanlists.size();
			}
	
			@Override
			public HomeNewBean getItem(int position) {
				return homeNewBeanlists.get(position);
			}
	
			@Override
			public long getItemId(int position) {
				return position;
			}
	
			@SuppressLint("ViewHolder") @Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					// One layout serves both row kinds; the section part (testtwo) or the content
					// container (lv) is toggled per row.
					convertView = View.inflate(context,R.layout.mian_viewtest, null);
				}
				// No top padding for a row after a type-18 row (from position 2, not last), a
				// navigation row that is not last, or the first row; all others get 10 dp.
				if(position-1>0&&position<getCount()-1&&getItem(position-1).type==18){
					convertView.setPadding(0, 0, 0, 0);
				}else  if(position<getCount()-1&&getItem(position).type==4){
					convertView.setPadding(0, 0, 0, 0);
				}else  if(position==0){
					convertView.setPadding(0, 0, 0, 0);
				}else  if(position==getCount()-1){
					convertView.setPadding(0, CommonUtils.dip2px(baseActivity, 10), 0, 0);
				}else{
					convertView.setPadding(0, CommonUtils.dip2px(baseActivity, 10), 0, 0);
				}
				MyHorizontalScrollView hs_view = (MyHorizontalScrollView) ViewFindUtils.hold(
						convertView, R.id.hs_view);
				// A section row rebuilds its own tab strip on every bind and highlights testintss.
				if (homeNewBeanlists.get(position).getTypeitem() == HomeNewBean.SECTION) {
					ViewFindUtils.hold(convertView, R.id.testtwo).setVisibility(View.VISIBLE);
					LinearLayout ll = (LinearLayout) ViewFindUtils.hold(
							convertView, R.id.ll);
					ll.removeAllViews();
					for (int i = 0; i < homeNavigationLists.getData().size(); i++) {
						View view = View.inflate(context,R.layout.fragment_two_xf_test, null);
						TextView views = (TextView) view.findViewById(R.id.tvs);
						views.setText(homeNavigationLists.getData().get(i).getTitle());
						views.setOnClickListener(new Ontest1(i, Integer.parseInt(homeNavigationLists.getData().get(i).getBannerId())));
						ll.addView(view);
					}
					for(int i=0;i<ll.getChildCount();i++){
						if(i==testintss){
							setYs(ll.getChildAt(i));
						}else{
							setYsno(ll.getChildAt(i));
						}
					}
					
					View dianji = ViewFindUtils.hold(convertView, R.id.dianji);
					dianji.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Moves to the first row after the navigation block, then message 6
							// opens the grid panel 50 ms later.
							commlv.setSelection(navigationcount+1);
							handler.sendEmptyMessageDelayed(6, 50);
						}
					});
					hs_view.setScrollViewListener(new ScrollViewListener() {
						
						@Override
						public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y,
								int oldx, int oldy) {
							// Reverse mirror: the row strip's scrolls are copied to the floating
							// strip.
							if(view!=null	)
							if(x!=view.getLocationX()){
								view.scrollTo(x, y);
							}
								
							}
						
					});
					if(homeNavigationLists.getData().size()<=2){
						dianji.setVisibility(View.GONE);
					}else{
						dianji.setVisibility(View.VISIBLE);
					}
					// Recorded so the floating strip's listener mirrors into this row's strip.
					initHorizonView(hs_view);
				} else {
					ViewFindUtils.hold(convertView, R.id.testtwo).setVisibility(View.GONE);
					LinearLayout lv = (LinearLayout) ViewFindUtils.hold(convertView, R.id.lv);
					lv.removeAllViews();
					// The old child is removed first because row views are reused;
					// ViewFindUtils.getType builds the block view from the bean and homeSizeLists.
					lv.addView(ViewFindUtils.getType(homeNewBeanlists.get(position), context,  null, homeSizeLists));

				}
				return convertView;
			}
			
			private void initHorizonView(MyHorizontalScrollView hs_view) {
				this.hs_view = hs_view;
			}
		}

	/**
	 * Empties the map held until now, then takes the caller's; id is sent by http().
	 */
	public void setdata(String id, SparseIntArray sparseIntArray){
		this.dhid = id;
		this.homeSizeLists.clear();
		this.homeSizeLists=sparseIntArray;
	}
	
	public HomePageCommNewTest() {
		super();
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private int countcurrent=0;
	private int top=0;
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Saves the first visible position and the pixel top of the first child, 0 when the list
		// has no children.
		countcurrent = commlv.getFirstVisiblePosition();
		View v = commlv.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
	}

	/**
	 * Unselected style with white text, used in both strips.
	 */
	public void setYsno(View view) {
		if(view instanceof TextView){
			((TextView)view).setBackgroundResource(R.drawable.bg_two_home_dh_two);
			((TextView)view).setTextColor(Color.parseColor("#ffffff"));
		}else{
			TextView views = (TextView) view.findViewById(R.id.tvs);
			views.setBackgroundResource(R.drawable.bg_two_home_dh_two);
			views.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	/**
	 * Passed to ViewFindUtils.getType for every content row.
	 */
	public SparseIntArray homeSizeLists = new SparseIntArray();
	@Override
	public void onDestroy() {
		super.onDestroy();
	
	}

	

	@Override
	protected void processClick(View v) {
		
	}

}
