/*
 * Shows a paged list of label details loaded from the server, fetching the first page when the
 * fragment first becomes visible or on a re-query, and later pages when the list is scrolled to
 * the bottom. getNet records whether a load is the first one, updates the pager, builds a request
 * with paging fields plus filter extras taken from the hosting activity's intent, and queues it
 * under GETLIST. A successful response flattens the grouped results and merges them into the
 * adapter's list through PageLoadUtil, then sets the footer according to whether more data
 * remains. A failure may show an error page, an empty view or a footer state. Tapping an item
 * marks it read and opens it in a web view, and the list is refreshed when that screen returns.
 */
package cn.valnovia.mamhao.fragment.readlabel;

import android.content.Intent;
import android.os.Bundle;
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
import cn.valnovia.mamhao.fragment.readlabel.domain.GetLabelDetails;
import cn.valnovia.mamhao.fragment.readlabel.domain.LabelDetail;
import cn.valnovia.mamhao.fragment.readlabel.util.ReadLabelModelThreeAdapter;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读标签界面-模块三
 */
public class ReadLabelModelThreeFragment extends ReadLabelFragment {
    private MyListView mListView;
    private PageLoadUtil pageLoadUtil ;
    private List<LabelDetail> mDatas;
    private ReadLabelModelThreeAdapter mAdapter ;
    /**
     * Page size given to PageLoadUtil and sent to the server as the "count" parameter.
     */
    public static final int pageCount = 10;
    /**
     * Matched in onActivityResult so that only a return from the web view refreshes the list.
     */
    private final int REQUESTCODEFORWEBVIEW=102;
    /**
     * Request id tagging the list request; both response callbacks switch on it to pick their
     * handling.
     */
    private final int GETLIST=12122;//模块列表

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View viewRoot = inflater.inflate(R.layout.fragment_readlabel_model_three, container, false);
        initViews(viewRoot);
        return viewRoot ;
    }

    private void initViews(View viewRoot) {
        mListView = (MyListView) viewRoot.findViewById(R.id.listview);
        pageLoadUtil = new PageLoadUtil(pageCount);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter is built over this list instance, and each response is passed to handleDatas
        // together with this same instance, so notifyDataSetChanged is what brings new rows onto
        // the screen.
        mDatas = new ArrayList<>() ;
        mAdapter = new ReadLabelModelThreeAdapter(baseActivity, mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((LabelDetail) mAdapter.getItem(position)).isRead=true;
                startActivityForResult(new Intent(context,
                        WebViewActivity.class)
                        .putExtra("title", getString(R.string.setting_aboutmama)).putExtra("URI",  ((LabelDetail) mAdapter.getItem(position)).link),REQUESTCODEFORWEBVIEW);
            }
        });
        mListView.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
            @Override
            public void onSrollToBottom() {
                // False marks this as a follow-on page load, so the pager moves on instead of
                // restarting.
                getNet(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        }, true,true);

    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The progress bar is shown only for this initial load, not for later pages.
        baseActivity.showProgressBar(this);
        getNet(true);
    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        // A re-query always reloads from the first page.
        getNet(true);
    }

    /**
     * Remembers the mode of the most recent request, because the response callbacks receive no
     * flag of their own and need it to decide on the empty view and the error page.
     */
    private boolean isFirst;
    private void getNet(boolean isFirst) {
        this.isFirst = isFirst;
        // Must run before the page number is read below, so the request carries the page that
        // matches this load mode.
        pageLoadUtil.updataPage(isFirst);
        BeanRequest<GetLabelDetails, DefaultMamahaoServerError> params = new BeanRequest<>(context,
                Constant.MODELLISTV1, this,
                GetLabelDetails.class);
        params.setParam("count", pageLoadUtil.getPageSize()+"");
        params.setParam("page", pageLoadUtil.getCurrentPage() + "");
        params.setParam("memberId",memberId);
        params.setParam("isNext","true");
        // Each filter extra is forwarded only when it is non-empty; absent ones are left out of
        // the request instead of being sent blank.
        if(baseActivity.getIntent()!=null){
            if(!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("labelId"))){
                params.setParam("labelId",baseActivity.getIntent().getStringExtra("labelId"));
            }
            if(!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("phaseBig"))){
                params.setParam("phaseBig",baseActivity.getIntent().getStringExtra("phaseBig"));
            }
            if(!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("phase"))){
                params.setParam("phase",baseActivity.getIntent().getStringExtra("phase"));
            }
            if(!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("week"))){
                params.setParam("week",baseActivity.getIntent().getStringExtra("week"));
            }
            if(!TextUtils.isEmpty(baseActivity.getIntent().getStringExtra("day"))){
                params.setParam("day",baseActivity.getIntent().getStringExtra("day"));
            }
        }
        baseActivity.addRequestQueue(params,GETLIST);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case GETLIST:
                GetLabelDetails mGetLabelDetails = (GetLabelDetails) data;
                List<LabelDetail> mList = new ArrayList<>();
                // The server groups items, and each group carries its own dataList, so all groups
                // are joined into one flat list before merging.
                for (int i = 0; i < mGetLabelDetails.data.size(); i++) {
                    mList.addAll(mGetLabelDetails.data.get(i).dataList);
                }
                // An empty result shows the empty view only on a first load; an empty later page
                // just feeds the no-more-data footer below.
                if(isFirst&&mList.size()==0){
                    initEmptyView();
                }
                pageLoadUtil.handleDatas(mDatas,mList);
                // The footer state depends on whether this page suggests more data remains; at the
                // end, the footer text is restyled to grey 12sp.
                if (pageLoadUtil.judgeHasMoreData(mList)) {
                    mListView.setFooterState(1);
                } else {
                    mListView.setFooterState(2);
                    TextView tv = (TextView) mListView.getFooterView().findViewById(R.id.tv_probar);
                    tv.setTextColor(baseActivity.getResources().getColor(R.color.C5));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUESTCODEFORWEBVIEW:
                if(mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case GETLIST:

                // Timeout, network and server errors always show the error page, while a missing
                // connection does so only on a first load, which keeps an already filled list on
                // screen while paging.
                if (clientError == AbstractRequest.MamaHaoError.TimeoutError
                        || clientError == AbstractRequest.MamaHaoError.NetworkError
                        || clientError == AbstractRequest.MamaHaoError.ServerError
                        || (clientError == AbstractRequest.MamaHaoError.NoConnectionError && isFirst)) {
                    baseActivity.showErrorPage(this, -1);
                }
                // The footer failure state is set only when the pager is not resetting data,
                // meaning a later page failed.
                if(!pageLoadUtil.isResetData()){
                    mListView.setFooterState(3);
                }
                // A failed first load also falls back to the empty view.
                if(isFirst){
                    initEmptyView();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
