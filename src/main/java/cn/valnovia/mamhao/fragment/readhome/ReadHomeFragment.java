/*
 * Shows a sectioned reading list in a pull-to-refresh list with pinned headers, and pages its
 * content from the server in three modes: first load, load-more when scrolled to the bottom, and a
 * pull-down load whose items are put above the current ones. Each request records its mode in
 * netStatus, and the response handler loadNetData merges the result by that same field, so the
 * mode must not change between a request and its response. loadData builds the adapter once and
 * later only refreshes it. isLoading and isTop decide whether a pull-down sends a request, and
 * isTop also switches the header's labels and icon. Login and logout events change memberId and
 * reload page one; the type-list result and the empty state are passed on to the host through
 * ReadHomeInterface.
 */
package cn.valnovia.mamhao.fragment.readhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ReadLabelActivity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.message.AuthenticateMessageEvent;
import cn.valnovia.mamhao.fragment.readhome.domain.ReadHomeData;
import cn.valnovia.mamhao.fragment.readhome.domain.ReadHomeItems;
import cn.valnovia.mamhao.fragment.readhome.domain.ReadStageData;
import cn.valnovia.mamhao.fragment.readhome.util.OnTagListener;
import cn.valnovia.mamhao.fragment.readhome.util.ReadHomeAdapter;
import cn.valnovia.mamhao.fragment.readhome.util.ReadHomeInterface;
import cn.valnovia.mamhao.fragment.readtypes.domain.GetReadTypeList;
import cn.valnovia.mamhao.fragment.readtypes.util.ReadTypeAction;
import cn.valnovia.mamhao.fragment.readtypes.util.ReadTypeInterface;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.FormatGetRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.PinnedHeaderListView;
import cn.valnovia.mamhao.widget.PullToRefreshPinnedHeaderListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ReadHomeFragment extends BaseFragment implements OnTagListener, ReadTypeInterface {

    /**
     * Request id for list pages; the response callbacks switch on it to route results to the list
     * code.
     */
    private final int GETDATA = 123;
    /**
     * Request code for WebViewActivity; when that activity returns, the adapter is refreshed so
     * the item marked as read is drawn that way.
     */
    private final int REQUESTCODEFORWEBVIEW = 102;

    private PullToRefreshPinnedHeaderListView mPullToRefreshPinnedHeaderListView;
    private PinnedHeaderListView mListView;

    private List<ReadHomeItems> mDatas;
    private ReadHomeAdapter mAdapter;
    /**
     * Each message on this handler ends the refresh animation of both the wrapper and the inner
     * list; the message content is ignored.
     */
    Handler hander;
    private PageLoadUtil pageLoadUtil;
    private final int pageSize = 10;

    //1:加载最新的 2:加载更多 3:获取最新数据
    private int netStatus = 3;

    private boolean isTop = false;//有没有到顶
    private boolean isLoading = false;//请求发出后到返回前为true
    private View headViews;

    /**
     * After a top load, the number of rows inserted above the old first row. Example: stages of 3
     * and 4 items give 7, and row 7 is the row that was on top before.
     */
    private int currPosition = 0;//记录顶部加载更多得时候 要跳转到第几个位置

    private ReadTypeAction mReadTypeAction;

    /**
     * Set by the host through setReadHomeInterface; it is told about empty data, login changes and
     * type-list results.
     */
    private ReadHomeInterface mReadHomeInterface;

    public ReadHomeFragment() {
        // The no-argument Handler binds to the looper of the thread that builds the fragment.
        hander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mPullToRefreshPinnedHeaderListView.onRefreshComplete();
                mListView.onReshComplete();
            }
        };
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View viewRoot = inflater.inflate(R.layout.fragment_readhome, container, false);
        initViews(viewRoot);
        return viewRoot;
    }

    /**
     * Only pulling from the start is enabled; load-more comes from the list footer's scroll
     * callback. The title view is inflated without attaching it, so loadData can later pin it as
     * the header.
     */
    private void initViews(View viewRoot) {
        mPullToRefreshPinnedHeaderListView = (PullToRefreshPinnedHeaderListView) viewRoot.findViewById(R.id.listview);
        mPullToRefreshPinnedHeaderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = mPullToRefreshPinnedHeaderListView.getRefreshableView();
        headViews = baseActivity.getLayoutInflater().inflate(R.layout.include_readtitle, mListView, false);

        mListView.setFooterListViewUtil(new FooterListViewUtil(baseActivity));
        pageLoadUtil = new PageLoadUtil(pageSize);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPullToRefreshPinnedHeaderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // Once the top has been reached, or while another load is pending, no request is
                // made; the message still ends the refresh animation after 300 ms so the header
                // does not stay open.
                if (!isTop && !isLoading) {
                    loadNetTopData();
                } else {
                    hander.sendEmptyMessageDelayed(1, 300);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
            }
        });

        // Items whose stage is not a location list open their link in WebViewActivity. They are
        // marked read before launch so the refresh in onActivityResult shows it. Other items open
        // the label screen, as a tag click does.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!((ReadStageData) mAdapter.getItem(position).mReadStageData).isLocationList) {
                    mAdapter.getItem(position).isRead = true;
                    // Because the request code is REQUESTCODEFORWEBVIEW, onActivityResult
                    // refreshes the list when this page closes.
                    startActivityForResult(new Intent(context, WebViewActivity.class).putExtra("title", getString(R.string.setting_aboutmama)).putExtra("URI", mAdapter.getItem(position).link), REQUESTCODEFORWEBVIEW);
                } else {
                    onTagListener(view, position);
                }
            }
        });

        // Sets the header to the not-at-top look, since isTop starts false.
        changeListViewStyle();

        // Needed for the login and logout events below; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        baseActivity.showProgressBar(this);
        mReadTypeAction = new ReadTypeAction(this);
        mReadTypeAction.getTypeList();

        getNetData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODEFORWEBVIEW) {
            //说明返回数据 需要刷新标签状态
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始加载
     */
    private void getNetData() {
        netStatus = 3;
        getNet();
    }

    /**
     * 加载更多
     */
    private void loadNetMoreData() {
        netStatus = 2;
        getNet();
    }

    /**
     * 加载最新内容
     */
    private void loadNetTopData() {
        netStatus = 1;
        getNet();
    }

    /**
     * 获取网络数据
     */
    private void getNet() {
        // isLoading is set before sending, so a pull-down made while this request is pending only
        // closes the header. Both response callbacks clear it.
        isLoading = true;
        // The two flags tell the page helper whether this is a first load and whether it is a top
        // load, before the page numbers below are read.
        pageLoadUtil.updataPage(netStatus == 3, netStatus == 1);
        FormatGetRequest params = new FormatGetRequest();
        params.setParam("count", pageLoadUtil.getPageSize() + "");
        switch (netStatus) {
            case 1:
                params.setParam("page", pageLoadUtil.getCurrentTopPage() + "");
                break;
            case 2:
                params.setParam("page", pageLoadUtil.getCurrentPage() + "");
                break;
            case 3:
                // A first load always asks for page 1, whatever pages were loaded before.
                params.setParam("page", "1");
                break;
        }
        params.setParam("memberId", memberId);
        // The flag is "true" for first loads and load-more, and "false" only for top loads.
        params.setParam("isNext", (netStatus == 2 || netStatus == 3) + "");
        // The query string is appended to the list URL; responses come back to this fragment's
        // onResponseSuccess or onResponseFailure, tagged with GETDATA.
        BeanRequest<ReadHomeData, DefaultMamahaoServerError> reqs = new BeanRequest<>(context, 0, Constant.READ_LIST + params.getGetParams(), this, ReadHomeData.class);
        baseActivity.addRequestQueue(reqs, GETDATA);
    }

    /**
     * 更新Adapter
     */
    public void loadNetData(ReadHomeData data) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        List<ReadHomeItems> mList;
        switch (netStatus) {
            case 1:
                //加载最新的
                if ((data.data != null && data.data.size() != 0) || netStatus != 1) {
                    currPosition = 0;
                    //加载最新的数据
                    for (int i = data.data.size() - 1; i >= 0; i--) {
                        //倒着写进去 插入到集合的头部
                        if (i == data.data.size() - 1 && !mDatas.isEmpty() && data.data.get(i).breedStr.equals(((ReadStageData) mDatas.get(0).mReadStageData).breedStr)) {
                            mDatas.get(0).isTitle = false;
                        }
                        mDatas.addAll(0, data.data.get(i).getDataList());
                        currPosition += data.data.get(i).getDataList().size();
                    }
                    loadData();
                } else {
                    // An empty or null top response means nothing newer exists; later pull-downs
                    // only close the header.
                    isTop = true;
                    changeListViewStyle();
                }
                break;
            case 2:
                mList = new ArrayList<>();
                //加载更多
                for (int i = 0; data.data != null && i < data.data.size(); i++) {
                    //与已有列表最后一项同一阶段时不再显示标题
                    if (i == 0 && data.data.get(0).breedStr.equals(((ReadStageData) mDatas.get(mDatas.size() - 1).mReadStageData).breedStr)) {
                        data.data.get(0).getDataList().get(i).isTitle = false;
                    }
                    mList.addAll(data.data.get(i).getDataList());
                }
                pageLoadUtil.handleDatas(mDatas, mList);
                loadData();
                // State 1 is used while more pages may come. Otherwise state 2 is set and the
                // footer text is restyled; unit 2 in setTextSize is scaled pixels (sp), so the
                // text is 12sp.
                if (pageLoadUtil.judgeHasMoreData(mList)) {
                    mListView.setFooterState(1);
                } else {
                    mListView.setFooterState(2);
                    TextView tv = (TextView) mListView.getFooterView().findViewById(R.id.tv_probar);
                    tv.setTextColor(baseActivity.getResources().getColor(R.color.C5));
                    tv.setTextSize(2, 12);
                }
                break;
            case 3:
                //直接显示网络发下来的数据
                if (data.data != null && data.data.size() != 0) {
                    // Clearing happens only when the response has data; an empty first load keeps
                    // the old rows and shows the empty page over them.
                    mDatas.clear();
                    for (ReadStageData stage : data.data) {
                        mDatas.addAll(stage.getDataList());
                    }
                    loadData();
                    if (pageLoadUtil.judgeHasMoreData(mDatas)) {
                        mListView.setFooterState(1);
                    } else {
                        mListView.setFooterState(2);
                        TextView tv = (TextView) mListView.getFooterView().findViewById(R.id.tv_probar);
                        tv.setTextColor(baseActivity.getResources().getColor(R.color.C5));
                        tv.setTextSize(2, 12);
                    }
                } else {
                    //没有数据
                    initEmptyView(true);
                }
                break;
        }
    }

    /**
     * 显示或者隐藏空数据页面
     */
    private void initEmptyView(boolean isEmpty) {
        // true shows the error page with the no-content message and tells the host; false hides
        // it. Any exception from hiding is ignored, because this runs on every successful
        // response, even when no page is shown.
        if (isEmpty) {
            baseActivity.showErrorPage(this, -1, baseActivity.getString(R.string.read_label_error), -1, false);
            mReadHomeInterface.isEmptyView();
        } else {
            try {
                baseActivity.hideErrorPage(this);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 判断adapter
     */
    private void loadData() {
        // The adapter is built once on mDatas. Later loads only change mDatas and call
        // notifyDataSetChanged. The pinned header, scroll listener, footer text and top-loading
        // hook are set up once, on this first call.
        if (mAdapter == null) {
            mAdapter = new ReadHomeAdapter(baseActivity, mDatas);
            mAdapter.setOnTagListener(this);
            if (!mListView.isAddHeaderView()) {
                mListView.setPinnedHeader(headViews);
            }
            mListView.setAdapter(mAdapter);
            mListView.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
                @Override
                public void onSrollToBottom() {
                    // Reaching the bottom starts load-more; netStatus becomes 2 until the next
                    // request.
                    loadNetMoreData();
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (view instanceof PinnedHeaderListView) {
                        ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
                    }
                }
            }, true, true);

            TextView tv = (TextView) mListView.getFooterView().findViewById(R.id.tv_probar);
            tv.setText("加载内容中");
            tv.setTextSize(2, 12);
            tv.setTextColor(baseActivity.getResources().getColor(R.color.C5));

            mListView.setOnRefresOnTopLoading(new PinnedHeaderListView.OnRefresOnTopLoading() {
                @Override
                public void onTopLoading() {
                    // Starts the wrapper's refresh in code, which runs onPullDownToRefresh and its
                    // isTop and isLoading checks; once the top is reached, nothing happens.
                    if (!isTop) {
                        mPullToRefreshPinnedHeaderListView.setRefreshing();
                    }
                }
            });
        } else {
            if (netStatus == 1) {
                // For top loads, the first visible child's offset is read before notifying, so the
                // old top row stays in place after rows are inserted above it. With no child, the
                // offset is 0.
                int mTop = 0;
                if (mListView.getChildAt(0) != null) {
                    mTop = mListView.getChildAt(0).getTop();
                }

                mAdapter.notifyDataSetChanged();
                // Example: 7 inserted rows and a first child at -12px select row 7 at -12px plus
                // 30dp in pixels.
                mListView.setSelectionFromTop(currPosition, mTop + CommonUtils.dip2px(baseActivity, 30));
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        getNetData();
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // Ends the refresh animation after 200 ms for every response; the first-load-only progress
        // bar is hidden elsewhere.
        hander.sendEmptyMessageDelayed(1, 200);
        baseActivity.hideReLoadPage(this);
        switch (tag.getReqId()) {
            case GETDATA:
                isLoading = false;
                initEmptyView(false);
                ReadHomeData readHomeData = (ReadHomeData) data;
                loadNetData(readHomeData);
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        baseActivity.hideReLoadPage(this);
        hander.sendEmptyMessageDelayed(1, 200);
        switch (tag.getReqId()) {
            case GETDATA:
                isLoading = false;
                // The page helper is told whether the failed request was a top load.
                pageLoadUtil.isEorror(netStatus == 1);
                // For a first load with a network error, or for any NoConnectionError, the full
                // error page is shown instead of the list.
                if (netStatus == 3 && clientError != null && (clientError == AbstractRequest.MamaHaoError.NetworkError) || clientError == AbstractRequest.MamaHaoError.NoConnectionError) {
                    baseActivity.showErrorPage(this, -1);
                } else if (netStatus == 2) {
                    // After a failed load-more, the footer goes back to state 1 unless the page
                    // helper reports reset data, so scrolling to the bottom can try again.
                    if (!pageLoadUtil.isResetData()) {
                        mListView.setFooterState(1);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (netStatus == 1) {
                    // A failed top load is handled like an empty one: the header shows the at-top
                    // look and later pulls send nothing.
                    isTop = true;
                    changeListViewStyle();
                }
                break;
        }
    }

    //改变下拉刷新状态
    private void changeListViewStyle() {
        // Only the start-side loading layout is changed. At the top it shows a still book icon and
        // an at-top label; otherwise it shows the rotating default icon and a loading label.
        if (isTop) {
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setIsRoateIcon(false);
            mPullToRefreshPinnedHeaderListView.setNormalIcon(true);
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("到顶啦...");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setPullLabel("到顶啦...");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setReleaseLabel("到顶啦...");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setHeadIconVisible(View.GONE);
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setLodingIcon(R.drawable.required_ic_book);
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setPullToRefreshResId(R.drawable.required_ic_book);
        } else {
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setIsRoateIcon(true);
            mPullToRefreshPinnedHeaderListView.setNormalIcon(true);
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("加载内容中");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setPullLabel("加载内容中");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setReleaseLabel("加载内容中");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setHeadIconVisible(View.GONE);
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setLodingIcon(R.drawable.default_ptr_rotate);
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setPullToRefreshResId(R.drawable.default_ptr_rotate);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void processClick(View v) {

    }

    @Subscribe
    public void onEventAuthenticateMessageEvent(final AuthenticateMessageEvent messageEvent) {
        if (isAdded()) {
            switch (messageEvent.type) {
                case Login:
                    memberId = SharedPreference.getString(context, "memberId");
                    if (mReadHomeInterface != null) {
                        mReadHomeInterface.splashStatus();
                    }
                    getNetData();
                    break;
                case Logout:
                    memberId = "";
                    if (mReadHomeInterface != null) {
                        mReadHomeInterface.splashStatus();
                    }
                    getNetData();
                    break;
            }
        }
    }

    @Override
    public void onTagListener(View v, int position) {
        baseActivity.startActivity(new Intent(baseActivity, ReadLabelActivity.class)
                .putExtra("labelId", mAdapter.getItem(position).labelId)
                .putExtra("phase", ((ReadStageData) mAdapter.getItem(position).mReadStageData).phase)
                .putExtra("week", ((ReadStageData) mAdapter.getItem(position).mReadStageData).week)
                .putExtra("day", ((ReadStageData) mAdapter.getItem(position).mReadStageData).day)
                .putExtra("labelTemplate", mAdapter.getItem(position).labelTemplate)
                .putExtra("title", mAdapter.getItem(position).labelName));
    }

    @Override
    public void updateReadTypeDatas(GetReadTypeList readType, boolean isSucced) {
        if (mReadHomeInterface != null) {
            mReadHomeInterface.initTypeListDatas(readType, isSucced && readType != null && readType.size > 0);
        }
    }

    public void setReadHomeInterface(ReadHomeInterface mReadHomeInterface) {
        this.mReadHomeInterface = mReadHomeInterface;
    }


}
