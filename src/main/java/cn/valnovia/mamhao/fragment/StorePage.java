/*
 * Shows one list of stores in three sections, service, followed (attention) and nearby, each
 * headed by a title row. All rows sit in the sorted set mStores, whose comparator fixes section
 * order. Each update method rebuilds its own section there and then copies the set into list,
 * which backs the adapter. setAddress shows the address and loads page 1 of nearby stores, and
 * each nearby page that brings stores also refreshes the other two sections. Each request's tag
 * waits in queue until its callback removes it, and the progress bar and pull-to-refresh end once
 * queue is empty. EventBus events for address, follow and login changes trigger reloads.
 */
package cn.valnovia.mamhao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.activity.StoreListctivity;
import cn.valnovia.mamhao.activity.SwitchAddressActivity;
import cn.valnovia.mamhao.adapter.StoreAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.db.StoreDao;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.message.AuthenticateMessageEvent;
import cn.valnovia.mamhao.domain.message.StoreMessageEvent;
import cn.valnovia.mamhao.domain.message.UserMessageEvent;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.BaseStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.BaseStore.StoreType;
import cn.valnovia.mamhao.fragment.physicalstore.domain.NearStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.TitleStore;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.store.StoreApiManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Serves as the AMap location listener for init, as the adapter's listener for onMoreClick and
 * onAttention, and as the callback for every request it sends. Responses are routed by the string
 * in their ReqTag.
 */
public class StorePage extends BaseFragment implements AMapLocationListener,StoreAdapter.StoreOnClickListener, AbstractRequest.ApiCallBack{
    private static final String TAG = StorePage.class.getSimpleName();
    public static final Uri ATTENTIONS_URI = Uri.parse("content://cn.valnovia.mamhao.android/store/attention/list");
    public static final Uri SERVICE_URI = Uri.parse("content://cn.valnovia.mamhao.android/store/service/list");
    private RelativeLayout mLocationLayout;
    private TextView mTvAddress;

    private LocationManagerProxy mLocationManagerProxy;
    private PullToRefreshSwipeMenuListView mPullToRefreshSwipeMenuListView;
    private SwipeMenuListView mListView;
    private StoreAdapter mAdapter;
    /**
     * Sorted snapshot of mStores that the adapter reads and the click handlers index into. It must
     * be refilled from mStores after every change to the set, before notifyDataSetChanged.
     */
    private ArrayList<BaseStore> list;

    /**
     * Address whose areaId, longitude and latitude every store request sends. The req methods
     * dereference it, so they may only run once it is set.
     */
    private DeliveryAddr mAddress;
    /**
     * Held weakly so backResults can see whether the MainActivity is gone before touching its
     * progress bar.
     */
    private WeakReference<MainActivity> mReference;
    /**
     * Current rows of each section as last received. They are kept so the old rows can be removed
     * from mStores by comparator match before new data goes in. mNearStores also accumulates
     * nearby pages.
     */
    private ArrayList<ServiceStore> mServiceStores = new ArrayList<ServiceStore>();
    private ArrayList<AttentionStore> mAttentionStores = new ArrayList<AttentionStore>();
    private ArrayList<NearStore> mNearStores = new ArrayList<NearStore>();
    /**
     * Request code passed when the location bar opens SwitchAddressActivity.
     */
    private final int REQUEST_CODE_ADDRESS = 100;
    /**
     * Last nearby page whose response arrived. Load-more asks for mNearPage+1, and an empty page
     * steps it back by one.
     */
    private int mNearPage = 1;

    //请求队列
    public Queue<Object> queue = new ConcurrentLinkedQueue<Object>();
    /**
     * Set when a nearby page comes back empty. While it is true, load-more shows the all-loaded
     * labels instead of requesting another page. setAddress and any page-1 response clear it.
     */
    private boolean isLast = false;

