/*
 * Lists physical stores of one SupportType, either service stores or followed stores, and lets the
 * user select and delete entries in an edit mode. The type, title and area come from the launching
 * intent, and the list is requested on resume whenever isLaunching() is true. The text of the
 * right title button doubles as the edit-mode flag. Logged-in deletions go to the server, and
 * onResponseSuccess tells results apart by request tag. It removes the returned stores, posts a
 * StoreMessageEvent and finishes with a toast once the list is empty. Anonymous deletions of
 * followed stores are done locally through StoreManager.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.MamaHaoBaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.dialog.ShopServiceDialog;
import cn.valnovia.mamhao.domain.message.StoreMessageEvent;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.BaseStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopIds;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopServieLabel;
import cn.valnovia.mamhao.fragment.physicalstore.util.NStoreAdapter;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreListInterface;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreManager;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreOnItemClickListener;
import cn.valnovia.mamhao.fragment.physicalstore.util.SupportType;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.store.StoreApiManager;
import cn.valnovia.mamhao.utils.OnClickContiNuousUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体店列表
 * 
 */
public class StoreListActivity extends MamaHaoBaseActivity implements View.OnClickListener {
	
	
	public static final String Title_Tag = "title_bar";
	/**
	 * Key used for both the intent extra and the saved-state bundle. Its int value is mapped back
	 * through SupportType.getSupportType.
	 */
	public static final String Support_Type_Tag = "support_type";//实体店的类型
	private ViewStub mVsLoading;
	private ListView mListView;
	private TextView tv_emptystore;
	private ArrayList<BaseStore> mData;
	
	private final int REFRESH_PAGE = 3;
	private NStoreAdapter mAdapter;
	private SupportType mType;
	private String areaId;
	private String mTitle;
	/**
	 * Defaults to the city scope. getLocation() turns it into the request's location parameter,
	 * and it is forwarded to the detail screen.
	 */
	private boolean isLocaCity = true;
	private ShopServiceDialog mServiceLableDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// In the restore branch isLocaCity is not read, so it keeps its default of true.
		if(savedInstanceState!=null&&savedInstanceState.containsKey(Support_Type_Tag)){
			
			mType = SupportType.getSupportType(savedInstanceState.getInt(Support_Type_Tag));
			mTitle = savedInstanceState.getString(Title_Tag);
			
			areaId = savedInstanceState.getString("areaId");
			
			
		}else if(getIntent()!=null){
			// A missing or unknown type ends the screen at once. The return keeps initView and
			// initData from running with a null mType.
			if(!getIntent().getExtras().containsKey(Support_Type_Tag)){
				finish();
				return;
			}
			mType = SupportType.getSupportType(getIntent().getExtras().getInt(Support_Type_Tag));
			if(mType==null){
				finish();
				return;
			}
			mTitle = getIntent().getExtras().getString(Title_Tag);
			
		    isLocaCity = getIntent().getBooleanExtra("isLocaCity", true);
		}
		
