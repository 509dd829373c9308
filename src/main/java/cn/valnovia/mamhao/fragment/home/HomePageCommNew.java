/*
 * Shows a pinned-section list of home rows fetched for one navigation id. A parent first calls
 * setdata to give the id and a shared size array. The first time the fragment becomes visible it
 * posts a request tagged 45 to queryNavFirstPage. On success the response list is kept and handler
 * message 0 builds a NormalHomeAdapter over it, in which type-4 rows are the pinned headers. Any
 * failure only hides the loading view, which initview makes visible at start.
 */
package cn.valnovia.mamhao.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.fragment.home.customer.HomeViewTest;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.PureListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageCommNew extends BaseFragment {

	private Parcelable state;
	private PinnedSectionListView lv;
	private NormalHomeAdapter ada;
	List<HomeNewBean> homeNewBeanlists;
	List<HomeNewBean> homeNewBeanlistsnext;
	HomeNewBean homeNavigationLists;
	String dhid;
	private View viewloading;
	View viewitemss;
	private List<HomeNewBean> items;
	private int typeitem=0;

	/**
	 * Message 0 builds the adapter on the main thread and message 4 hides the loading view.
	 * Message 1 is sent elsewhere but nothing handles it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setPagedata();
				break;
			case 1:
				break;
			case 4:
				viewloading.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Replaced by setdata and passed to every HomeViewTest row in convert, so all rows read and
	 * write the same sparse array.
	 */
	public SparseIntArray homeSizeLists=new SparseIntArray();
	List<HomeNewBean> homeNewBeanliststest;
	int countcurrent=0;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_homepage_comm_new, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initview();
		setInstening();
		if (items != null && items.size() > 0) {
			handler.sendEmptyMessage(1);
		}
	}

	private void initview() {
		lv = (PinnedSectionListView) getView().findViewById(R.id.lv);
		viewloading = getView().findViewById(R.id.viewloading);
		viewloading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		// The request runs only on first visibility, so the id from setdata must be in place by
		// then.
		http();
	}

	void isItemEmpty() {
	}

	private void setInstening() {

	}

	private void http() {
		PureListRequest<HomeNewBean, DefaultMamahaoServerError> req = new PureListRequest<HomeNewBean, DefaultMamahaoServerError>(
				context, "/V3/home/base/queryNavFirstPage.htm", this,
				HomeNewBean.class);
		req.setParam("id", dhid);
		req.setParam("areaId", "");
		req.setParam("lng", "0");
		req.setParam("lat", "0");
		// Request id 45 is how onApiOnSuccess recognises this response.
		req.setTag(new ReqTag.Builder().reqGroupId(this.getClass().getName())
				.build(45));
		MamaHaoApi.getInstance().add(req);

	}

	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		if (tag.getReqId() == 45) {


			homeNewBeanlistsnext = new ArrayList<>();
			homeNewBeanlists = new ArrayList<>();
			homeNewBeanlists = (List<HomeNewBean>) data;
			// Index of the last type-4 row, or 0 if there is none.
			int is=0;
			for(int i=0;i<homeNewBeanlists.size();i++){
				if(homeNewBeanlists.get(i).getType()==4){
					is=i;
				}
			}
			// Requiring is > 0 keeps is-1 from being -1. For 8 rows with type 4 at indices 2 and
			// 5, is ends at 5 and indices 4 to 6 are copied.
			if (is > 0) {
				homeNewBeanlistsnext.addAll(homeNewBeanlists.subList(is-1, homeNewBeanlists.size()-1));
			}

			for(int i=0;i<homeNewBeanlistsnext.size();i++){
				System.out.println(  homeNewBeanlistsnext.get(i).getType()+" ------------- ");
			}

			// The adapter is built in handler message 0, on the main thread, from homeNewBeanlists
			// as set above.
			handler.sendEmptyMessage(0);
			viewloading.setVisibility(View.GONE);
		}else if(tag.getReqId()==58){
			homeNewBeanliststest = new ArrayList<HomeNewBean>();
			homeNewBeanliststest = (List<HomeNewBean>) data;
			
			System.out.println(homeNewBeanliststest.size() + " ----58-----------------   ");
			
			
		}

	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error,
							 final AbstractRequest.MamaHaoError clientError) {
		// Every failed request, whatever its id, just hides the loading view.
		handler.sendEmptyMessage(4);

	}

	void setPagedata() {
		if (homeNewBeanlists != null && homeNewBeanlists.size() > 0) {

			ada = new NormalHomeAdapter(context,    homeNewBeanlists,
					R.layout.layout_home_item);
			lv.setAdapter(ada);
		}else{

			ada = new NormalHomeAdapter(context,    homeNewBeanlists,
					R.layout.layout_home_item);
			lv.setAdapter(ada);
		}
		// The loading view is hidden once the adapter is attached, including when the list is null
		// or empty.
		viewloading.setVisibility(View.GONE);
	}

	public void setdata(String id, SparseIntArray homeSizeLists) {
		dhid = id;
		// The caller's array is cleared before it is kept, so old sizes never carry over to the
		// new id.
		homeSizeLists.clear();
		this.homeSizeLists = homeSizeLists;
	}

	/**
	 * Each row is a HomeViewTest, and its padding depends on its own type and its neighbours'
	 * types. Type-4 rows are pinned as section headers.
	 */
	class NormalHomeAdapter extends CommonAdapter<HomeNewBean> implements PinnedSectionListView.PinnedSectionListAdapter {

		public NormalHomeAdapter(Context context,
				List<HomeNewBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);

		}

		@Override
		public void convert(BaseViewHolder holder, HomeNewBean itemData,
				int position, final ViewGroup parent) {

			// Type 18 has no padding, and neither does the row just above a header. A row just
			// below a header, at position 2 or later but not last, gets 10dp of top padding. Any
			// other row gets 10dp at the bottom.
			if(((HomeNewBean)getItem(position)).type==18){
				holder.getConvertView().setPadding(0, 0, 0, 0);
			}else if(position<getCount()-1&&((HomeNewBean)getItem(position+1)).type==4){
				holder.getConvertView().setPadding(0, 0, 0, 0);
			}else if(position<getCount()-1&&position-1>0&&((HomeNewBean)getItem(position-1)).type==4){
				holder.getConvertView().setPadding(0,  CommonUtils.dip2px(baseActivity, 10), 0, 0);
			}else{
				holder.getConvertView().setPadding(0, 0, 0,  CommonUtils.dip2px(baseActivity, 10));

			}
			 // A header row always has its padding cleared, overriding the branch above, and is
			 // marked with typeitem 1. All other rows get 0.
			 if(((HomeNewBean)getItem(position)).type==4){

				 holder.getConvertView().setPadding(0, 0, 0, 0);

				itemData.setTypeitem(1);
			}else{
				itemData.setTypeitem(0);
			}

			if (isItemViewTypePinned(((HomeNewBean)getItem(position)).type)){

				((HomeViewTest) holder.getConvertView()).setdata(itemData, lv,homeSizeLists);
			} else {

				((HomeViewTest) holder.getConvertView()).setdata(itemData, lv,homeSizeLists);
			}

		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {

			return viewType == 4;
		}

		@Override
		public int getViewTypeCount() {
			// getItemViewType returns the row type itself, so every type must lie from 0 to 39 for
			// ListView recycling to work.
			return 40;
		}
		
		@Override
		public int getItemViewType(int position) {
			return ((HomeNewBean)getItem(position)).type;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// On each resume the list jumps back to the first row.
		lv.setSelectionFromTop(0, 0);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saves the list state, the first visible position and that row's top offset while the
		// list still exists.
		state = lv.onSaveInstanceState();
		countcurrent=lv.getFirstVisiblePosition( );
		View v = lv.getChildAt(0);
		top = (v == null) ? 0 : (v.getTop() );

	}
int top=0;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	protected void processClick(View v) {
	
	}

}