    /**
     * The comparator decides both order and identity. TreeSet treats a result of 0 as the same
     * element, so add ignores a row equal to one already stored, and remove(x) drops whichever
     * stored row compares equal to x. When titleType values match StoreListctivity.SupportType,
     * the order is: service title, service rows, attention title, attention rows, nearby title,
     * nearby rows.
     */
    private Set<BaseStore> mStores = new TreeSet<BaseStore>(new Comparator<BaseStore>(){

        @Override
        public int compare(BaseStore lhs, BaseStore rhs) {
            int res = 0;
            // Both rows are of the same type, so this decides the order within one section.
            if (lhs.storeType == rhs.storeType) {
                if (lhs.storeType == StoreType.TitleStore && rhs.storeType == StoreType.TitleStore) {
                    TitleStore tl = (TitleStore)lhs;
                    TitleStore tr = (TitleStore)rhs;
                    // Titles compare by titleType, so a freshly built TitleStore with titleType 2
                    // equals any stored title of type 2. The update methods rely on this to swap a
                    // title: they remove a new instance, then add it back with a changed isMore.
                    res =  tl.titleType - tr.titleType;
                } else if(lhs.storeType == StoreType.ServiceStore) {
                    ServiceStore tl = (ServiceStore)lhs;
                    ServiceStore tr = (ServiceStore)rhs;
                    // The same shopId means the same shop. Otherwise the newer createDate sorts
                    // first, and a left-hand row without a createTime sorts ahead.
                    if(tl.shopId == tr.shopId)
                        res = 0;
                    else if(tl.createTime == null)
                        res = -1;
                    else if(tl.getCreateDate().after(tr.getCreateDate()))
                        res = -1;
                    else if(tl.getCreateDate().before(tr.getCreateDate()))
                        res = 1;
                } else if(lhs.storeType == StoreType.AttentionStore) {
                    AttentionStore tl = (AttentionStore)lhs;
                    AttentionStore tr = (AttentionStore)rhs;
                    Date date1 = null;
                    Date date2 = null;
                    if(!TextUtils.isEmpty(tl.collectTime)) {
                        // collectTime is parsed with the same yyyy-MM-dd HH:mm:ss pattern that
                        // onAttention and updateAttentionStores write.
                        date1 = DateUtils.getDateByString(tl.collectTime,"yyyy-MM-dd HH:mm:ss");
                    }
                    if(!TextUtils.isEmpty(tr.collectTime)) {
                        date2 = DateUtils.getDateByString(tr.collectTime,"yyyy-MM-dd HH:mm:ss");
                    }
                    // A missing date puts the left-hand row first, and a missing right-hand date
                    // puts it after. Otherwise newer follows come first; for example, 10:00:20
                    // against 10:00:10 gives -1. Distinct shops with equal times return 1, so
                    // neither is dropped from the set.
                    if(tl.shopId == tr.shopId)
                        res = 0;
                    else if(date1 == null)
                        res = -1;
                    else if(date2 == null)
                        res = 1;
                    else if(date1.after(date2))
                        res = -1;
                    else if(date1.before(date2))
                        res = 1;
                    else
                        res = 1;
                } else if (lhs.storeType == StoreType.NearStore) {
                    NearStore tl = (NearStore)lhs;
                    NearStore tr = (NearStore)rhs;
                    // Nearer stores come first. Equal distances are ordered by shopId rather than
                    // returning 0, so two different shops at the same distance are both kept.
                    if(tl.shopId == tr.shopId)
                        res = 0;
                    else if(tl.distance == tr.distance)
                        res = tl.shopId > tr.shopId ? 1 : -1;
                    else if(tl.distance > tr.distance)
                        res = 1;
                    else
                        res = -1;
                } else {
                    res = -1;
                }
            } else {
                // The rows are of different types, so each branch places lhs so that every title
                // precedes its own section's rows and follows the earlier sections.
                if (lhs.storeType == StoreType.TitleStore) {
                    TitleStore tts = (TitleStore)lhs;
                    // The service title precedes every row of another type.
                    if (StoreListctivity.SupportType.ServiceStore.getValue() == tts.titleType) {
                        res = -1;
                    } else if (StoreListctivity.SupportType.AttentionStore.getValue() == tts.titleType) {
                        if (rhs.storeType == StoreType.NearStore || rhs.storeType == StoreType.AttentionStore) {
                            res = -1;
                        } else {
                            res = 1;
                        }
                    }else if(StoreListctivity.SupportType.NearStore.getValue() == tts.titleType){
                        if (rhs.storeType == StoreType.NearStore) {
                            res = -1;
                        } else {
                            res = 1;
                        }
                    } else {
                        // A title of any other titleType sorts after rows of other types.
                        res = 1;
                    }
                } else if (lhs.storeType == StoreType.ServiceStore) {
                    // Service rows follow only the service title and precede every other row.
                    if (rhs.storeType == StoreType.TitleStore) {
                        TitleStore tl = (TitleStore)rhs;
                        if (tl.titleType == StoreListctivity.SupportType.ServiceStore.getValue()) {
                            res = 1;
                        } else {
                            res = -1;
                        }
                    } else {
                        res = -1;
                    }
                } else if (lhs.storeType == StoreType.AttentionStore) {
                    // Attention rows follow the service title, the attention title and service
                    // rows, and precede the nearby title and nearby rows.
                    if (rhs.storeType == StoreType.TitleStore) {
                        TitleStore tr = (TitleStore)rhs;
                        if (tr.titleType == StoreListctivity.SupportType.ServiceStore.getValue() || tr.titleType == StoreListctivity.SupportType.AttentionStore.getValue()) {
                            res = 1;
                        } else {
                            res = -1;
                        }
                    } else if (rhs.storeType == StoreType.ServiceStore) {
                        res = 1;
                    } else {
                        res = -1;
                    }
                } else if (lhs.storeType == StoreType.NearStore) {
                    // Nearby rows follow every row of another type, so they stay last.
                    res = 1;
                } else {
                    res = 1;
                }
            }

            return res;
        }});