		setLeftButton(-1);
		setTitleText(mTitle);
		// This exact text is what onClick compares against to decide whether the button enters
		// edit mode or performs the deletion.
		setRighTxt("编辑");
		mTxtBtTitleLeft.setOnClickListener(this);
		mTxtBtRight.setOnClickListener(this);
		initView();
		initData();
	}

	/**
	 * 请求实体店时传的location参数：城市为1，商圈为0
	 * 
	 * @return
	 */
	private int getLocation() {

		if (isLocaCity) {// 城市
			return 1;
		}
		// 商圈
		return 0;
	}

	protected void initView() {
		// Inflates the list layout into the base activity's content container rather than calling
		// setContentView.
		LayoutInflater.from(StoreListActivity.this).inflate(R.layout.activity_storelist, mTopContentView);
		mVsLoading = (ViewStub) findViewById(R.id.vs_loading);
		tv_emptystore = (TextView) findViewById(R.id.tv_emptystore);
		mListView = (ListView) findViewById(R.id.refresh_root);
	}

	/**
	 * Re-reads type, title and areaId from the intent, overwriting whatever onCreate restored from
	 * saved state.
	 */
	protected void initData() {
			Intent intent = getIntent();
			if (intent != null) {
				if (!intent.getExtras().containsKey(Support_Type_Tag)) {
					finish();
					return;
				}

				mType = SupportType.getSupportType(intent.getExtras().getInt(
						Support_Type_Tag));
				if (mType == null) {
					finish();
					return;
				}

				mTitle = intent.getExtras().getString(Title_Tag);
				areaId = intent.getExtras().getString("areaId");

			}
			// The adapter is given this same list instance. Later code therefore mutates mData in
			// place (clear, addAll, removeAll) and then calls notifyDataSetChanged, rather than
			// replacing the list.
			mData = new ArrayList<BaseStore>();
			mAdapter = new NStoreAdapter(this, mData);
			mAdapter.setSingleMode(true);
			mAdapter.setStoreOnItemClickListener(new StoreOnItemClickListener() {
				
				@Override
				public void onItemClickListener(int position, View v) {
					BaseStore baseStore = mData.get(position);
					
					// In edit mode every item has isCanSelected set, so taps open no detail
					// screen.
					if(baseStore.isCanSelected)return;
					switch (baseStore.storeType) {
					case ServiceStore:
						ServiceStore serviceStore = (ServiceStore) baseStore;
						// The shop id is passed as a String extra through string concatenation.
						startActivity(new Intent(StoreListActivity.this,
								StoreDetailActivity.class)
						.putExtra("shopId", serviceStore.shopId+"")
						.putExtra("isLocaCity", isLocaCity));
						
						break;
					case AttentionStore:
						
						AttentionStore attentionStore = (AttentionStore) baseStore;
						startActivity(new Intent(StoreListActivity.this,
								StoreDetailActivity.class)
						.putExtra("shopId", attentionStore.shopId+"")
						.putExtra("isLocaCity", isLocaCity));
						
						break;

					default:
						break;
					}
				
					
				}
			});
			
			mAdapter.setStoreListInterface(new StoreListInterface() {
				
				@Override
				public void onServiceLableListener(List<ShopServieLabel> labels) {
					// A single dialog is created lazily and then reused, with its content swapped
					// for each new label list.
					if (mServiceLableDialog == null) {
						mServiceLableDialog = new ShopServiceDialog(StoreListActivity.this, labels);
					} else {

						mServiceLableDialog.changeDialogMsg(labels);
					}
					mServiceLableDialog.show();
				}
				
				@Override
				public void onMoreListener(BaseStore baseStore) {
					
				}
				
				@Override
				public void onDelete(BaseStore baseStore, int position) {
					
				}
			});
			mListView.setAdapter(mAdapter);
			if (tv_emptystore != null) {
				tv_emptystore.setText(mType.getEmptyString());
			}
		}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent only when the base class reports isLaunching(), so the list reloads
		// on those resumes, not on every one.
		if (isLaunching()) {
			httpReq();
		}
	}

	/**
	 * Logged-in users get page 1 with Integer.MAX_VALUE as the page size, so the whole list
	 * arrives in one response. Anonymous users always get followed stores, looked up by the shop
	 * ids StoreManager holds locally, whatever mType is. The literal tag here must match the check
	 * in onResponseSuccess.
	 */
	private synchronized void httpReq() {
		if (isLogin()) {
			mVsLoading.setVisibility(View.VISIBLE);
			switch (mType) {
			case ServiceStore:

				MamaHaoApi.getInstance().add(
						StoreApiManager.getServiceStore(this, this,
								"StoreListctivity.ServiceStore", 1,
								Integer.MAX_VALUE,areaId,getLocation()));

				break;
			case AttentionStore:
				MamaHaoApi.getInstance().add(
						StoreApiManager.getAttentionStore(this, this,
								1, Integer.MAX_VALUE, areaId,getLocation()));

				break;
			default:
				break;
			}

		} else {
			mVsLoading.setVisibility(View.VISIBLE);
			ShopIds shopIds = StoreManager.getShopIds(this);
			MamaHaoApi.getInstance().add(
					StoreApiManager.getAnonymityAttentionStore(this, this,
							shopIds.getIds(),areaId));

		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		// Clicks arriving too quickly after the previous one are ignored, so one tap cannot both
		// enter edit mode and delete.
		if (!OnClickContiNuousUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.bt_title_left:
				finish();
				break;
			case R.id.bt_title_right:// 编辑
				if ("编辑".equals(mTxtBtRight.getText())) {
					for (BaseStore baseStore : mData) {
						baseStore.isCanSelected = true;
					}
					mAdapter.notifyDataSetChanged();
					mTxtBtRight.setText("删除");
				} else {// 删除
					// The same list field is reused for each deletion, so it is cleared first,
					// then filled with the selected stores and handed to the delete request.
					deleteStore.clear();
					// Ids are joined with a leading comma that substring(1) later drops; for
					// selected ids 7 and 9 the buffer reads ",7,9" and "7,9" is sent.
					StringBuffer sb = new StringBuffer("");
					if (mType == SupportType.ServiceStore) {
				       for (BaseStore baseStore : mData) {
							if(baseStore.isSelected){
								sb.append(","+((ServiceStore)baseStore).ssid);
								deleteStore.add(baseStore);
							}
						}
					}else if(mType == SupportType.AttentionStore){
					       for (BaseStore baseStore : mData) {
								if(baseStore.isSelected){
									sb.append(","+((AttentionStore)baseStore).collectId);
									deleteStore.add(baseStore);
								}
							}
					}
					mTxtBtRight.setText("编辑");
					for (BaseStore baseStore : mData) {
						baseStore.isCanSelected = false;
					}

					// With nothing selected, the click only leaves edit mode and redraws.
					if (TextUtils.isEmpty(sb.toString())) {
						mAdapter.notifyDataSetChanged();
						return;
					}
					switch (mType) {
					case ServiceStore:
						// Service-store deletion is sent only when memberId is non-empty;
						// otherwise nothing is requested.
						if (!TextUtils.isEmpty(memberId)) {
							mVsLoading.setVisibility(View.VISIBLE);
							MamaHaoApi.getInstance().add(
									StoreApiManager.delSelectedServiceStore(
											this, this, deleteStore, sb
													.substring(1)));

						}

						break;
					case AttentionStore:
						// Without a memberId, followed stores are deleted locally by shop id. The
						// list is then updated and an event posted at once, with deleteCount -1
						// when the list has emptied.
						if (TextUtils.isEmpty(memberId)) {
							
							for (BaseStore baseStore : mData) {
	                             // Every item is cast to AttentionStore, which holds because this
	                             // branch runs only for the followed-store type.
	                             AttentionStore attenStore = (AttentionStore) baseStore; 
	                             if(baseStore.isSelected){
	                            	  StoreManager.deleteAttenStoreWhenLoginOut(this, (int)attenStore.shopId);
	                             }
							}
	                        mData.removeAll(deleteStore);
							mAdapter.notifyDataSetChanged();
							if(mData.size()==0){
								StoreMessageEvent mStoreMessageEvent = new StoreMessageEvent(StoreMessageEvent.MessageType.Del_Attention_Store);
								mStoreMessageEvent.deleteCount = -1  ;
								EventBus.getDefault().post(mStoreMessageEvent);
								showToast("删除成功");
								finish();
							}else{
								EventBus.getDefault().post(new StoreMessageEvent(StoreMessageEvent.MessageType.Del_Attention_Store));
							}
							// Leaves the switch so the network deletion below is skipped.
							break;
						}
						mVsLoading.setVisibility(View.VISIBLE);
						MamaHaoApi.getInstance().add(
								StoreApiManager.delSelectedAttentionStore(this,
										this, deleteStore, sb.substring(1)));

						break;
					default:
						break;
					}
					// Runs after either deletion path to drop the selection checkboxes and restore
					// the button text.
					mAdapter.notifyDataSetChanged();
					mTxtBtRight.setText("编辑");
				}

				break;
			default:
				break;
			}
		}
	}
	
	private List<BaseStore> deleteStore = new ArrayList<BaseStore>();
	
	@Override
	public void onResponseSuccess(ReqTag tag, Object data) {
		if (tag != null) {
			// Load responses replace the whole list; a payload that is not a List leaves it empty.
			if ("StoreListctivity.ServiceStore".equals(tag.getTag()) || "AttentionStore".equals(tag.getTag()) ) {
				mData.clear();
				if(data instanceof List){
					List<? extends BaseStore> list = (List<? extends BaseStore>) data;
					mData.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
			}else if("DelSelectedServiceStore".equals(tag.getTag()) ||"DeSelectedlAttentionStore".equals(tag.getTag()) ){
				// The request's identify carries the stores that were deleted. They are removed
				// only when mData holds at least as many items.
				List<BaseStore> list = (List<BaseStore>) tag.getIdentify();
				if(mData.size()<list.size()){
					
				}else{
					mData.removeAll(list);
				}
				
				mAdapter.notifyDataSetChanged();
				// Once the list is empty, a followed-store deletion posts deleteCount -1 and a
				// service-store deletion posts the number removed; then the screen toasts and
				// closes.
				if(mData.size()==0){
					
					if("DeSelectedlAttentionStore".equals(tag.getTag())){
						StoreMessageEvent mStoreMessageEvent = new StoreMessageEvent(StoreMessageEvent.MessageType.Del_Attention_Store);
						if(mStoreMessageEvent!=null){
							mStoreMessageEvent.deleteCount = -1  ;
							EventBus.getDefault().post(mStoreMessageEvent);
						}
					}else if("DelSelectedServiceStore".equals(tag.getTag())){
						StoreMessageEvent mStoreMessageEvent = new StoreMessageEvent(StoreMessageEvent.MessageType.Del_Service_Store);
						if(mStoreMessageEvent!=null){
							mStoreMessageEvent.deleteCount = list.size() ;
							EventBus.getDefault().post(mStoreMessageEvent);
						}
					}
					
					showToast("删除成功");
					finish();
				}else{
					// While items remain, both deletion types post the number of stores removed.
					StoreMessageEvent mStoreMessageEvent = null;
					if("DeSelectedlAttentionStore".equals(tag.getTag())){
						 mStoreMessageEvent = new StoreMessageEvent(StoreMessageEvent.MessageType.Del_Attention_Store);
					}else if("DelSelectedServiceStore".equals(tag.getTag())){
						 mStoreMessageEvent = new StoreMessageEvent(StoreMessageEvent.MessageType.Del_Service_Store);
					}
					if(mStoreMessageEvent!=null){
						mStoreMessageEvent.deleteCount = list.size() ;
						EventBus.getDefault().post(mStoreMessageEvent);
					}
				}
				
			}

		}
		// The loading view is hidden after every success, including tags not handled above.
		mVsLoading.setVisibility(View.GONE);
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clienError) {
		// Failures only hide the loading view; the list and the edit-mode state are left as they
		// were.
		mVsLoading.setVisibility(View.GONE);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
