/*
 * Pages a list of label articles with pinned stage headers from the server. netStatus picks the
 * kind of load: 3 reloads from page 1, 2 appends the next page at the bottom, and 1 prepends an
 * earlier page at the top. getNet builds the request from PageLoadUtil and from filter extras on
 * the host intent. onResponseSuccess passes the result to loadNetData, which merges the stage
 * groups into the shared mDatas list, and loadData then creates or refreshes the adapter. The
 * isLoading and isTop flags gate pull-down. A Handler ends the refresh indicators after each
 * response, and login or logout events reload page 1 with the new memberId.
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
import cn.valnovia.mamhao.fragment.readlabel.util.ReadLabelModelOneAdapter;
import cn.valnovia.mamhao.network.AbstractRequest.MamaHaoError;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil.FooterScrollListener;
import cn.valnovia.mamhao.widget.PinnedHeaderListView;
import cn.valnovia.mamhao.widget.PinnedHeaderListView.OnRefresOnTopLoading;
import cn.valnovia.mamhao.widget.PullToRefreshPinnedHeaderListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ReadLabelModelOneFragment extends ReadLabelFragment {
    private PullToRefreshPinnedHeaderListView mPullToRefreshPinnedHeaderListView;
    private PinnedHeaderListView mListView;
    private View headViews;
    private ReadLabelModelOneAdapter mAdapter;
    private List<LabelDetail> mDatas;
    private PageLoadUtil pageLoadUtil;
    /**
     * Request id passed to addRequestQueue and matched in onResponseSuccess and onResponseFailure.
     */
    private final int GETDATA = 123;
    private final int pageSize = 20;
    private final int REQUESTCODEFORWEBVIEW = 102;
    /**
     * Set just before each getNet call and read again when the response arrives to decide how to
     * merge it. A request that is still pending is therefore interpreted by the most recent
     * status.
     */
    private int netStatus = 3;
    /**
     * Becomes true when a top load returns nothing or fails. Nothing in this class sets it back to
     * false, so pull-down then only dismisses the indicator.
     */
    private boolean isTop = false;
    /**
     * True from sending a list request until its response arrives.
     */
    private boolean isLoading = false;
    /**
     * Number of items prepended by the last top load, used by loadData to keep the previously
     * first item on screen.
     */
    private int currPosition = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View viewRoot = inflater
                .inflate(R.layout.fragment_readlabel_model_one, container, false);
        initViews(viewRoot);
        return viewRoot;
    }

    private void initViews(View viewRoot) {
        mPullToRefreshPinnedHeaderListView = (PullToRefreshPinnedHeaderListView) viewRoot
                .findViewById(R.id.listview);
        mPullToRefreshPinnedHeaderListView.setMode(Mode.PULL_FROM_START);
        mListView = mPullToRefreshPinnedHeaderListView.getRefreshableView();
        // Inflated against the list for layout params but not attached, because loadData installs
        // it as the pinned header.
        headViews = baseActivity.getLayoutInflater().inflate(R.layout.include_readtitle, mListView, false);
        mListView.setFooterListViewUtil(new FooterListViewUtil(baseActivity));
        // Page bookkeeping for both directions, using the page size of 20 that is also sent as
        // "count".
        pageLoadUtil = new PageLoadUtil(pageSize);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only pull-from-start is enabled, so only onPullDownToRefresh does any work.
        mPullToRefreshPinnedHeaderListView.setOnRefreshListener(new OnRefreshListener2<PinnedHeaderListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<PinnedHeaderListView> refreshView) {
                // Once the top is reached or another load is still pending, the refresh indicator
                // is still dismissed after a short delay, so it does not stay spinning.
                if (!isTop && !isLoading) {
                    loadNetTopData();
                } else {
                    // The Handler ignores the message code and just completes the refresh.
                    hander.sendEmptyMessageDelayed(1, 300);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<PinnedHeaderListView> refreshView) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                ((LabelDetail) mAdapter.getItem(position)).isRead = true;
                startActivityForResult(new Intent(context, WebViewActivity.class).putExtra("title", getString(R.string.setting_aboutmama)).putExtra("URI", ((LabelDetail) mAdapter.getItem(position)).link), REQUESTCODEFORWEBVIEW);
            }
        });

        // isTop is still false here, so the header starts in its "加载内容中" style.
        changeListViewStyle();
        // Paired with unregister in onDestroy, and needed for the @Subscribe login and logout
        // handler.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        baseActivity.showProgressBar(this);
        // The first request waits until the fragment is first visible, not until it is created.
        getNetData();
    }

    private void getNetData() {
        netStatus = 3;
        getNet();
    }

    private void loadNetMoreData() {
        netStatus = 2;
        getNet();
    }

    private void loadNetTopData() {
        netStatus = 1;
        getNet();
    }

    private void getNet() {
        isLoading = true;
        // PageLoadUtil is told whether this is a reset (status 3) or a top load (status 1) before
        // its page numbers are read below.
        pageLoadUtil.updataPage(netStatus == 3, netStatus == 1);
        BeanRequest<GetLabelDetails, DefaultMamahaoServerError> params = new BeanRequest<GetLabelDetails, DefaultMamahaoServerError>(context, Constant.MODELLISTV1, this, GetLabelDetails.class);
        params.setParam("count", pageLoadUtil.getPageSize() + "");
        switch (netStatus) {
            case 1:
                params.setParam("page", pageLoadUtil.getCurrentTopPage() + "");
                break;
            case 2:
                params.setParam("page", pageLoadUtil.getCurrentPage() + "");
                break;
            case 3:
                // A reset always asks for page 1, whatever PageLoadUtil holds.
                params.setParam("page", "1");
                break;
        }
        // Filters are copied from the host intent only when non-empty, so absent extras send no
        // parameter at all.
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
        params.setParam("memberId", memberId);
        // Sends "true" for bottom and reset loads and "false" for top loads.
        params.setParam("isNext", (netStatus == 2 || netStatus == 3) + "");
        baseActivity.addRequestQueue(params, GETDATA);
    }

    /**
     * Merges a response into mDatas according to netStatus. mDatas is the list the adapter was
     * built on, so additions appear after notifyDataSetChanged.
     */
    public void loadNetData(GetLabelDetails data) {
        if (mDatas == null) {
            mDatas = new ArrayList<LabelDetail>();
        }
        List<LabelDetail> mList;
        switch (netStatus) {
            case 1:
                if (data.data == null || data.data.size() == 0) {
                    if (netStatus == 1) {
                        isTop = true;
                        changeListViewStyle();
                    }
                } else {
                    currPosition = 0;
                    // Stages are walked from last to first and each is inserted at index 0, so
                    // they end up in response order ahead of the old items. For example, stages A
                    // with 2 items and B with 3 give A,A,B,B,B,old… and currPosition 5.
                    for (int i = data.data.size() - 1; i >= 0; i--) {
                        // When the newest inserted stage has the same breedStr as the current
                        // first item's stage, that old first item loses its title flag, so the
                        // stage title is not shown twice where the two pages join.
                        if (i == data.data.size() - 1 && !mDatas.isEmpty() && data.data.get(i).breedStr.equals(((LabelStageData) mDatas.get(0).mReadStageData).breedStr)) {
                            mDatas.get(0).isTitle = false;
                        }
                        mDatas.addAll(0, data.data.get(i).getDataList());
                        currPosition += data.data.get(i).getDataList().size();
                    }
                    loadData();
                }
                break;

            case 2:
                mList = new ArrayList<LabelDetail>();
                for (int i = 0; data.data != null && i < data.data.size(); i++) {
                    // For an appended page, the first item of the first new stage loses its title
                    // flag when its breedStr matches the stage of the last item already in the
                    // list.
                    if (i == 0 && data.data.get(0).breedStr.equals(((LabelStageData) mDatas.get(mDatas.size() - 1).mReadStageData).breedStr)) {
                        ((LabelDetail) data.data.get(0).getDataList().get(i)).isTitle = false;
                    }
                    mList.addAll(data.data.get(i).getDataList());
                }
                // Both lists are handed to PageLoadUtil, and loadData then redraws from mDatas.
                pageLoadUtil.handleDatas(mDatas, mList);
                loadData();
                // Footer state 1 keeps the loading footer for further pages. State 2 marks the
                // end, and its text is restyled grey at 12sp.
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
                // Read as (response non-empty) || (list non-empty). A reload that returns nothing
                // over existing items therefore clears the list and shows it empty. The blank page
                // appears only when both are empty.
                if (data.data != null && data.data.size() != 0 || mDatas.size() != 0) {
                    mDatas.clear();
                    if (data.data != null) {
                        for (LabelStageData stage : data.data) {
                            mDatas.addAll(stage.getDataList());
                        }
                    }
                    loadData();
                    // After a reset mDatas holds just the first page, so it is what gets checked
                    // for more data.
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
        }
    }

    /**
     * The first call builds the adapter around mDatas and installs the pinned header, the scroll
     * and bottom listener, the footer text and the top-loading callback. Later calls only refresh
     * the adapter, and after a top load they also restore the scroll position.
     */
    private void loadData() {
        if (mAdapter == null) {
            mAdapter = new ReadLabelModelOneAdapter(baseActivity, mDatas);
            // The pinned header is installed only if the list has none yet.
            if (!mListView.isAddHeaderView()) {
                mListView.setPinnedHeader(headViews);
            }
            mListView.setAdapter(mAdapter);
            mListView.setOnMyScrollListener(new FooterScrollListener() {

                @Override
                public void onSrollToBottom() {
                    // Reaching the bottom starts the next-page load through the same getNet path.
                    loadNetMoreData();
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (view instanceof PinnedHeaderListView) {
                        ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
                    }
                }
            }, true, true);

            TextView tv = (TextView) mListView.getFooterView().findViewById(R.id.tv_probar);
            tv.setText("加载内容中");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(baseActivity.getResources().getColor(R.color.C5));

            mListView.setOnRefresOnTopLoading(new OnRefresOnTopLoading() {

                @Override
                public void onTopLoading() {
                    // A top-loading signal from the list starts pull-to-refresh in code, which
                    // runs onPullDownToRefresh, but only while the top has not been reached.
                    if (!isTop) {
                        mPullToRefreshPinnedHeaderListView.setRefreshing();
                    }
                }
            });
        } else {
            // After prepending, the old first item sits at index currPosition. The current top
            // offset is captured before notifying, and that item is reselected at the same offset
            // plus 30dp. For example, with 5 items prepended and a child top of -12px, index 5 is
            // placed at -12px + 30dp.
            if (netStatus == 1) {
                int mTop = 0;
                if (mListView.getChildAt(0) != null) {
                    mTop = mListView.getChildAt(0).getTop();
                }
                mAdapter.notifyDataSetChanged();
                mListView.setSelectionFromTop(currPosition, mTop + CommonUtils.dip2px(baseActivity, 30));
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        // A retry from the error page reloads from page 1.
        getNetData();
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // Every response, whatever its tag, ends the refresh indicators 200ms later.
        hander.sendEmptyMessageDelayed(1, 200);
        switch (tag.getReqId()) {
            case GETDATA:
                isLoading = false;
                GetLabelDetails mGetLabelDetails = (GetLabelDetails) data;
                // When the first item's template differs, callTemplate notifies the activity and
                // returns true, and this response is not merged. isLoading is cleared before this
                // check.
                if (mGetLabelDetails.data!=null&&mGetLabelDetails.data.size()>0
                        &&mGetLabelDetails.data.get(0).dataList!=null&&mGetLabelDetails.data.get(0).dataList.size()>0
                        &&callTemplate(mGetLabelDetails.data.get(0).dataList.get(0).labelTemplate)){
                    return;
                }
                loadNetData(mGetLabelDetails);
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
                                     MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        hander.sendEmptyMessageDelayed(1, 200);
        switch (tag.getReqId()) {
            case GETDATA:
                isLoading = false;
                // PageLoadUtil is told of the failure, along with whether it was a top load.
                pageLoadUtil.isEorror(netStatus == 1);
                // && binds before ||, so NoConnectionError shows the error page for any load,
                // while NetworkError does so only for a reset load.
                if (netStatus == 3
                        && clientError != null
                        && clientError == MamaHaoError.NetworkError
                        || clientError == MamaHaoError.NoConnectionError) {
                    baseActivity.showErrorPage(this, -1);
                    break;
                }
                if (netStatus == 2) {
                    // Unless PageLoadUtil reports a data reset, the footer returns to its loading
                    // state so that reaching the bottom can try again.
                    if (!pageLoadUtil.isResetData()) {
                        mListView.setFooterState(1);
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // A failed top load is treated like reaching the top: isTop is set and the header
                // is restyled.
                if (netStatus == 1) {
                    isTop = true;
                    changeListViewStyle();
                }
                break;
        }
    }

    /**
     * Styles only the pull-from-start loading layout. At the top it shows a static book icon with
     * "到顶啦..." labels. Otherwise it shows the rotating icon with "加载内容中".
     */
    private void changeListViewStyle() {
        if (isTop) {
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true,
                    false).setIsRoateIcon(false);

            mPullToRefreshPinnedHeaderListView.setNormalIcon(true);

            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true,
                    false).setRefreshingLabel("到顶啦...");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true,
                    false).setPullLabel("到顶啦...");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true,
                    false).setReleaseLabel("到顶啦...");

            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setHeadIconVisible(View.GONE);
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setLodingIcon(R.drawable.required_ic_book);
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true, false).setPullToRefreshResId(R.drawable.required_ic_book);
        } else {
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true,
                    false).setIsRoateIcon(true);

            mPullToRefreshPinnedHeaderListView.setNormalIcon(true);

            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true,
                    false).setRefreshingLabel("加载内容中");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true,
                    false).setPullLabel("加载内容中");
            mPullToRefreshPinnedHeaderListView.getLoadingLayoutProxy(true,
                    false).setReleaseLabel("加载内容中");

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

    /**
     * Any message, whatever its code, ends both the pull-to-refresh state and the list's own
     * refresh state. It is posted with a delay after responses and after pulls that are blocked.
     */
    Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullToRefreshPinnedHeaderListView.onRefreshComplete();
            mListView.onReshComplete();
        }

        ;
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws on return from the web page so the isRead flag set on click is shown.
        if (requestCode == REQUESTCODEFORWEBVIEW && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * 登录信息
     *
     * @param messageEvent AuthenticateMessageEvent messageEvent
     */
    @Subscribe
    public void onEventAuthenticateMessageEvent(AuthenticateMessageEvent messageEvent) {
        // Events that arrive while the fragment is not attached are ignored, since a reload needs
        // the activity.
        if (isAdded()) {
            switch (messageEvent.type) {
                case Login:
                    // Login takes the stored memberId and reloads page 1. Logout clears memberId
                    // and also reloads page 1.
                    memberId = SharedPreference.getString(context, "memberId");
                    getNetData();
                    break;
                case Logout:
                    memberId = "";
                    getNetData();
                    break;
            }
        }

    }
}
