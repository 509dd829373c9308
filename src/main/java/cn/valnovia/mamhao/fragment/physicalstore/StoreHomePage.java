/*
 * Shows a pull-to-refresh list of physical stores for the current address, with a banner header,
 * swipe-to-delete rows and a panel for when location is off or the city has no stores. On first
 * visibility it reads a saved location and either shows the location-off panel or requests the
 * first page through StoreHomePageAction. Responses come back through the StoreHomePageInteface
 * callbacks, which edit the shared mDatas list in place before telling the adapter. In that list,
 * title rows with titleType 1 head service stores and titleType 2 head attention stores. EventBus
 * store and login messages trigger reloads, and initTool must have run before any request because
 * it creates the pager and action objects.
 */
package cn.valnovia.mamhao.fragment.physicalstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.StoreListActivity;
import cn.valnovia.mamhao.activity.SwitchAddressActivity;
import cn.valnovia.mamhao.activity.SwitchAddressActivity.AddressType;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.dialog.SelectPopWindows;
import cn.valnovia.mamhao.dialog.ShopServiceDialog;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.dialog.YesOrNoDialog.YesOrNoType;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.message.AuthenticateMessageEvent;
import cn.valnovia.mamhao.domain.message.StoreMessageEvent;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.BaseStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.GetStoreHome;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopIds;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopServieLabel;
import cn.valnovia.mamhao.fragment.physicalstore.domain.TitleStore;
import cn.valnovia.mamhao.fragment.physicalstore.util.NStoreAdapter;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreHomePageAction;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreHomePageInteface;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreListInterface;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreManager;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreOnItemClickListener;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreSwipeMenuCreator;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreUtils;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.SwithAddressPopupwind;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MyListView;
import cn.valnovia.mamhao.widget.PullToRefreshMyListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体店首页
 * 
 */