    public StorePage() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here. backResults later checks this reference before using
        // the activity's progress bar.
        mReference = new WeakReference<MainActivity>((MainActivity)getActivity());
        // Unregistered in onDestroy. From here on, the @Subscribe methods below receive address,
        // store and login events.
        EventBus.getDefault().register(this);
        // Starts with no pending tags, so the first callback to drain queue ends the progress bar.
        queue.clear();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.store_page, container, false);
        mLocationLayout = (RelativeLayout) view.findViewById(R.id.rl_location_layout);
        mTvAddress = (TextView) view.findViewById(R.id.tv_address);
        mLocationLayout = (RelativeLayout) view.findViewById(R.id.rl_location_layout);
        mTvAddress = (TextView) view.findViewById(R.id.tv_address);
        mPullToRefreshSwipeMenuListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.lv_store);
        mListView = mPullToRefreshSwipeMenuListView.getRefreshableView();
        // The empty view appears only when list is empty, which showNoHasNearShopView forces by
        // clearing list.
        mListView.setEmptyView(view.findViewById(R.id.rela_nohas_nearshop));
        list = new ArrayList<BaseStore>();
        // 填充初始化数据
        mStores.clear();
        // Seeds the set with the service title alone, so the list has its first header before any
        // data arrives. isMore ends as 0 because the later assignment wins.
        TitleStore titleStore = new TitleStore();
        titleStore.name = "我的服务店";
        titleStore.isMore = 1;
        titleStore.titleType = 1;
        titleStore.isMore = 0;
        mStores.add(titleStore);
        mServiceStores.clear();

        list.addAll(mStores);

        // The adapter shares this list instance, so later code clears and refills it rather than
        // replacing it.
        mAdapter = new StoreAdapter(context,list,this);
        mListView.setAdapter(mAdapter);
        // These labels go only on the end (load-more) layout, because getLoadingLayoutProxy(false,
        // true) leaves the pull-down header untouched. onResponseSuccess restores them after the
        // handler swaps in the all-loaded text.
        mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载更多的数据~");
        mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false,true).setPullLabel("上滑加载更多~");
        mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false,true).setReleaseLabel("立即释放加载更多数据~");
        mPullToRefreshSwipeMenuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<SwipeMenuListView> refreshView) {
                // 下拉刷新
                if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
                    // Pulling from the top reloads page 1 for the current address and clears
                    // isLast.
                    setAddress();
                }else{
                    //上拉加载更多
                    if(!isLast){
                        // Requests the page after the last one received. onResponseSuccess then
                        // sets mNearPage from the page number carried in the request tag.
                        reqNear(mNearPage+1);
                    }else{
                        // The handler ignores the message code. It only switches the load-more
                        // labels to the all-loaded text and ends the refresh.
                        mHandler.sendEmptyMessage(1001);
                    }
                }
            }
        });
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 创建菜单
        creator = new SwipeMenuCreator() {
            @Override
            public synchronized void create(SwipeMenu menu) {
                // View types 1 and 2 get a single delete item 75dp wide, while types 3 and 4 get
                // no menu and cannot be swiped to delete. The view type comes from the adapter.
                switch (menu.getViewType()) {
                    // 按照View种类设置不同的Menu
                    case 1: {
                        SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                        openItem.setIcon(R.drawable.mmh_icon_delte_sel);
                        openItem.setBackground(new ColorDrawable(Color.rgb(0xFC, 0x68, 0x7C)));
                        openItem.setWidth(CommonUtils.dip2px(getActivity(), 75));
                        openItem.setTitle("删除");
                        openItem.setTitleSize(12);
                        openItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(openItem);
                    }
                    break;
                    case 2:{
                        SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                        openItem.setIcon(R.drawable.mmh_icon_delte_sel);
                        openItem.setBackground(new ColorDrawable(Color.rgb(0xFC, 0x68, 0x7C)));
                        openItem.setWidth(CommonUtils.dip2px(getActivity(), 75));
                        openItem.setTitle("删除");
                        openItem.setTitleSize(12);
                        openItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(openItem);
                    }
                    break;
                    case 3:
                        break;
                    case 4:
                        break;
                }
            }
        };

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Captures the swiped row before the dialog opens, so confirming acts on that row
                // even if list is refilled while the dialog is up.
                final BaseStore baseStore = list.get(position);
                YesOrNoDialogEntity yesOrNoDialogEntity = new YesOrNoDialogEntity("是否确定删除", "取消", "确定");
                YesOrNoDialog dialog = new YesOrNoDialog(context, yesOrNoDialogEntity, new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                    @Override
                    public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                        switch (yesOrNoType){
                        case BtnOk:
                            // Without a memberId, followed stores exist only through StoreDao. The
                            // handler deletes the local row, rebuilds the followed section from
                            // StoreDao for the current city, and reloads nearby page 1.
                            if (TextUtils.isEmpty(memberId)) {
                                if (baseStore.storeType == StoreType.AttentionStore) {
                                    StoreDao.delAttentionStoreByShopId(context, ((AttentionStore)baseStore).shopId);
                                }
                                updateAttentionStores(StoreDao.getAttentionStroeList(context, MamaHaoApi.getInstance().getDeliveryAddr().getCity()));
                                reqNear(1);
                                return;
                            }
                            // With a memberId, the delete goes to the server. Its success response
                            // reloads nearby page 1 (for a follow) or the service list (for a
                            // service store).
                            if (baseStore.storeType == StoreType.AttentionStore) {
                                reqDelAttention(baseStore);
                            }
                            else if (baseStore.storeType == StoreType.ServiceStore) {
                                reqDelService(baseStore);
                            }
                        default:
                            break;
                        }
                    }
                });
                dialog.show();
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens nothing; any later position maps to list at position-1.
                if(position==0)
                    return;
                BaseStore baseStore = list.get(position - 1);
                // Long.MIN_VALUE stays for title rows, and the placeholder service row also
                // carries it. The shopId > 0 check therefore keeps both from opening the detail
                // screen.
                long shopId = Long.MIN_VALUE;
                switch (baseStore.storeType) {
                case ServiceStore:
                    ServiceStore serviceStore =  (ServiceStore)baseStore;
                    shopId = serviceStore.shopId;
                    break;
                case AttentionStore:
                    AttentionStore attentionStore = (AttentionStore)baseStore;
                    shopId = attentionStore.shopId;
                    break;
                case NearStore:
                    NearStore nearStore = (NearStore)baseStore;
                    shopId = nearStore.shopId;
                    break;
                }
                // The detail screen receives shopId as a string extra.
                if(shopId > 0)
                    startActivity(new Intent(context,StoreDetailActivity.class).putExtra("shopId",shopId+""));
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        // This fragment is the click listener, and processClick handles the location bar's id.
        mLocationLayout.setOnClickListener(this);
        // Starts from the API singleton's delivery address. When that is null, setAddress does
        // nothing and the list keeps only its seed title until an address event, a login or a
        // location fix supplies one.
        mAddress = MamaHaoApi.getInstance().getDeliveryAddr();
        setAddress();
    }

    // 初始化
    private void init(){
        ((MainActivity) getActivity()).showProgressBar(this);
        //初始化定位，只采用网络定位
        mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        // Requests a network-based ("lbs") location with a 50 m minimum distance. The fix arrives
        // in onLocationChanged(AMapLocation), which builds mAddress and calls setAddress. This
        // runs after logout, after a failed default-address request, or when an address event
        // brings no address.
        mLocationManagerProxy.requestLocationData("lbs", -1, 50, this);
        //禁止使用GPS
        mLocationManagerProxy.setGpsEnable(false);
    }

    @Override
    public void onMoreClick(TitleStore store) {
        // Opens the full list for one section. titleType becomes support_type, the title text
        // becomes the title bar, and the area comes from mAddress, which must already be set.
        Intent intent = new Intent(getActivity(),StoreListctivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("support_type",store.titleType);
        bundle.putString("title_bar",store.name);
        bundle.putString("areaId", mAddress.getAreaId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a memberId there is nothing to sync, so the method returns.
        if (TextUtils.isEmpty(memberId)) {
            return;
        }
        else {
            // With a memberId, every followed store held by StoreDao for the current city is sent
            // as a follow request. On success the local row is deleted. Server error 1704 also
            // deletes it and marks the store collected.
            List<AttentionStore> list = StoreDao.getAttentionStroeList(context, MamaHaoApi.getInstance().getDeliveryAddr().getCity());
            if(list == null || list.isEmpty())
                return;
            for (AttentionStore attentionStore : list) {
                // Only shopId is filled in. The response handlers read this NearStore back from
                // the tag's identify.
                NearStore nearStore = new NearStore();
                nearStore.shopId = attentionStore.shopId;
                reqAddAttention(nearStore);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_location_layout:
                startActivityForResult(new Intent(getActivity(),SwitchAddressActivity.class),REQUEST_CODE_ADDRESS);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    /**
     * DeliveryAddr 地址变化时的回调
     * @param messageEvent
     */
    @Subscribe
    public void onEventAddressMessage(UserMessageEvent messageEvent){
        // Events can arrive while the fragment is detached; the isAdded checks stop them from
        // reaching views or context.
        if(!isAdded())
            return ;
        if(messageEvent.getMessageType() == UserMessageEvent.MessageType.Temp_Address){
            // A Temp_Address change takes the singleton's delivery address. If it has none, a
            // location fix is requested instead.
            mAddress = MamaHaoApi.getInstance().getDeliveryAddr();
            if(mAddress != null) {
                setAddress();
            }else
                init();
        }
    }

    /**
     * 本地店铺关注以及模拟取消的回调
     * @param messageEvent
     */
    @Subscribe
    public void onEventStoreMessage(StoreMessageEvent messageEvent){
        if(!isAdded())
            return;
        switch (messageEvent.type) {
        case Add_Attention_Store:
            // With a memberId, following a store reloads nearby page 1 and deletes that shop's
            // local copy from StoreDao.
            if(!TextUtils.isEmpty(memberId)) {
                reqNear(1);
                StoreDao.delAttentionStoreByShopId(context, messageEvent.shopId);
                return;
            }
            // Without a memberId, the followed section is rebuilt from StoreDao, with details
            // fetched from the server.
            refreshLocalAttentionStore();
            break;
        case Del_Attention_Store:
            // Checks the memberId stored in SharedPreference rather than the field. When it is
            // empty, the followed section is rebuilt straight from StoreDao: old attention rows
            // are found by type and removed, then the title and up to two stores are added back.
            if(TextUtils.isEmpty(SharedPreference.getString(getActivity(),"memberId"))) {
                // Built for comparator equality with the stored attention title (titleType 2). The
                // later name and isMore assignments are the ones that take effect when it is added
                // back.
                TitleStore titleStore = new TitleStore();
                titleStore.name = "我的关注";
                titleStore.name = "我的关注店";
                titleStore.isMore = 1;
                titleStore.titleType = 2;
                // 删除以前的关注店
                List<AttentionStore> attentionStores = StoreDao.getAttentionStroeList(context, MamaHaoApi.getInstance().getDeliveryAddr().getCity());
                List<AttentionStore> tempList = new ArrayList<AttentionStore>();
                for (BaseStore baseStore : mStores) {
                    if (baseStore.storeType == StoreType.AttentionStore) {
                        tempList.add((AttentionStore)baseStore);
                    }
                }
                for (BaseStore baseStore : tempList) {
                    mStores.remove(baseStore);
                }

                mAttentionStores.clear();
                mAttentionStores.addAll(attentionStores);
                // With no followed stores the title goes too. With one or two, all are shown and
                // isMore is 0. With more, the first two are shown and isMore is 1.
                if (mAttentionStores == null || mAttentionStores.isEmpty()) {
                    mStores.remove(titleStore);
                }else {
                    if (mAttentionStores.size() <= 2) {
                        mStores.remove(titleStore);
                        titleStore.isMore = 0;
                        mStores.add(titleStore);
                        for (AttentionStore serviceStore : mAttentionStores) {
                            mStores.add(serviceStore);
                        }
                    } else {
                        mStores.remove(titleStore);
                        titleStore.isMore = 1;
                        mStores.add(titleStore);
                        for (int i = 0; i < 2; i++) {
                            mStores.add(mAttentionStores.get(i));
                        }
                    }
                }
                // This then requests details for the stored ids, and updateAttentionStores
                // replaces the rows above when the response arrives.
                refreshLocalAttentionStore();
            }
            // Nearby page 1 is reloaded whenever an address is known, with or without a memberId.
            if(mAddress != null)
                reqNear(1);
            break;
        case Del_Service_Store:
            // Only when memberId is set is the service list reloaded after a service store is
            // removed.
            if(!TextUtils.isEmpty(memberId)) {
                reqService();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 登录以及注销时的回调
     * @param messageEvent
     */
    @Subscribe
    public void onEventAuthenticateMessageEvent(AuthenticateMessageEvent messageEvent){
        if(!isAdded())
            return ;
        switch (messageEvent.type) {
            case Login:
                // Login refreshes memberId and asks for the member's default address.
                // onResponseSuccess then calls setAddress, or init when the response holds no
                // address.
                memberId = SharedPreference.getString(context, "memberId");
                reqGetDefaultDeliveryAddr();
                break;
            case Logout:
                // Logout starts a new location fix and passes null to clear the followed section.
                init();
                updateAttentionStores(null);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the address and restarts nearby loading from page 1. A non-empty gpsAddr is shown
     * alone. Otherwise city, area and detail are joined with empty parts skipped: city A, an empty
     * area and detail B show as AB.
     */
    private void setAddress() {
        if (mAddress != null) {
            StringBuffer sb = new StringBuffer("");
            if(TextUtils.isEmpty(mAddress.getGpsAddr())){
                sb.append(TextUtils.isEmpty(mAddress.getCity()) ? "" : mAddress.getCity()).
                        append(TextUtils.isEmpty(mAddress.getArea()) ? "" : mAddress.getArea()).
                        append(TextUtils.isEmpty(mAddress.getAddrDetail()) ? "" : mAddress.getAddrDetail());
            }else{
                sb.append(TextUtils.isEmpty(mAddress.getGpsAddr()) ? "" : mAddress.getGpsAddr());
            }
            mTvAddress.setText(sb.toString());
            reqNear(1);
            // Cleared so load-more works again for the new address.
            isLast = false;
        }
    }

    private void initServiceAndAttentData(){
        // Reads memberId from SharedPreference. With one, the service and followed lists come from
        // the server. Without one, the service section gets a placeholder row and followed stores
        // are rebuilt from StoreDao.
        String userId = SharedPreference.getString(context, "memberId");
        if (! TextUtils.isEmpty(userId)) {
            reqService();
            reqAttention();
        } else {
            // add ignores a title equal to one already stored, so this title takes effect only
            // when no service title (same titleType) is present yet. Otherwise the stored one,
            // with its isMore, stays.
            TitleStore titleStore = new TitleStore();
            titleStore.name = "我的服务店";
            titleStore.isMore = 1;
            titleStore.titleType = 1;
            // Old service rows are removed first, so the section ends up holding only the
            // placeholder.
            mStores.removeAll(mServiceStores);
            mServiceStores.clear();
            mStores.add(titleStore);
            ServiceStore defaultStore = new ServiceStore();
            // Long.MIN_VALUE marks the placeholder, and the item click handler skips it because it
            // is not positive.
            defaultStore.shopId = Long.MIN_VALUE;
            defaultStore.name = getString(R.string.sevice_store_main_title);
            defaultStore.address = getString(R.string.sevice_store_sub_title);
            defaultStore.isDefault = 1;
            mServiceStores.add(defaultStore);
            mStores.add(defaultStore);
            refreshLocalAttentionStore();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public <T> boolean backResults(T data) {
        // Returns false once the MainActivity has been collected, so nothing touches its progress
        // bar.
        if(mReference.get() == null){
            return false;
        }else {
            // A net_not_available result only hides the progress bar and reports false. Any other
            // result hides the bar and goes to the base implementation.
            if(data instanceof String && "net_not_available".equals(data)){//网络不可用
                mReference.get().hideProgressBar(null);
                return false;
            }
            mReference.get().hideProgressBar(null);
            return super.backResults(data);
        }
    }

    /**
     * The four empty callbacks belong to the plain Android location listener that
     * AMapLocationListener extends. Only the AMapLocation overload below acts.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix counts only with error code 0. A network ("lbs") fix fills mAddress from its
        // fields. Any other provider, or a failed fix, falls back to a fixed preset address with
        // an empty gpsAddr, which setAddress then shows as city, area and detail.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            Double geoLat = aMapLocation.getLatitude();
            Double geoLng = aMapLocation.getLongitude();
            Bundle locBundle = aMapLocation.getExtras();
            if ("lbs".equals(aMapLocation.getProvider())) {
                String desc = aMapLocation.getAddress();
                mAddress = new DeliveryAddr();
                mAddress.setAddrDetail(aMapLocation.getAddress());
                mAddress.setLat(aMapLocation.getLatitude()+"");
                mAddress.setLng(aMapLocation.getLongitude()+"");
                mAddress.setAreaId(aMapLocation.getAdCode());
                mAddress.setProvince(aMapLocation.getProvince());
                mAddress.setCity(aMapLocation.getCity());
                mAddress.setArea(aMapLocation.getDistrict());
                // gpsAddr is street plus POI name. Because it is set here, setAddress shows it
                // instead of city, area and detail.
                mAddress.setGpsAddr(aMapLocation.getStreet()+aMapLocation.getPoiName());
            }else {
                mAddress = new DeliveryAddr();
                mAddress.setProvince("浙江省");
                mAddress.setCity("杭州市");
                mAddress.setAreaId("330106");
                mAddress.setCityId("330100");
                mAddress.setArea("西湖区");
                mAddress.setAddrDetail("");
                mAddress.setGpsAddr("");
                mAddress.setLng("120.1302296170");
                mAddress.setLat("30.2596439466");
            }
        }else {
            mAddress = new DeliveryAddr();
            mAddress.setProvince("浙江省");
            mAddress.setCity("杭州市");
            mAddress.setCityId("330100");
            mAddress.setAreaId("330106");
            mAddress.setArea("西湖区");
            mAddress.setAddrDetail("");
            mAddress.setGpsAddr("");
            mAddress.setLng("120.1302296170");
            mAddress.setLat("30.2596439466");
        }
        // Location updates stop after this callback. setAddress then loads nearby page 1 for the
        // new address.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
        }
        setAddress();
        mLocationManagerProxy.removeUpdates(this);
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests under each tag string this fragment sends. It then stops
        // location and unregisters from EventBus before the base onDestroy.
        MamaHaoApi.getInstance().cacelAll("GetDefaultDeliveryAddr");
        MamaHaoApi.getInstance().cacelAll("AttentionStore");
        MamaHaoApi.getInstance().cacelAll("ServiceStore");
        MamaHaoApi.getInstance().cacelAll("NearStore");
        MamaHaoApi.getInstance().cacelAll("AddAttentionStore");
        MamaHaoApi.getInstance().cacelAll("DelAttentionStore");
        MamaHaoApi.getInstance().cacelAll("DelServiceStore");
        stopLocation();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void stopLocation() {
        if (mLocationManagerProxy != null) {
            // Stops updates and destroys the proxy. The field is set to null so the null check in
            // onLocationChanged sees that no location is running.
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }

    @Override
    public void onResponseSuccess(ReqTag tag, Object data) {
        // Responses arriving after the fragment is detached are dropped here, before any state
        // changes.
        if(tag == null || !isAdded()){
            return;
        }
        // Each handled response removes its tag. Only when queue is empty at the bottom do the
        // progress bar and refresh end.
        queue.remove(tag);
        if("GetDefaultDeliveryAddr".equals(tag.getTag())){
            // A returned DeliveryAddr becomes the address. Any other result starts a location fix
            // instead.
            if(data != null && data instanceof DeliveryAddr){
                mAddress = (DeliveryAddr)data;
                setAddress();
            }else{
                init();
            }
        } else if ("AttentionStore".equals(tag.getTag())) {
            updateAttentionStores(data);
        }
        else if ("ServiceStore".equals(tag.getTag())) {
            updateServiceStores(data);
        }
        else if ("NearStore".equals(tag.getTag())) {
            // The tag's identify carries the page number, which becomes mNearPage, and a page-1
            // response resets isLast.
            if(tag.getIdentify() instanceof Integer)
                mNearPage = (Integer) tag.getIdentify();
            if(mNearPage == 1)
                isLast = false;
            // An empty page marks the end and steps mNearPage back to the last page with data. An
            // empty page 3 leaves 2; an empty page 1 leaves 0, which together with isLast shows
            // the no-shop view.
            if(data instanceof List){
                List<NearStore> nearStores = (List<NearStore>) data;
                if(nearStores == null || nearStores.isEmpty()){
                    isLast = true;
                    mNearPage --;
                }
            }
            if (mNearPage == 0 && isLast)
                showNoHasNearShopView();
            // Once isLast is set, no further near-page results are merged into the list until
            // setAddress or a page-1 response resets it.
            if(!isLast){
                // Restores the spinner and load-more labels, because the handler may have replaced
                // them with the all-loaded text.
                updateNearStores(data,tag);
                mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false,true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
                mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载更多的数据~");
                mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false,true).setPullLabel("上滑加载更多~");
                mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false,true).setReleaseLabel("立即释放加载更多数据~");
            }

        }  else if ("AddAttentionStore".equals(tag.getTag())) {
            // success_code counts as success when it is the string "200" or the number 200.
            if (data != null && data instanceof JsonElement && ((JsonElement)data).isJsonObject() && ((JsonElement)data).getAsJsonObject().has("success_code")
                    && ("200".equals(((JsonElement)data).getAsJsonObject().get("success_code").getAsString()) || ((JsonElement)data).getAsJsonObject().get("success_code").getAsInt() == 200)) {
                // On success, nearby page 1 is reloaded. The toast shows only for shops not held
                // by StoreDao. For members, the local copy is deleted after that check.
                reqNear(1);
                if (! StoreDao.isContainAttentionStore(context, ((NearStore)tag.getIdentify()).shopId)) {
                    Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
                }
                if (tag.getIdentify() instanceof NearStore && !TextUtils.isEmpty(memberId)) {
                    StoreDao.delAttentionStoreByShopId(context, ((NearStore)tag.getIdentify()).shopId);
                }
            } else {
                Toast.makeText(context, "关注失败！", Toast.LENGTH_SHORT).show();
            }
        }
        else if ("DelAttentionStore".equals(tag.getTag())) {
            if (data != null && data instanceof JsonElement && ((JsonElement)data).isJsonObject() && ((JsonElement)data).getAsJsonObject().has("success_code")
                    && ("200".equals(((JsonElement)data).getAsJsonObject().get("success_code").getAsString()) || ((JsonElement)data).getAsJsonObject().get("success_code").getAsInt() == 200)) {
                // A successful unfollow reloads nearby page 1.
                reqNear(1);
                Toast.makeText(context, "取消关注成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "取消关注失败！", Toast.LENGTH_SHORT).show();
            }
        }
        else if ("DelServiceStore".equals(tag.getTag())){
            if (data != null && data instanceof JsonElement && ((JsonElement)data).isJsonObject() && ((JsonElement)data).getAsJsonObject().has("success_code")
                    && ("200".equals(((JsonElement)data).getAsJsonObject().get("success_code").getAsString()) || ((JsonElement)data).getAsJsonObject().get("success_code").getAsInt() == 200)) {
                // A successful service-store removal reloads the service list, which falls back to
                // the placeholder when the list is empty.
                reqService();
                Toast.makeText(context, "取消服务店成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "取消服务店失败！", Toast.LENGTH_SHORT).show();
            }
        }
        // Only the last outstanding response ends the progress bar and pull-to-refresh, so the
        // parallel requests started by one action share one spinner.
        if(queue.isEmpty()){
            baseActivity.hideProgressBar(this);
            isShowingProgressBar = false;
            mPullToRefreshSwipeMenuListView.onRefreshComplete();
        }
    }

    private synchronized void updateNearStores(Object data,ReqTag tag) {
        // identify is cast to Integer unchecked, so this must only receive the nearby request's
        // tag.
        int relaPage = (Integer) tag.getIdentify();
        // Titles compare by titleType, so this instance enters the set only when no nearby title
        // (type 3) is stored yet. The later name assignment is the one used.
        TitleStore titleStore = new TitleStore();
        titleStore.name = "附近的实体店";
        titleStore.name = "最近的实体店";
        titleStore.titleType = 3;
        if (data != null && data instanceof List) {
            // Old nearby rows are removed two ways: by comparator match against mNearStores, then
            // by scanning the set for any NearStore left over.
            mStores.removeAll(mNearStores);
            List<NearStore> nearStores = new ArrayList<NearStore>();
            for (BaseStore baseStore : mStores) {
                if (baseStore.storeType == StoreType.NearStore) {
                    nearStores.add((NearStore)baseStore);
                }
            }
            for (NearStore baseStore : nearStores) {
                mStores.remove(baseStore);
            }
            // Page 1 (or 0) starts the accumulator fresh, while later pages append. The TreeSet
            // drops repeated shopIds and keeps all rows sorted by distance.
            if(mNearPage <= 1)
                mNearStores.clear();
            mNearStores.addAll((List<NearStore>) data);
            mStores.addAll(mNearStores);
            if (mNearStores.size() > 0) {
                // With stores present, both pull directions are enabled, the nearby title is
                // added, and the service and followed sections are refreshed as well.
                mPullToRefreshSwipeMenuListView.setMode(PullToRefreshBase.Mode.BOTH);
                mStores.add(titleStore);
                initServiceAndAttentData();
            } else {
                // An empty first page shows the no-shop view and returns, leaving list empty. An
                // empty later page falls through and republishes the set.
                if(relaPage == 1){
                    showNoHasNearShopView();
                    return;
                }
            }
        } else {
            // Non-list data empties the nearby section; on page 1 it shows the no-shop view as
            // well.
            mStores.removeAll(mNearStores);
            List<NearStore> nearStores = new ArrayList<NearStore>();
            for (BaseStore baseStore : mStores) {
                if (baseStore.storeType == StoreType.NearStore) {
                    nearStores.add((NearStore)baseStore);
                }
            }
            for (NearStore baseStore : nearStores) {
                mStores.remove(baseStore);
            }
            mNearStores.clear();
            if(relaPage == 1){
                showNoHasNearShopView();
                return;
            }
        }
        list.clear();
        // list receives a fresh copy of the set, in comparator order, before the adapter is
        // notified.
        list.addAll(new ArrayList<BaseStore>(mStores));
        mAdapter.notifyDataSetChanged();
    }

    private void showNoHasNearShopView() {
        // Clears only the adapter's list so the empty view appears, while mStores keeps its rows
        // for the next rebuild. Pulling stays disabled until updateNearStores sets both modes
        // again.
        list.clear();
        mAdapter.notifyDataSetChanged();
        baseActivity.hideProgressBar(StorePage.this);
        isShowingProgressBar = false;
        mPullToRefreshSwipeMenuListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshSwipeMenuListView.onRefreshComplete();
    }

    private synchronized void updateServiceStores(Object data) {
        TitleStore titleStore = new TitleStore();
        titleStore.name = "我的服务店";
        titleStore.isMore = 1;
        titleStore.titleType = 1;
        // A list replaces the section. An empty list gives the placeholder with isMore 0, and one
        // or two stores are all shown with isMore 0. Three or more show the first two with isMore
        // 1; for example, five stores show indexes 0 and 1.
        if (data != null && data instanceof List) {
            mStores.removeAll(mServiceStores);
            ServiceStore oldServiceStore = null;
            for (BaseStore baseStore : mStores) {
                if (baseStore.storeType == StoreType.ServiceStore) {
                    oldServiceStore = (ServiceStore)baseStore;
                    break;
                }
            }
            // After the match-based removal, the first ServiceStore still found in the set is
            // removed as well.
            if (oldServiceStore != null) {
                mStores.remove(oldServiceStore);
            }
            mServiceStores.clear();
            mServiceStores.addAll((List<ServiceStore>) data);
            if (mServiceStores == null || mServiceStores.isEmpty()) {
                mStores.remove(titleStore);
                titleStore.isMore = 0;
                mStores.add(titleStore);
                ServiceStore defaultStore = new ServiceStore();
                defaultStore.shopId = Long.MIN_VALUE;
                defaultStore.name = getString(R.string.sevice_store_main_title);
                defaultStore.address = getString(R.string.sevice_store_sub_title);
                defaultStore.isDefault = 1;
                mServiceStores.add(defaultStore);
                mStores.add(defaultStore);
            }else {
                if (mServiceStores.size() <= 2) {
                    mStores.remove(titleStore);
                    titleStore.isMore = 0;
                    mStores.add(titleStore);
                    for (ServiceStore serviceStore : mServiceStores) {
                        mStores.add(serviceStore);
                    }
                } else {
                    mStores.remove(titleStore);
                    titleStore.isMore = 1;
                    mStores.add(titleStore);
                    for (int i = 0; i < 2; i++) {
                        mStores.add(mServiceStores.get(i));
                    }
                }
            }
        } else {
            // Anything other than a list also leaves the section with only the placeholder and a
            // title whose isMore is 0.
            mStores.removeAll(mServiceStores);
            mServiceStores.clear();
            mStores.remove(titleStore);
            titleStore.isMore = 0;
            mStores.add(titleStore);
            ServiceStore defaultStore = new ServiceStore();
            defaultStore.shopId = Long.MIN_VALUE;
            defaultStore.name = getString(R.string.sevice_store_main_title);
            defaultStore.address = getString(R.string.sevice_store_sub_title);
            defaultStore.isDefault = 1;
            mServiceStores.add(defaultStore);
            mStores.add(defaultStore);
        }
        list.clear();
        list.addAll(new ArrayList<BaseStore>(mStores));
        mAdapter.notifyDataSetChanged();
    }

    private synchronized void updateAttentionStores(Object data) {
        TitleStore titleStore = new TitleStore();
        titleStore.name = "我的关注";
        titleStore.name = "我的关注店";
        titleStore.isMore = 1;
        titleStore.titleType = 2;
        // Without a memberId, data holds server details for the ids stored in StoreDao. Each row
        // is tagged with the current city and written back with fresh collect times. The section
        // is then built from StoreDao rather than from data.
        if (TextUtils.isEmpty(memberId)) {
            List<AttentionStore> stores = (List<AttentionStore>)data;
            for (AttentionStore attentionStore : stores) {
                attentionStore.cityName = MamaHaoApi.getInstance().getDeliveryAddr().getCity();
                StoreDao.delAttentionStoreByShopId(context, attentionStore.shopId);
            }
            // Collect times are spaced 10 s apart, ending 10 s before now, in list order. For
            // three stores at time T they get T-30s, T-20s and T-10s, so the newest-first
            // comparator lists the third store first.
            long time = System.currentTimeMillis() - stores.size()*10000;
            for (AttentionStore attentionStore : stores) {
                attentionStore.collectTime = DateUtils.getTimeByMilliseconds(time, "yyyy-MM-dd HH:mm:ss");
                time = time + 10000;
            }
            // The rows for these shopIds were deleted above, so this batch insert replaces them.
            StoreDao.addAttentionStoreButch(stores, context);
            data = (List<AttentionStore>)StoreDao.getAttentionStroeList(context, MamaHaoApi.getInstance().getDeliveryAddr().getCity());
        }
        if (data != null && data instanceof List) {
            // Old attention rows are removed both by match with mAttentionStores and by a type
            // scan of the set.
            mStores.removeAll(mAttentionStores);
            List<BaseStore> atttentionList = new ArrayList<BaseStore>();
            for (BaseStore baseStore : mStores) {
                if (baseStore.storeType == StoreType.AttentionStore) {
                    atttentionList.add(baseStore);
                }
            }
            if (! atttentionList.isEmpty()) {
                for (BaseStore baseStore : atttentionList) {
                    mStores.remove(baseStore);
                }
            }
            mAttentionStores.clear();
            List<AttentionStore> attenStore = new ArrayList<AttentionStore>();
            for (AttentionStore serviceStore : (List<AttentionStore>)data) {
                attenStore.add(serviceStore);
            }
            mAttentionStores.addAll(attenStore);
            if (mAttentionStores == null || mAttentionStores.isEmpty()) {
                mStores.remove(titleStore);
            } else {
                // One or two stores are all shown, and isMore is set to 0.
                if (mAttentionStores.size() <= 2) {
                    mStores.remove(titleStore);
                    titleStore.isMore = 0;
                    mStores.add(titleStore);
                    for (AttentionStore serviceStore : mAttentionStores) {
                        mStores.add(serviceStore);
                    }
                } else {
                    mStores.remove(titleStore);
                    titleStore.isMore = 1;
                    mStores.add(titleStore);
                    // With more than two, rows come from the ends of the list. Five stored stores
                    // show indexes 3 and 4 without a memberId, and indexes 0 and 1 with one.
                    if(TextUtils.isEmpty(memberId))
                        for (int i = mAttentionStores.size()-2; i < mAttentionStores.size(); i++) {
                            mStores.add(mAttentionStores.get(i));
                        }
                    else
                        for (int i = 0; i < 2; i++) {
                            mStores.add(mAttentionStores.get(i));
                        }
                }
            }
        } else {
            // Non-list data, including the null passed at logout, removes the whole followed
            // section, title included.
            mStores.removeAll(mAttentionStores);
            AttentionStore oldAttentionStore = null;
            for (BaseStore baseStore : mStores) {
                if (baseStore.storeType == StoreType.AttentionStore) {
                    oldAttentionStore = (AttentionStore)baseStore;
                    break;
                }
            }
            if (oldAttentionStore != null)
                mStores.remove(oldAttentionStore);
            mAttentionStores.clear();
            mStores.remove(titleStore);
        }
        list.clear();
        list.addAll(new ArrayList<BaseStore>(mStores));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApiFailure(ReqTag tag,
                             MamaHaoServerError serverError, AbstractRequest.MamaHaoError volleyError) {
        // Runs the base failure handling, then drops the tag as a success would, so a failed
        // request does not hold the progress bar open.
        super.onApiFailure(tag, serverError, volleyError);
        if (tag == null) {
            return;
        }
        queue.remove(tag);
        if (queue.isEmpty()) {
            baseActivity.hideProgressBar(this);
            isShowingProgressBar = false;
            mPullToRefreshSwipeMenuListView.onRefreshComplete();
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError volleyError) {
        // A failed default-address request falls back to a location fix. Failures of the service
        // and followed lists change nothing here.
        if ("GetDefaultDeliveryAddr".equals(tag.getTag())) {
            init();
        }else if (! "AttentionStore".equals(tag.getTag()) && ! "ServiceStore".equals(tag.getTag())) {
            if ("NearStore".equals(tag.getTag())) {
                // A nearby failure clears the list to the no-shop view.
                showNoHasNearShopView();
            }else if("GetDefaultDeliveryAddr".equals(tag.getTag())){
                init();
            } else if ("AddAttentionStore".equals(tag.getTag())) {
                // For server error 1704 on a follow, the local copy is deleted and the NearStore
                // from the tag is marked collected instead of showing the failure toast.
                if(serverError != null && "1704".equals(serverError.errorCode) && tag.getIdentify() instanceof NearStore) {
                    StoreDao.delAttentionStoreByShopId(context, ((NearStore)tag.getIdentify()).shopId);
                    ((NearStore)tag.getIdentify()).isCollected = 1;
                    mAdapter.notifyDataSetChanged();
                }else
                    Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
            }else if ("DelAttentionStore".equals(tag.getTag())) {
                Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
            }else if ("DelServiceStore".equals(tag.getTag())) {
                Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 附近店铺已全部加载时更新上拉提示
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Clearing the loading drawable removes the spinner from the end layout.
            // onResponseSuccess puts it back when a later page loads.
            mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false,true).setLoadingDrawable(null);
            mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false, true).setPullLabel("已全部加载完毕");
            mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("已全部加载完毕");
            mPullToRefreshSwipeMenuListView.getLoadingLayoutProxy(false, true).setReleaseLabel("已全部加载完毕");
            mPullToRefreshSwipeMenuListView.onRefreshComplete();
        }
    };

    SwipeMenuCreator creator ;

    @Override
    public void onAttention(NearStore nearStore) {
        // Stores already marked collected, or already held by StoreDao, are ignored.
        if (nearStore.isCollected == 1 || StoreDao.isContainAttentionStore(context, nearStore.shopId)) {
            return;
        }
        if (! TextUtils.isEmpty(memberId)) {
            // With a memberId the follow goes to the server. Its success reloads nearby page 1.
            reqAddAttention(nearStore);
        } else {
            // Without a memberId, the follow is stored through StoreDao with the current time as
            // collectTime and the current city. The followed section is then refreshed from there.
            AttentionStore attentionStore = new AttentionStore();
            attentionStore.shopId = nearStore.shopId;
            attentionStore.name = nearStore.shapName;
            attentionStore.address = nearStore.address;
            attentionStore.collectTime = DateUtils.getTimeByMilliseconds(new Date(), "yyyy-MM-dd HH:mm:ss");
            attentionStore.cityName = MamaHaoApi.getInstance().getDeliveryAddr().getCity();
            StoreDao.addAttentionStore(attentionStore, context);
            refreshLocalAttentionStore();
        }
    }

    private void refreshLocalAttentionStore() {
        List<AttentionStore> list = StoreDao.getAttentionStroeList(context, MamaHaoApi.getInstance().getDeliveryAddr().getCity());
        // When StoreDao holds no follows, an empty list goes to updateAttentionStores, which
        // removes the followed section.
        if (list == null || list.isEmpty()) {
            updateAttentionStores(new ArrayList<BaseStore>());
            return;
        }
        // Ids are joined with a leading comma, so shops 5 and 9 give ",5,9". reqAnonymityAttention
        // strips the first comma.
        StringBuffer attentionStores = new StringBuffer("");
        for (AttentionStore attentionStore : list) {
            attentionStores.append(",").append(attentionStore.shopId+"");
        }
        reqAnonymityAttention(attentionStores);
    }

    /** 请求网络 **/
    //请求附近的店铺上来的网络请求
    private void reqNear(int page){
        // Area, longitude and latitude come from mAddress, which must be non-null. The tag enters
        // queue before the request is added. The progress bar shows only when the page is visible
        // and no bar is already up.
        Request<String> nearReq = StoreApiManager.getNearStroe(context, this, "-1", mAddress.getAreaId(), mAddress.getLng(), mAddress.getLat(), page);
        queue.add(nearReq.getTag());
        if(getUserVisibleHint() && !isShowingProgressBar) {
            baseActivity.showProgressBar(this);
        }
        MamaHaoApi.getInstance().add(nearReq);
    }

    private void reqAttention() {
        // The response is routed by its tag to updateAttentionStores.
        Request<String> attachentionReq = StoreApiManager.getAttentionStore(context, this, 1, mAddress.getAreaId(), 1);
        queue.add(attachentionReq.getTag());
        if(getUserVisibleHint() && !isShowingProgressBar) {
            baseActivity.showProgressBar(this);
        }
        MamaHaoApi.getInstance().add(attachentionReq);
    }

    private void reqService() {
        // The response is routed by its tag to updateServiceStores.
        Request<String> serviceReq = StoreApiManager.getServiceStore(context, this, 1, mAddress.getAreaId(), 1);
        queue.add(serviceReq.getTag());
        if(getUserVisibleHint() && !isShowingProgressBar) {
            baseActivity.showProgressBar(this);
        }
        MamaHaoApi.getInstance().add(serviceReq);
    }

    private void reqAnonymityAttention(StringBuffer attentionStores) {
        // substring(1) drops the leading comma. The buffer must therefore be non-empty, which
        // refreshLocalAttentionStore ensures before calling.
        Request<String> req = StoreApiManager.getAnonymityAttentionStore(context, this, attentionStores.substring(1), mAddress.getAreaId());
        queue.add(req.getTag());
        if(getUserVisibleHint() && !isShowingProgressBar) {
            baseActivity.showProgressBar(this);
        }
        MamaHaoApi.getInstance().add(req);
    }

    private void reqGetDefaultDeliveryAddr() {
        // The response either sets mAddress or starts a location fix.
        Request<String> req = StoreApiManager.getDefaultDeliveryAddr(getActivity(), this);
        queue.add(req.getTag());
        if(getUserVisibleHint() && !isShowingProgressBar) {
            baseActivity.showProgressBar(this);
        }
        MamaHaoApi.getInstance().add(req);
    }

    private void reqAddAttention(NearStore nearStore) {
        // Both response handlers read this NearStore back from the tag's identify.
        Request<String> req = StoreApiManager.addAttentionStore(context, this, nearStore);
        queue.add(req.getTag());
        if(getUserVisibleHint() && !isShowingProgressBar) {
            baseActivity.showProgressBar(this);
        }
        MamaHaoApi.getInstance().add(req);
    }

    private void reqDelAttention(BaseStore baseStore) {
        // baseStore must be an AttentionStore; the swipe menu handler calls this only for
        // attention rows.
        Request<String> req = StoreApiManager.delAttentionStore(context, this, (AttentionStore)baseStore);
        queue.add(req.getTag());
        if(getUserVisibleHint() && !isShowingProgressBar) {
            baseActivity.showProgressBar(this);
        }
        MamaHaoApi.getInstance().add(req);
    }

    private void reqDelService(BaseStore baseStore) {
        // baseStore must be a ServiceStore; the swipe menu handler calls this only for service
        // rows.
        Request<String> req = StoreApiManager.delServiceStore(context, this, (ServiceStore)baseStore);
        queue.add(req.getTag());
        if(getUserVisibleHint() && !isShowingProgressBar) {
            baseActivity.showProgressBar(this);
        }
        MamaHaoApi.getInstance().add(req);
    }

}
