/*
 * Shows a paged list of label detail rows, grouped into stages, in a pull-to-refresh list with a
 * pinned header, and loads more pages at both ends. The first time the fragment becomes visible it
 * asks for page 1. getNet builds a request from the page counters and the host activity's intent
 * extras, and queues it on baseActivity under GETDATA. onResponseSuccess and onResponseFailure
 * then pass the reply to loadNetData, which merges it into mDatas; loadData either builds the
 * adapter or redraws it. netStatus is the shared state that links the two sides: each request sets
 * it and each response reads it. Login and logout events change memberId and reload from page 1.
 */
package cn.valnovia.mamhao.fragment.readlabel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.domain.message.AuthenticateMessageEvent;
import cn.valnovia.mamhao.fragment.readlabel.domain.GetLabelDetails;
import cn.valnovia.mamhao.fragment.readlabel.domain.LabelDetail;
import cn.valnovia.mamhao.fragment.readlabel.domain.LabelStageData;
import cn.valnovia.mamhao.fragment.readlabel.util.ReadLabelModelTwoAdapter;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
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

public class ReadLabelModelTwoFragment extends ReadLabelFragment {
    private PinnedHeaderListView mListView;
    private ReadLabelModelTwoAdapter mAdapter;
    private List<LabelDetail> mDatas;
    private PullToRefreshPinnedHeaderListView mPullToRefreshPinnedHeaderListView;
    /**
     * Request id that both response callbacks match to recognise replies to the list request.
     */
    private final int GETDATA = 123;
    /**
     * Handed to PageLoadUtil, and getNet reads it back from there as the "count" parameter.
     */
    private final int pageSize = 10;
    private PageLoadUtil pageLoadUtil;
    /**
     * onActivityResult matches this code to redraw the list once the web page closes.
     */
    private final int REQUESTCODEFORWEBVIEW = 102;
    /**
     * 1 = pull-down for earlier pages, 2 = next page at the bottom, 3 = reload from page 1. Each
     * request overwrites it, so a response is always handled as the kind of request sent most
     * recently.
     */
    private int netStatus = 3;
    /**
     * Set when a pull-down returns no rows or fails. While it is set, pull-downs send no request
     * and the header shows the top-reached labels. No code in this class sets it back to false.
     */
    private boolean isTop = false;
    /**
     * True from sending a list request until its response arrives.
     */
    private boolean isLoading = false;
    /**
     * Number of rows the last pull-down put at the front, which is the new index of the row that
     * was first before; loadData scrolls back to it.
     */
    private int currPosition = 0;
    /**
     * Inflated once in initViews and later set as the list's pinned header.
     */
    private View headViews;
    /**
     * Whatever message it gets, it ends both the pull-to-refresh animation and the list's own
     * refresh state; callers only post delayed empty messages.
     */
    Handler hander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mPullToRefreshPinnedHeaderListView.onRefreshComplete();
            mListView.onReshComplete();
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View viewRoot = inflater.inflate(R.layout.fragment_readlabel_model_two, container, false);
        initViews(viewRoot);
        return viewRoot;
    }

    @Override
    protected void processClick(View v) {

    }

    private void initViews(View viewRoot) {
        mPullToRefreshPinnedHeaderListView = (PullToRefreshPinnedHeaderListView) viewRoot.findViewById(R.id.listview);
        // Only pulling from the start is enabled; loading at the bottom goes through the footer
        // scroll listener set in loadData.
        mPullToRefreshPinnedHeaderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = mPullToRefreshPinnedHeaderListView.getRefreshableView();
        // The list is passed as parent only so layout params resolve; the view is not attached
        // here.
        headViews = baseActivity.getLayoutInflater().inflate(R.layout.include_readtitle, mListView, false);
        mListView.setFooterListViewUtil(new FooterListViewUtil(baseActivity));
        pageLoadUtil = new PageLoadUtil(pageSize);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // onPullUpToRefresh stays empty because the mode allows pulls from the start only.
        mPullToRefreshPinnedHeaderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedHeaderListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // When the top is already reached or another load is still pending, the header is
                // closed after 300 ms so the pull does not stay stuck in the refreshing state.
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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                ((LabelDetail) mAdapter.getItem(position)).isRead = true;
                Intent intent = new Intent(context, WebViewActivity.class)
                        .putExtra("title", getString(R.string.setting_aboutmama))
                        .putExtra("URI", ((LabelDetail) mAdapter.getItem(position)).link);
                startActivityForResult(intent, REQUESTCODEFORWEBVIEW);
            }
        });
        // Applies the not-at-top header labels at first, since isTop starts false.
        changeListViewStyle();
        // Registration for onEventAuthenticateMessageEvent, paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The first load waits until the fragment is first shown to the user, not until creation.
        baseActivity.showProgressBar(this);
        getNetData();
    }

    /**
     * 请求网络
     */
    private void getNetData() {
        // netStatus must be set before getNet, which reads it for the page choice and isNext.
        netStatus = 3;
        getNet();
    }

    /**
     * 瀑布流
     */
    private void loadNetMoreData() {
        netStatus = 2;
        getNet();
    }

    /**
     * 下拉加载
     */
    private void loadNetTopData() {
        netStatus = 1;
        getNet();
    }

    /**
     * 请求网络
     */
    private void getNet() {
        isLoading = true;
        // PageLoadUtil is told whether this is a reload and whether it is a pull-down before the
        // page counters are read below.
        pageLoadUtil.updataPage(netStatus == 3, netStatus == 1);
        BeanRequest<GetLabelDetails, DefaultMamahaoServerError> params = new BeanRequest<GetLabelDetails, DefaultMamahaoServerError>(context, Constant.MODELLISTV1, this, GetLabelDetails.class);
        params.setParam("count", pageLoadUtil.getPageSize() + "");
        // A pull-down asks for the top page counter, a next-page load asks for the current page,
        // and a reload always asks for page 1.
        switch (netStatus) {
            case 1:
                params.setParam("page", pageLoadUtil.getCurrentTopPage() + "");
                break;
            case 2:
                params.setParam("page", pageLoadUtil.getCurrentPage() + "");
                break;
            case 3:
                params.setParam("page", "1");
                break;
            default:
                break;
        }
        // The optional filters come from the hosting activity's intent, and each is sent only when
        // present and non-empty.
        if (baseActivity.getIntent() != null) {
            if (!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("labelId"))) {
                params.setParam("labelId", baseActivity.getIntent().getStringExtra("labelId"));
            }
            if (!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("phaseBig"))) {
                params.setParam("phaseBig", baseActivity.getIntent().getStringExtra("phaseBig"));
            }
            if (!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("phase"))) {
                params.setParam("phase", baseActivity.getIntent().getStringExtra("phase"));
            }
            if (!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("week"))) {
                params.setParam("week", baseActivity.getIntent().getStringExtra("week"));
            }
            if (!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("day"))) {
                params.setParam("day", baseActivity.getIntent().getStringExtra("day"));
            }
        }
        // Empty after a logout, as set in onEventAuthenticateMessageEvent.
        params.setParam("memberId", memberId);
        // Sent as "true" for next-page loads and reloads and as "false" for pull-downs; for
        // example, netStatus 1 gives "false".
        params.setParam("isNext", (netStatus == 2 || netStatus == 3) + "");
        baseActivity.addRequestQueue(params, GETDATA);
    }

    /**
     * 网络数据
     *
     * @param data
     */
    public void loadNetData(GetLabelDetails data) {
        // Created on the first reply; loadData's adapter keeps this same list, so later changes
        // must mutate it rather than replace it.
        if (mDatas == null)
            mDatas = new ArrayList<>();
        switch (netStatus) {
            case 1:
                // An empty or missing reply to a pull-down means there are no earlier pages, so
                // the header switches to its top style.
                if (data.data == null || data.data.size() == 0) {
                    if (netStatus == 1) {
                        isTop = true;
                        changeListViewStyle();
                    }
                } else {
                    currPosition = 0;
                    // Stages are visited from last to first and each one is inserted at index 0,
                    // so they end up in reply order ahead of the old rows. For example, stage A
                    // with 3 rows and stage B with 2 rows: B goes in first, then A, giving A, B,
                    // old rows, and currPosition becomes 5.
                    for (int i = data.data.size() - 1; i >= 0; i--) {
                        // When the last new stage has the same breedStr as the stage of the
                        // current first row, that row loses its title so the stage heading shows
                        // only once. This reads mDatas.get(0), so it is skipped while the list
                        // is still empty.
                        if (i == data.data.size() - 1 && !mDatas.isEmpty() && data.data.get(i).breedStr.equals(
                                ((LabelStageData) mDatas.get(0).mReadStageData).breedStr)) {
                            mDatas.get(0).isTitle = false;
                        }
                        mDatas.addAll(0, data.data.get(i).getDataList());
                        currPosition += data.data.get(i).getDataList().size();
                    }
                    loadData();
                }
                break;

            case 2:
                // The rows of all stages are flattened into one list. If the first new stage has
                // the same breedStr as the last shown row's stage, a title flag is cleared so the
                // stage heading does not repeat.
                List<LabelDetail> mList = new ArrayList<>();
                for (int i = 0; data.data != null && i < data.data.size(); i++) {
                    if (i == 0 && data.data.get(0).breedStr.equals(
                            ((LabelStageData) mDatas.get(mDatas.size() - 1).mReadStageData).breedStr)) {
                        data.data.get(0).getDataList().get(i).isTitle = false;
                    }
                    mList.addAll(data.data.get(i).getDataList());
                }
                // mDatas and the new rows go to pageLoadUtil.handleDatas before the redraw.
                pageLoadUtil.handleDatas(mDatas, mList);
                loadData();
                // Footer state 1 is used while more data is expected; otherwise state 2, with the
                // footer text restyled to colour C5 at 12 sp.
                if (pageLoadUtil.judgeHasMoreData(mList)) {
                    mListView.setFooterState(1);
                } else {
                    mListView.setFooterState(2);
                    TextView tv = (TextView) mListView.getFooterView().findViewById(R.id.tv_probar);
                    tv.setTextColor(baseActivity.getResources().getColor(R.color.C5));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                break;
            case 3:
                // An empty reply still clears the list when rows are already shown, so a reload
                // after a logout or login does not keep old rows. The empty page is shown only
                // when both are empty. data.data may still be null when mDatas is not empty, so
                // its rows are added only when it is present.
                if ((data.data != null && data.data.size() != 0) || mDatas.size() != 0) {
                    mDatas.clear();
                    if (data.data != null) {
                        for (LabelStageData stage : data.data) {
                            mDatas.addAll(stage.getDataList());
                        }
                    }
                    loadData();
                    if (pageLoadUtil.judgeHasMoreData(mDatas)) {
                        mListView.setFooterState(1);
                    } else {
                        mListView.setFooterState(2);
                        TextView tv = (TextView) mListView.getFooterView().findViewById(R.id.tv_probar);
                        tv.setTextColor(baseActivity.getResources().getColor(R.color.C5));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }
                } else {
                    initEmptyView();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 刷新界面
     */
    private void loadData() {
        // The adapter is built only once, on the first data; after that a change to mDatas needs
        // only notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new ReadLabelModelTwoAdapter(baseActivity, mDatas);
            if (!mListView.isAddHeaderView())
                mListView.setPinnedHeader(headViews);
            mListView.setAdapter(mAdapter);
            // Reaching the bottom starts a next-page load, and each scroll updates the pinned
            // header for the first visible row.
            mListView.setOnMyScrollListener(
                    new FooterListViewUtil.FooterScrollListener() {

                        @Override
                        public void onSrollToBottom() {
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
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(baseActivity.getResources().getColor(R.color.C5));
            // Reaching the top starts the pull-to-refresh animation from code, which leads to
            // onPullDownToRefresh, unless the top has already been reached.
            mListView.setOnRefresOnTopLoading(new PinnedHeaderListView.OnRefresOnTopLoading() {
                @Override
                public void onTopLoading() {
                    if (!isTop) {
                        mPullToRefreshPinnedHeaderListView.setRefreshing();
                    }
                }
            });
        } else {
            // After a pull-down the list would otherwise jump. The first child's offset is
            // recorded before the redraw, then the old first row, now at currPosition, is placed
            // back at that offset plus 30 dp.
            if (netStatus == 1) {
                int mTop = 0;
                if (mListView.getChildAt(0) != null) {
                    mTop = mListView.getChildAt(0).getTop();
                }
                mAdapter.notifyDataSetChanged();
                mListView.setSelectionFromTop(currPosition, mTop + CommonUtils.dip2px(baseActivity, 30));
            } else
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新请求
     */
    @Override
    protected void reQueryHttp() {
        // A retry from the error page always reloads from page 1.
        super.reQueryHttp();
        getNetData();
    }

    /**
     * 数据请求成功
     *
     * @param tag
     * @param data
     */
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // The refresh animation is closed 200 ms after any response, whatever its request id.
        hander.sendEmptyMessageDelayed(1, 200);
        switch (tag.getReqId()) {
            case GETDATA:
                // Cleared before the data is handled, so a pull-down made after this point can
                // start a new request.
                isLoading = false;
                GetLabelDetails mGetLabelDetails = (GetLabelDetails) data;
                loadNetData(mGetLabelDetails);
                break;

            default:
                break;
        }
    }

    /**
     * 数据请求失败
     *
     * @param tag
     * @param error
     * @param clientError
     */
    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        hander.sendEmptyMessageDelayed(1, 200);
        switch (tag.getReqId()) {
            case GETDATA:
                isLoading = false;
                // PageLoadUtil is told whether the failed request was a pull-down.
                pageLoadUtil.isEorror(netStatus == 1);
                // && binds tighter than ||, so the error page shows for a network error on a
                // reload, or for a no-connection error on any kind of request.
                if ((netStatus == 3 && clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError)
                        || clientError == AbstractRequest.MamaHaoError.NoConnectionError) {
                    baseActivity.showErrorPage(this, -1);
                } else {
                    // When a next-page load fails, the footer goes back to state 1 unless
                    // PageLoadUtil reports that its data was reset.
                    if (netStatus == 2) {
                        if (!pageLoadUtil.isResetData())
                            mListView.setFooterState(1);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // A failed pull-down is handled like reaching the top: no further pull-down
                    // requests are sent.
                    if (netStatus == 1) {
                        isTop = true;
                        changeListViewStyle();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Switches the start-side loading layout between the top-reached look (book icon, no rotation)
     * and the loading look (rotating icon). Only the start proxy is changed because only pulls
     * from the start are enabled.
     */
    private void changeListViewStyle() {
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
        // Unregisters the subscriber registered in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the list so rows marked isRead by the click show their new state.
        if (requestCode == REQUESTCODEFORWEBVIEW) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 用户状态改变
     *
     * @param messageEvent
     */
    @Subscribe
    public void onEventAuthenticateMessageEvent(AuthenticateMessageEvent messageEvent) {
        // Events that arrive while the fragment is not added are ignored. A login reads memberId
        // from SharedPreference, a logout clears it, and both reload from page 1.
        if (isAdded()) {
            switch (messageEvent.type) {
                case Login:
                    memberId = SharedPreference.getString(context, "memberId");
                    getNetData();
                    break;
                case Logout:
                    memberId = "";
                    getNetData();
                    break;
                default:
                    break;
            }
        }

    }
}