public class StoreHomePage extends BaseFragment implements StoreHomePageInteface,
		SwithAddressPopupwind.ShitchAddressCallBack {

	/**
	 * Pull-to-refresh wrapper set to pull from the start only, so next pages come from the list
	 * footer's scroll-to-bottom listener instead.
	 */
	private PullToRefreshMyListView mPullToRefreshMyListView;

	private MyListView mListView;

	/**
	 * Rows shared with the adapter, created lazily in updateShopList or loadNetDate; the callbacks
	 * mutate this same list, so every change appears after notifyDataSetChanged.
	 */
	private List<BaseStore> mDatas;

	private TextView tv_location;

	private ImageView iv_shopicon;

	/** 定位城市 */
	private DeliveryAddr mAddress;

	/**
	 * How mAddress was chosen: Gps on first visibility, later whatever switchAddress receives; it
	 * picks the label format in setAddress and whether currCityName follows the address.
	 */
	private SwitchAddressActivity.AddressType type;

	/**
	 * Address picker popup, created only in initTool; onHiddenChanged does nothing while it is
	 * still null.
	 */
	private SelectPopWindows mDialog;

	private StoreHomePageAction mAction;

	private PageLoadUtil pageLoadUtil;

	/**
	 * Page size given both to PageLoadUtil and to every list request.
	 */
	private final int pageSize = 10;

	/**
	 * Set by getNetDatas and read when the answer reaches updateShopList, deciding between
	 * resetting the list and appending; a newer request overwrites it before an older answer
	 * arrives.
	 */
	private boolean isFirst = true;

	/** 当前城市无门店或者 定位没有开启 */
	private RelativeLayout rela_nohas_nearshop;
	private TextView tv_emptystore;

	private Button common_error_page_bt;

	private ShopServiceDialog mServiceLableDialog;

	private NStoreAdapter mAdapter;

	/**
	 * Created only from the totals of a successful first-page response; the delete and attention
	 * callbacks read it without a null check.
	 */
	private StoreManager mStoreManager;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// 附上皮
		ViewGroup viewRoot = (ViewGroup) inflater.inflate(R.layout.fragment_store, null,
				false);

		mPullToRefreshMyListView = (PullToRefreshMyListView) viewRoot.findViewById(R.id.lv_store);
		mPullToRefreshMyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mPullToRefreshMyListView.getRefreshableView();
		// listview headview
		View headerView = inflater.inflate(R.layout.header_store_home, null, false);
		iv_shopicon = (ImageView) headerView.findViewById(R.id.iv_shopicon);
		// The header holds the banner image, which updateShopList loads only for the first page.
		mListView.addHeaderView(headerView, null, true);
		mListView.setHeaderDividersEnabled(false);

		tv_location = (TextView) viewRoot.findViewById(R.id.tv_location);

		rela_nohas_nearshop = (RelativeLayout) viewRoot.findViewById(R.id.rela_nohas_nearshop);
		tv_emptystore = (TextView) viewRoot.findViewById(R.id.tv_emptystore);
		common_error_page_bt = (Button) viewRoot.findViewById(R.id.common_error_page_bts);
		return viewRoot;
	}

	/**
	 * Called once from onFirstUserVisible; getNetDatas relies on the pageLoadUtil and mAction
	 * created here.
	 */
	private void initTool() {
		mDialog = new SelectPopWindows(baseActivity);
		mDialog.setShitchAddressCallBack(this);
		// The footer helper must exist before loadNetDate attaches the scroll listener and
		// updateShopList sets footer states.
		mListView.initFooterListViewUtil();

		pageLoadUtil = new PageLoadUtil(pageSize);
		mAction = new StoreHomePageAction(this);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Registered here and unregistered in onDestroy, so the two @Subscribe handlers run during
		// that span.
		EventBus.getDefault().register(this);
		tv_location.setOnClickListener(this);
		// Any touch while a row's swipe menu is open (position 0 or more) asks the adapter to
		// close it; returning false lets scrolling and clicks continue.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (null != mAdapter && mAdapter.getIsOpenViewPosition() >= 0) {
					mAdapter.setInitRightView(true);
				}
				return false;
			}
		});

		mPullToRefreshMyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<MyListView> refreshView) {
				// A pull reloads the first page without the progress bar.
				getNetDatas(true, false);
			}
		});

	}

	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		// A missing location, or one with locationType 2, shows the location-off panel; only a
		// usable location loads data.
		mAddress = ViewFindUtils.getLoactionBeans(baseActivity);
		type = AddressType.Gps;
		initTool();

		if (mAddress != null && mAddress.getLocationType() == 2) {
			initLocationFaileView();
		} else if (mAddress == null) {
			initLocationFaileView();
		} else {
			mDialog.setmLocationAddr(mAddress);
			setAddress();
			getNetDatas(true, true);
		}
	}

	@Override
	protected void processClick(final View v) {
		switch (v.getId()) {
		// The popup is shown from a posted task so it runs after the current layout pass, using
		// the decor view's height as the offset.
		case R.id.tv_location:
			// 首页位置选择区域
			if (!mDialog.isShowing()) {
				baseActivity.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						mDialog.showAsDropDown(v, baseActivity.getWindow().getDecorView().getHeight());
					}
				});
			}

			break;
		case R.id.common_error_page_bts:
		// The button text serves as the state flag: only initLocationFaileView sets this text, and
		// initEmptyView hides the button.
		if(common_error_page_bt.getText().toString().equals("立即开启")){
			YesOrNoDialogEntity entity = new YesOrNoDialogEntity(getString(R.string.gps_no_open),
					"暂不", getString(R.string.go_set));
			YesOrNoDialog dialog = new YesOrNoDialog(context, entity,
					new YesOrNoDialog.OnYesOrNoDialogClickListener() {
						@Override
						public void onYesOrNoDialogClick(YesOrNoType yesOrNoType) {
							switch (yesOrNoType) {
							case BtnOk:
								// Opens location settings in a new task; if no activity handles
								// that action it retries with general settings, and a second
								// failure is ignored.
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									intent.setAction(Settings.ACTION_SETTINGS);
									try {
										startActivity(intent);
									} catch (Exception e1) {

									}
								}
								break;
							}
						}
					});
			dialog.show();
		}
			
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Restarts paging when isFirst is true, otherwise asks for the next page; the progress bar
	 * appears only for a first page with isShowP. With no address, no request is made. A logged-in
	 * user sends an empty id string, while an anonymous user sends the shop ids stored on the
	 * device. The location-city flag goes as 1 or 0.
	 */
	public void getNetDatas(boolean isFirst, boolean isShowP) {
		this.isFirst = isFirst;
		pageLoadUtil.updataPage(isFirst);
		if (isFirst && isShowP) {
			baseActivity.showProgressBar(this);
		}
		if (mAddress != null) {
			if (baseActivity.isLogin()) {
				mAction.getShopList(mAddress.getAreaId(), mAddress.getLng(), mAddress.getLat(),isLocationCity() ? 1 : 0, "",
						pageLoadUtil.getCurrentPage(), pageSize);
			} else {
				ShopIds shopIds = StoreManager.getShopIds(baseActivity);
				mAction.getShopList(mAddress.getAreaId(), mAddress.getLng(), mAddress.getLat(),isLocationCity() ? 1 : 0, shopIds.getIds(),
						pageLoadUtil.getCurrentPage(), pageSize);
			}
		}
	}

	/**
	 * Builds the adapter and its listeners once, on the first successful response; later calls
	 * only notify it, since it already wraps mDatas.
	 */
	private void loadNetDate() {
		if (mAdapter == null) {
			if (mDatas == null) {
				mDatas = new ArrayList<BaseStore>();
			}
					mAdapter = new NStoreAdapter(context, mDatas);
					mAdapter.setSwipeMenuCreator(new StoreSwipeMenuCreator(context));
					mAdapter.setStoreOnItemClickListener(new StoreOnItemClickListener() {
						@Override
						public void onItemClickListener(int position, View view) {
							BaseStore baseStore = (BaseStore) mAdapter.getItem(position);
							StoreUtils.goStoreDetails(baseStore, context,isLocationCity());
						}
					});
					mAdapter.setStoreListInterface(new StoreListInterface() {
						@Override
						public void onServiceLableListener(List<ShopServieLabel> shopServieLabels) {
							if (mServiceLableDialog == null) {
								mServiceLableDialog = new ShopServiceDialog(baseActivity, shopServieLabels);
							} else {
								mServiceLableDialog.changeDialogMsg(shopServieLabels);
							}
							mServiceLableDialog.show();
						}

						@Override
						public void onMoreListener(BaseStore baseStore) {
							// Only title rows offer "more", so the row is cast to TitleStore; its
							// titleType goes to the list screen as support_type.
							TitleStore title = (TitleStore) baseStore;
							Intent intent = new Intent(getActivity(), StoreListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("support_type", title.titleType);
							bundle.putString("title_bar", title.name);
							bundle.putString("areaId", mAddress.getAreaId());
							bundle.putBoolean("isLocaCity", isLocationCity());
							intent.putExtras(bundle);
							startActivity(intent);
						}

						@Override
						public void onDelete(final BaseStore baseStore, final int position) {
							YesOrNoDialogEntity entity = new YesOrNoDialogEntity("是否确定删除", "取消",
									"确定");
							YesOrNoDialog dialog = new YesOrNoDialog(context, entity,
									new YesOrNoDialog.OnYesOrNoDialogClickListener() {
										@Override
										public void onYesOrNoDialogClick(YesOrNoType yesOrNoType) {
											switch (yesOrNoType) {
											case BtnOk:
												switch (baseStore.storeType) {
												case ServiceStore:
													ServiceStore mServicestore = (ServiceStore) baseStore;

													// Service stores are deleted on the server only when
													// memberId is set; the two calls differ by whether
													// the manager reports more service stores than the
													// rows shown.
													if (!TextUtils.isEmpty(memberId) && mStoreManager.isHasMoreServiceStore()) {
														mAction.deleteServiceStoreHasNext(
																mServicestore.shopId + "",
																mAddress.getAreaId(),isLocationCity() ? 1 : 0,
																position);
													} else if (!TextUtils.isEmpty(memberId)) {
														mAction.deleteServiceStoreNoNext(
																mServicestore.shopId + "",
																mAddress.getAreaId(),isLocationCity() ? 1 : 0,
																position);
													}
													break;
												case TitleStore:

													break;
												case AttentionStore:
													// Logged out, the store is removed from device
													// storage: if more remain, the count drops and the
													// anonymous attention list is fetched again;
													// otherwise the callback is called with null so the
													// row is simply removed.
													AttentionStore store = (AttentionStore) mDatas.get(position);
													if (!baseActivity.isLogin()) {
														boolean isHasNext = StoreManager.deleteAttenStoreWhenLoginOut(
																baseActivity, (int) store.shopId);
														if (isHasNext) {
															mStoreManager.reduceAttenStoreNumber();
															mAction.getAnonymityAttentionStore(
																	mAddress.getAreaId(), 2, false);
														} else {
															deleteAttenShopCallBack(null, position, true);
														}
														break;
													}
													// Logged-in deletion sends collectId, not shopId,
													// choosing the call by whether more attention stores
													// exist.
													if (mStoreManager.isHasMoreAttenStore()) {
														mAction.deleteAttenStoreHasNext(store.collectId + "",
																mAddress.getAreaId(),isLocationCity() ? 1 : 0,
																position);
													} else {
														mAction.deleteAttenStoreNoNext(store.collectId + "",
																mAddress.getAreaId(),isLocationCity() ? 1 : 0,
																position);
													}
													break;
												default:
													break;
												}
												break;
											}
										}
									});
							dialog.show();
						}
					});
					mListView.setAdapter(mAdapter);
					// Reaching the bottom loads the next page without the progress bar.
					mListView.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
						@Override
						public void onSrollToBottom() {
							getNetDatas(false, false);
						}

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {

						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}
					}, true, true);
					mListView.getFooterView().setBackgroundColor(0xfff0f0f0);

		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 如果定位城市与当前选择城市一至则为true
	 * */
	private boolean isLocationCity() {
		// True when there is no address or its city is empty; otherwise it compares with
		// currCityName. For example, a Gps address in city X sets currCityName to X, so it gives
		// true; a later Delivery address in city Y gives false and requests send 0.
		return mAddress == null || TextUtils.isEmpty(mAddress.getCity()) ? true : currCityName.equals(mAddress
				.getCity());
	}

	/**
	 * True shows the panel with the no-store message and hides the button; false only hides the
	 * panel and leaves its texts as they were.
	 */
	private void initEmptyView(boolean isVisible) {
		if (isVisible) {
			rela_nohas_nearshop.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			tv_emptystore.setText("当前城市暂未开通实体店，敬请期待");
			common_error_page_bt.setVisibility(View.GONE);
		} else {
			rela_nohas_nearshop.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 定位错误或定位未开启
	 * */
	private void initLocationFaileView() {
		rela_nohas_nearshop.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		tv_emptystore.setText("定位未开启，请在系统设置中开启定位");
		common_error_page_bt.setVisibility(View.VISIBLE);
		common_error_page_bt.setOnClickListener(this);
		common_error_page_bt.setText("立即开启");
		tv_location.setText("定位未开启");
	}

	private void initNetErrorView() {
		baseActivity.showErrorPage(this,-1);
	}

	@Override
	public Context getContext() {
		return baseActivity;
	}

	/**
	 * Retry hook: reloads the first page.
	 */
	@Override
	protected void reQueryHttp() {
		getNetDatas(true, false);
	}

	@Override
	public void updateShopList(GetStoreHome storeHome, boolean isSucced) {
		baseActivity.hideProgressBar(this);
		mPullToRefreshMyListView.onRefreshComplete();
		if (isSucced) {
			// Totals are taken only from first-page answers; later pages keep the existing
			// manager.
			if (isFirst) {
				mStoreManager = new StoreManager(storeHome.totalServiceShopNumber, storeHome.totalFollowShopNumber);
			}
			if (mDatas == null) {
				mDatas = new ArrayList<BaseStore>();
			} else if (isFirst) {
				mDatas.clear();
			}

			List<BaseStore> mShopList = new ArrayList<BaseStore>();
			// The first page uses the composed list from getShopList, with titles and groups,
			// while later pages add only nearShopList; a null source adds nothing.
			if (isFirst && storeHome.getShopList(context)!=null) {
				mShopList.addAll(storeHome.getShopList(context));
			} else if(storeHome.nearShopList!=null){
				mShopList.addAll(storeHome.nearShopList);
			}
			
			pageLoadUtil.handleDatas(mDatas, mShopList);
			if (isFirst) {
				ImageCacheUtils.showImage(storeHome.bannerImg, iv_shopicon, ImageOptionsConfiger.imgOptionsMiddle);
			}
			loadNetDate();
			// The empty panel appears only when a first page brought no rows; any other success
			// hides it.
			initEmptyView(isFirst && mShopList != null && mShopList.size() == 0);
			// Whether more pages exist is judged from nearShopList alone, even on the first page.
			if (pageLoadUtil.judgeHasMoreData(storeHome.nearShopList)) {
				mListView.setFooterState(1);
			} else {
				mListView.setFooterState(2);
			}
		} else {
			// The full error page appears only for a failed first page; a failed later page just
			// resets the footer when the pager is not resetting.
			if (isFirst) {
				initNetErrorView();
			}
			if (!pageLoadUtil.isResetData()) {
				mListView.setFooterState(1);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Default city used by isLocationCity until a Gps address replaces it.
	 */
	private String currCityName = "杭州市";

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Skipped when hidden or before the popup exists, that is, before first visibility.
		if (hidden || mDialog == null) {
			return;
		}
		mDialog.refreshDatas();
		mDialog.initLocation();
	}

	@Override
	public void switchAddress(Intent intent, AddressType type) {
		
		// The request runs before the label update; both see the new mAddress and currCityName.
		mAddress = (DeliveryAddr) intent.getSerializableExtra("deliveryAddr");
		// Only a GPS switch updates currCityName, here and in setAddress below.
		if(type==AddressType.Gps)
		currCityName = mAddress.getCity();
		this.type = type;
		getNetDatas(true, true);
		setAddress();
	}

	private void setAddress() {
		// Builds the label from the city plus the smallest address unit for Gps, or the area for
		// Delivery and Search, each part omitted when empty; for example, city A and area B give
		// the prefix followed by "A B".
		StringBuffer sb = new StringBuffer("");
		if (null != mAddress) {
			if (type == AddressType.Gps)
			currCityName = mAddress.getCity();
			switch (type) {
			case Gps:
				sb.append("配送到 ").append(TextUtils.isEmpty(mAddress.getCity()) ? "" : mAddress.getCity() + " ")
						.append(TextUtils.isEmpty(mAddress.getMinUnitAddress()) ? "" : mAddress.getMinUnitAddress());
				break;
			case Delivery:
				sb.append("配送到 ").append(TextUtils.isEmpty(mAddress.getCity()) ? "" : mAddress.getCity() + " ")
						.append(TextUtils.isEmpty(mAddress.getArea()) ? "" : mAddress.getArea());
				break;
			case Search:
				sb.append("配送到 ").append(TextUtils.isEmpty(mAddress.getCity()) ? "" : mAddress.getCity() + " ")
						.append(TextUtils.isEmpty(mAddress.getArea()) ? "" : mAddress.getArea());
			default:
				break;
			}
			tv_location.setText(sb.toString());
		}
	}

	@Override
	public void deleteAttenShopCallBack(AttentionStore attenStore, int position, boolean isSucced) {

		if (isSucced) {
			mStoreManager.reduceAttenStoreNumber();
			if (attenStore != null) {
				mDatas.set(position, attenStore);
			} else {
				mDatas.remove(position);
			}
			if (!mStoreManager.isHasMoreAttenStore()) {
				// With no attention stores left, the attention title is removed from index 2 or 3,
				// wherever it sits; otherwise the first attention title only gets its "more" flag
				// cleared or set.
				if (mStoreManager.totalFollowShopNumber == 0 && mDatas.get(2) instanceof TitleStore
						&& ((TitleStore) mDatas.get(2)).titleType == 2) {
					mDatas.remove(2);
				} else if (mStoreManager.totalFollowShopNumber == 0 && mDatas.get(3) instanceof TitleStore
						&& ((TitleStore) mDatas.get(3)).titleType == 2) {
					mDatas.remove(3);
				} else {
					for (BaseStore store : mDatas) {
						if (store instanceof TitleStore && ((TitleStore) store).titleType == 2) {
							((TitleStore) store).isMore = 0;
							break;
						}
					}
				}

			} else {
				for (BaseStore store : mDatas) {
					if (store instanceof TitleStore && ((TitleStore) store).titleType == 2) {
						((TitleStore) store).isMore = 1;
						break;
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		} else {
			baseActivity.showToast("删除失败");
		}
	}

	@Override
	public void deleteServiceShopCallBack(ServiceStore serviceStore, int position, boolean isSucced) {

		if (isSucced) {
			mStoreManager.reduceServiceNumber();
			if (serviceStore != null) {
				mDatas.set(position, serviceStore);
			} else {
				mDatas.remove(position);
			}
			if (!mStoreManager.isHasMoreServiceStore()) {
				if (mStoreManager.totalServiceShopNumber == 0 && mDatas.get(0) instanceof TitleStore
						&& ((TitleStore) mDatas.get(0)).titleType == 1) {
					mDatas.remove(0);
				} else {
					for (BaseStore store : mDatas) {
						if (store instanceof TitleStore && ((TitleStore) store).titleType == 1) {
							((TitleStore) store).isMore = 0;
							break;
						}
					}
				}

			} else {
				for (BaseStore store : mDatas) {
					if (store instanceof TitleStore && ((TitleStore) store).titleType == 1) {
						((TitleStore) store).isMore = 1;
						break;
					}
				}
			}

			mAdapter.notifyDataSetChanged();
		} else {
			baseActivity.showToast("删除失败");
		}
	}

	@Override
	public void serviceStoreCallBack(List<ServiceStore> serviceStores, boolean isSucced) {
	}

	@Override
	public void attenStoreCallBack(List<AttentionStore> attenStores, boolean isSucced, boolean isUpdateNumber) {
		if (isSucced && attenStores != null && attenStores.size() > 0) {

			// isUpdateNumber marks an added store: if none existed, an attention title is inserted
			// at index 3 after two or more service stores, else at 2, and the count rises.
			if (isUpdateNumber) {
				if (mStoreManager.totalFollowShopNumber == 0) {
					TitleStore atten = new TitleStore();
					atten.name = "我的关注店";
					atten.isMore = 0;
					atten.titleType = 2;
					if (mStoreManager.totalServiceShopNumber >= 2) {
						mDatas.add(3, atten);
					} else {
						mDatas.add(2, atten);
					}
				}
				mStoreManager.addAttenStoreNumber();
			}
			if (mStoreManager.isHasMoreAttenStore()) {
				for (BaseStore store : mDatas) {
					if (store instanceof TitleStore && ((TitleStore) store).titleType == 2) {
						((TitleStore) store).isMore = 1;
						break;
					}
				}
			} else {
				for (BaseStore store : mDatas) {
					if (store instanceof TitleStore && ((TitleStore) store).titleType == 2) {
						((TitleStore) store).isMore = 0;
						break;
					}
				}
			}
			if (mStoreManager.totalServiceShopNumber >= 2 && mDatas.size() > 5 && mDatas.get(5) instanceof AttentionStore) {
				// With at least two service stores the attention rows start one slot later; a
				// non-null AttentionStore at index 5 (or 4 below) means two rows already exist and
				// are overwritten in place. When only one store came back, the second row goes.
				mDatas.set(mStoreManager.getAttenStoreIndexof(), attenStores.get(0));
				if (attenStores.size() > 1) {
					mDatas.set(mStoreManager.getAttenStoreIndexof() + 1, attenStores.get(1));
				} else {
					mDatas.remove(mStoreManager.getAttenStoreIndexof() + 1);
				}
			} else if (mDatas.size() > 4 && mDatas.get(4) instanceof AttentionStore) {
				mDatas.set(mStoreManager.getAttenStoreIndexof(), attenStores.get(0));
				if (attenStores.size() > 1) {
					mDatas.set(mStoreManager.getAttenStoreIndexof() + 1, attenStores.get(1));
				} else {
					mDatas.remove(mStoreManager.getAttenStoreIndexof() + 1);
				}
			} else {
				// Otherwise fewer than two attention rows exist: a single store is inserted after
				// the attention index, while two overwrite that index and insert the second after
				// it.
				if (attenStores.size() == 1) {
					mDatas.add(mStoreManager.getAttenStoreIndexof() + 1, attenStores.get(0));
				} else {
					mDatas.set(mStoreManager.getAttenStoreIndexof(), attenStores.get(0));
					mDatas.add(mStoreManager.getAttenStoreIndexof() + 1, attenStores.get(1));
				}
			}
			mAdapter.notifyDataSetChanged();
		} else {
			baseActivity.showToast("请求失败");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventStoreMessage(StoreMessageEvent messageEvent) {
		if (!isAdded()) {
			return;
		}
		switch (messageEvent.type) {
		case Add_Attention_Store:
		case Del_Attention_Store:
		case Del_Service_Store:
			if (messageEvent.deleteCount == -1) {
				clearAttenDatas();
			} else {
				getNetDatas(true, false);
			}
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onEventAuthenticateMessageEvent(AuthenticateMessageEvent messageEvent) {
		if (!isAdded()) {
			return;
		}
		switch (messageEvent.type) {
		case Login:
			// memberId is re-read on login and cleared on logout before reloading; an exception
			// thrown during the reload is swallowed.
			memberId = SharedPreference.getString(context, "memberId");
			try{
				getNetDatas(true, false);
			}catch(Exception e){
				
			}
			break;
		case Logout:
			memberId = "";
			
			try{
				getNetDatas(true, false);
			}catch(Exception e){
				
			}
			break;
		default:
			break;
		}
	}

	/** 移除关注店标题及所有关注店条目 */
	public void clearAttenDatas() {
		// Matches are collected first and removed afterwards, since removing while iterating with
		// for-each would throw.
		List<BaseStore> list = new ArrayList<BaseStore>();
		for (BaseStore item : mDatas) {
			if (item instanceof TitleStore && ((TitleStore) item).titleType == 2) {
				list.add(item);
			}
			if (item instanceof AttentionStore) {
				list.add(item);
			}
		}
		mDatas.removeAll(list);
		mAdapter.notifyDataSetChanged();
	}

}
