/*
 * Shows one kind of store list, either service stores or attention stores, and lets the user
 * switch into a selection mode to delete chosen entries. The kind comes from the saved bundle or
 * the intent extras, and the activity finishes when it is missing or unknown. Server pages are
 * requested with mPage, and onResponseSuccess clears the list on page 1, appends each page,
 * advances the page and sets hasMoreData from the page size. When memberId is empty, attention
 * stores are read from and deleted through StoreDao for the delivery city. Server deletions reload
 * from page 1 and post a StoreMessageEvent so other screens can refresh.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.StoreAdapter;
import cn.valnovia.mamhao.base.MamaHaoBaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.db.StoreDao;
import cn.valnovia.mamhao.domain.message.StoreMessageEvent;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.BaseStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;
import cn.valnovia.mamhao.fragment.StorePage;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.store.StoreApiManager;
import cn.valnovia.mamhao.utils.OnClickContiNuousUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementing ApiCallBack routes every StoreApiManager request made here back to
 * onResponseSuccess or onResponseFailure, and onClick serves both title bar buttons.
 */
public class StoreListctivity extends MamaHaoBaseActivity implements
        AbstractRequest.ApiCallBack, View.OnClickListener {
    
    private PullToRefreshListView mRefreshableView;
    private ListView mListView;
    private StoreAdapter mAdapter;
    /**
     * Backs the adapter directly, so every change to it is followed by notifyDataSetChanged for
     * the list to show it.
     */
    private ArrayList<BaseStore> mData;
    
    /**
     * Keys for the extras and the saved bundle; a missing Support_Type_Tag makes the activity
     * finish.
     */
    public static final String Support_Type_Tag = "support_type";
    public static final String Title_Tag = "title_bar";
    
    private SupportType mType;
    private String mTitle;
    /**
     * Read only from the "areaId" extra or saved bundle and passed unchanged to both page
     * requests.
     */
    private String areaId;
    
    private ViewStub mVsEmpty;
    private ViewStub mVsLoading;
    
    /**
     * Message code the handler uses to stop the pull-up spinner when there is nothing more to
     * load.
     */
    private final int REFRESH_PAGE = 3;
    
    /**
     * One-based page number for the next request; while it is 1 the next list response replaces
     * mData instead of appending.
     */
    private int mPage = 1;
    
    private long currentOfRefresh = 0;

    /**
     * Maps an int code to a list kind; NearStore has no branch in httpReq or onClick, so it sends
     * no request and deletes nothing.
     */
    public enum SupportType {
        ServiceStore(1), AttentionStore(2), NearStore(3);
        
        private int value;

        /**
         * Filled once in the static block, so getSupportType(2) returns AttentionStore and a code
         * with no constant, such as 7, returns null.
         */
        private static final ConcurrentHashMap<Integer, SupportType> mCacheMap = new ConcurrentHashMap<Integer, SupportType>();
        
        static {
            SupportType[] types = SupportType.values();
            for (SupportType singleType : types) {
                mCacheMap.put(singleType.getValue(), singleType);
            }
        }

        private SupportType(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return this.value;
        }
        
        public static SupportType getSupportType(int value) {
            return mCacheMap.get(value);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored bundle is used only if it still holds the type key; otherwise the intent
        // extras decide.
        if (savedInstanceState != null && savedInstanceState.containsKey(Support_Type_Tag)) {
            this.mType = SupportType.getSupportType(savedInstanceState.getInt(Support_Type_Tag));
            this.mTitle = savedInstanceState.getString(Title_Tag);
            areaId = savedInstanceState.getString("areaId");
        } else if (getIntent() != null) {
            // Returning right after finish stops setup, since the views and adapter are not built
            // yet.
            if (!getIntent().getExtras().containsKey(Support_Type_Tag)) {
                this.finish();
                return;
            }
            this.mType = SupportType.getSupportType(getIntent().getExtras().getInt(Support_Type_Tag));
            if (this.mType == null) {
                this.finish();
                return;
            }
            this.mTitle = getIntent().getExtras().getString(Title_Tag);
        }
        // Title bar setup runs before initView, and both title buttons go through onClick.
        setLeftButton(-1);
        setTitleText(mTitle);
        setRighTxt("编辑");
        mTxtBtTitleLeft.setOnClickListener(this);
        mTxtBtRight.setOnClickListener(this);
        initView();
        initData();
    }
    
    protected void initView() {
        // Inflates into mTopContentView, so the stubs and the pull-to-refresh list are found
        // inside that inflated layout.
        LayoutInflater.from(this).inflate(R.layout.activity_list_screen_with_bg, mTopContentView);
        mVsEmpty = (ViewStub) findViewById(R.id.vs_empty);
        mVsLoading = (ViewStub) findViewById(R.id.vs_loading);
        mRefreshableView = (PullToRefreshListView) findViewById(R.id.refresh_root);
        mListView = mRefreshableView.getRefreshableView();
        mRefreshableView.getLoadingLayoutProxy(false, true).setLoadingDrawable(
                getResources().getDrawable(R.drawable.default_ptr_rotate));
        mRefreshableView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多的数据~");
        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上滑加载更多~");
        mRefreshableView.getLoadingLayoutProxy(false, true).setReleaseLabel("立即释放加载更多数据~");
        // Only pulling from the end is enabled, so the list supports load-more and never pull-down
        // refresh.
        mRefreshableView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's header row takes position 0
                BaseStore baseStore = mData.get(position - 1);
                // Taps open the detail screen only outside selection mode, passing shopId as a
                // string; other store types do nothing.
                if (!baseStore.isCanSelected) {
                    switch (baseStore.storeType) {
                    case ServiceStore:
                        ServiceStore serviceStore = (ServiceStore) baseStore;
                        startActivity(new Intent(StoreListctivity.this,
                                StoreDetailActivity.class).putExtra("shopId",
                                "" + serviceStore.shopId));
                        break;
                    case AttentionStore:
                        AttentionStore attentionStore = (AttentionStore) baseStore;
                        startActivity(new Intent(StoreListctivity.this, StoreDetailActivity.class)
                                .putExtra("shopId", "" + attentionStore.shopId));
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }

    /**
     * Reads type, title and areaId from the intent again, so intent values replace those restored
     * in onCreate.
     */
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!intent.getExtras().containsKey(Support_Type_Tag)) {
                this.finish();
                return;
            }
            this.mType = SupportType.getSupportType(intent.getExtras().getInt(Support_Type_Tag));
            if (this.mType == null) {
                this.finish();
                return;
            }
            this.mTitle = intent.getExtras().getString(Title_Tag);
            this.areaId = intent.getExtras().getString("areaId");
        }
        mData = new ArrayList<BaseStore>();
        // With no memberId, an attention list is first filled from the locally stored stores for
        // the delivery city.
        if (mType == SupportType.AttentionStore && TextUtils.isEmpty(memberId)) {
            List<AttentionStore> stores = StoreDao.getAttentionStroeList(this,
                    MamaHaoApi.getInstance().getDeliveryAddr().getCity());
            mData.addAll(stores);
        }
        mAdapter = new StoreAdapter(this, mData, null);
        mListView.setAdapter(mAdapter);
        // The load-more listener is attached only when memberId is non-empty, so without it
        // pulling up fetches nothing.
        if (!TextUtils.isEmpty(memberId)) {
            mRefreshableView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // With no more data, the spinner is stopped after 1000 ms through the handler
                    // rather than sending a request.
                    if (hasMoreData) {
                        httpReq();
                    } else {
                        handler.sendEmptyMessageDelayed(REFRESH_PAGE, 1000);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fetch starts on resume only when isLaunching() reports true.
        if (isLaunching()) {
            httpReq();
        }
    }
    
    /**
     * Queues a request for the current mPage and shows the loading stub until a response callback
     * hides it; for NearStore nothing is sent and the stub is left as it was.
     */
    private synchronized void httpReq() {
        switch (mType) {
        case ServiceStore:
            MamaHaoApi.getInstance().add(
                    StoreApiManager.getServiceStore(this, this, mPage, areaId, 1));
            mVsLoading.setVisibility(View.VISIBLE);
            break;
        case AttentionStore:
            MamaHaoApi.getInstance().add(
                    StoreApiManager.getAttentionStore(this, this, mPage, areaId, 1));
            mVsLoading.setVisibility(View.VISIBLE);
            break;
        default:
            break;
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
        // Taps that isFastClick reports as too quick are ignored.
        if (!OnClickContiNuousUtil.isFastClick()) {
            switch (v.getId()) {
            case R.id.bt_title_left:
                this.finish();
                break;
            case R.id.bt_title_right:
                // The right button's label holds the mode: in edit mode the first press makes
                // every item selectable, and the next press collects the chosen ones.
                if ("编辑".equals(mTxtBtRight.getText())) {
                    for (BaseStore data : this.mData) {
                        data.isCanSelected = true;
                    }
                    mAdapter.notifyDataSetChanged();
                    mTxtBtRight.setText("删除");
                } else {
                    // Each selected id is prefixed with a comma, so ids 12 and 40 give ",12,40",
                    // and substring(1) later sends "12,40"; service stores use ssid and attention
                    // stores use collectId.
                    StringBuffer sb = new StringBuffer("");
                    if (mType == SupportType.ServiceStore) {
                        for (BaseStore baseStore : mData) {
                            if (baseStore.isSelected)
                                sb = sb.append(",").append(((ServiceStore) baseStore).ssid);
                        }
                    } else if (mType == SupportType.AttentionStore) {
                        for (BaseStore baseStore : mData) {
                            if (baseStore.isSelected)
                                sb = sb.append(",").append(((AttentionStore) baseStore).collectId);
                        }
                    }
                    mTxtBtRight.setText("编辑");
                    for (BaseStore data : this.mData) {
                        data.isCanSelected = false;
                    }
                    // With nothing selected, the list just leaves selection mode and redraws, and
                    // no request is sent.
                    if (TextUtils.isEmpty(sb.toString())) {
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    switch (mType) {
                    case ServiceStore:
                        // Service store deletion needs a memberId; without one no request is sent
                        // and the list only leaves selection mode.
                        if (!TextUtils.isEmpty(memberId)) {
                            mVsLoading.setVisibility(View.VISIBLE);
                            MamaHaoApi.getInstance().add(
                                    StoreApiManager.delSelectedServiceStore(this, this,
                                            sb.substring(1)));
                        }
                        break;
                    case AttentionStore:
                        if (!TextUtils.isEmpty(memberId)) {
                            mVsLoading.setVisibility(View.VISIBLE);
                            MamaHaoApi.getInstance().add(
                                    StoreApiManager.delSelectedAttentionStore(this, this,
                                            sb.substring(1)));
                        } else {
                            // Without a memberId, each selected attention store is removed from
                            // StoreDao by shopId, the list is reloaded from StoreDao for the city,
                            // and the event is posted right away since no response will come.
                            for (BaseStore baseStore : mData) {
                                if (baseStore.isSelected)
                                    StoreDao.delAttentionStoreByShopId(this,
                                            ((AttentionStore) baseStore).shopId);
                            }
                            mData.clear();
                            mData.addAll(StoreDao.getAttentionStroeList(this, MamaHaoApi
                                    .getInstance().getDeliveryAddr().getCity()));
                            mAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(
                                    new StoreMessageEvent(
                                            StoreMessageEvent.MessageType.Del_Attention_Store));
                        }
                        break;
                    default:
                        break;
                    }
                    // Redraws so the cleared isCanSelected flags take effect on every path that
                    // reaches here.
                    mAdapter.notifyDataSetChanged();
                    mTxtBtRight.setText("编辑");
                }
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public void onResponseSuccess(ReqTag tag, Object data) {
        if (tag != null) {
            // Responses are told apart by tag string: list pages use the type names and deletions
            // use their own tags.
            if ("ServiceStore".equals(tag.getTag()) || "AttentionStore".equals(tag.getTag())) {
                if (mPage == 1) {
                    mData.clear();
                }
                if (data instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<? extends BaseStore> list = (List<? extends BaseStore>)data;
                    // A page of 15 or more items means more may follow; for example 15 items set
                    // hasMoreData true, while 9 set it false and switch the footer to the finished
                    // labels with no drawable.
                    if (null != list && list.size() >= 15) {
                        hasMoreData = true;
                        mRefreshableView.getLoadingLayoutProxy(false, true)
                                .setLoadingDrawable(
                                        getResources().getDrawable(R.drawable.default_ptr_rotate));
                        mRefreshableView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载更多的数据~");
                        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("上滑加载更多~");
                        mRefreshableView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                                "立即释放加载更多数据~");
                    } else {
                        hasMoreData = false;
                        mRefreshableView.getLoadingLayoutProxy(false, true).setLoadingDrawable(null);
                        mRefreshableView.getLoadingLayoutProxy(false, true).setPullLabel("已全部加载完毕");
                        mRefreshableView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                                "已全部加载完毕");
                        mRefreshableView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                                "已全部加载完毕");
                    }
                    mData.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // The page advances after every list response, even when data was not a List.
                mPage++;
            } else if ("DelSelectedServiceStore".equals(tag.getTag())
                    || "DeSelectedlAttentionStore".equals(tag.getTag())) {
                // After a server deletion the list reloads from page 1, the attentions URI is
                // notified for content observers, and an event matching the deleted kind is
                // posted.
                mPage = 1;
                httpReq();
                getContentResolver().notifyChange(StorePage.ATTENTIONS_URI, null);
                if ("DeSelectedlAttentionStore".equals(tag.getTag())) {
                    EventBus.getDefault().post(
                            new StoreMessageEvent(StoreMessageEvent.MessageType.Del_Attention_Store));
                } else if ("DelSelectedServiceStore".equals(tag.getTag())) {
                    EventBus.getDefault().post(
                            new StoreMessageEvent(StoreMessageEvent.MessageType.Del_Service_Store));
                }
            }
        }
        // Runs for every response, including a null tag, so the spinner and the loading stub are
        // always cleared.
        mRefreshableView.onRefreshComplete();
        mVsLoading.setVisibility(View.GONE);
    }

    /**
     * mPage is left unchanged on failure, so the next pull requests the same page again.
     */
    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        mRefreshableView.onRefreshComplete();
        mVsLoading.setVisibility(View.GONE);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests by the four tags used here so their callbacks stop coming in
        // after the activity is destroyed.
        MamaHaoApi.getInstance().cacelAll("ServiceStore");
        MamaHaoApi.getInstance().cacelAll("AttentionStore");
        MamaHaoApi.getInstance().cacelAll("DeSelectedlAttentionStore");
        MamaHaoApi.getInstance().cacelAll("DelSelectedServiceStore");
    }

    /**
     * Created with no looper argument, so it runs on the thread that builds the activity, where
     * the list view can be touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PAGE:
                    mRefreshableView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Starts true so the first pull-up fetches, and each list response sets it again.
     */
    private boolean hasMoreData = true;
}
