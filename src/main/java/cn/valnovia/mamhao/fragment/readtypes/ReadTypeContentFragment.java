/*
 * Shows the labels of one reading category in a paged grid and opens a label's own page when one
 * is tapped. The category id is set through initPosition before the fragment is shown. The first
 * page is requested the first time the fragment becomes visible, and each scroll to the bottom
 * requests the next page with the same bigPhase. Responses return through onResponseSuccess or
 * onResponseFailure, keyed by the GetReadLable request id; labels are merged into mDatas by
 * pageLoadUtil and the grid footer is updated. The isFirst flag, set on every request, decides
 * whether an empty or failed result replaces the page with an error view.
 */
package cn.valnovia.mamhao.fragment.readtypes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ReadLabelActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.readtypes.domain.GetReadLable;
import cn.valnovia.mamhao.fragment.readtypes.domain.ReadLable;
import cn.valnovia.mamhao.fragment.readtypes.util.ReadTypeContentAdapter;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeaderFooterGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读分类-标签内容页
 */
public class ReadTypeContentFragment extends BaseFragment implements FooterListViewUtil.FooterScrollListener {

    private HeaderFooterGridView gb_type;

    private ReadTypeContentAdapter mAdapter;
    private List<ReadLable> mDatas;

    /**
     * True while the latest request is for the first page; only then do empty or failed results
     * show an error page, so a failed later page keeps the labels already shown.
     */
    private boolean isFirst;
    private PageLoadUtil pageLoadUtil;
    /**
     * Request id that onResponseSuccess and onResponseFailure switch on to recognise the label
     * request.
     */
    private final int GetReadLable = 2121;
    private final int pageSize = 20;
    private int typeId;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View viewRoot = inflater.inflate(R.layout.fragment_readtype_content, container, false);
        initViews(viewRoot);
        return viewRoot;
    }

    private void initViews(View viewRoot) {
        gb_type = (HeaderFooterGridView) viewRoot.findViewById(R.id.gb_type);

        gb_type.setOnMyScrollListener(this, true, true);
        gb_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Passes the tapped label's fields plus the category id as a string; the same
                // typeId is sent as bigPhase in the list request.
                baseActivity.startActivity(new Intent(baseActivity, ReadLabelActivity.class)
                        .putExtra("labelId", ((ReadLable) mAdapter.getItem(arg2)).labelId)
                        .putExtra("phaseBig", typeId + "")
                        .putExtra("labelTemplate", ((ReadLable) mAdapter.getItem(arg2)).labelTemplate)
                        .putExtra("title", ((ReadLable) mAdapter.getItem(arg2)).labelName));
            }
        });

        // Every request reads its page number and page size from this object, 20 items per page.
        pageLoadUtil = new PageLoadUtil(pageSize);
    }

    /**
     * Sets the category id used in requests and label intents; ReadTypeFragment passes each item's
     * bigPhaseId here, not a list position. Returns this so it can be chained after the
     * constructor.
     */
    public ReadTypeContentFragment initPosition(int position) {
        typeId = position;
        return this;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        baseActivity.showProgressBar(this);
        getTypeContentLabel(true);
    }


    private void initTypeLableContent(List<ReadLable> labels) {
        if (labels != null && labels.size() > 0) {
            if (mDatas == null) {
                mDatas = new ArrayList<ReadLable>();
            }
            // The adapter is built once over mDatas and later pages only call
            // notifyDataSetChanged, so merged results have to land in this same list.
            pageLoadUtil.handleDatas(mDatas, labels);

            if (mAdapter == null) {
                mAdapter = new ReadTypeContentAdapter(baseActivity, mDatas);
                gb_type.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // The footer gets state 1 when judgeHasMoreData reports another page, and state 3
            // otherwise.
            if (pageLoadUtil.judgeHasMoreData(labels))
                gb_type.setFooterState(1);
            else
                gb_type.setFooterState(3);
        } else {
            if (isFirst) initEmptyViews();
        }

    }

    /**
     * 分页获取标签
     */
    private void getTypeContentLabel(boolean isFirst) {
        this.isFirst = isFirst;
        // Updates the page counter before the parameters below read it, so count and page describe
        // the page being requested.
        pageLoadUtil.updataPage(isFirst);
        BeanRequest<GetReadLable, DefaultMamahaoServerError> req = new BeanRequest<GetReadLable, DefaultMamahaoServerError>(context, Constant.LIST_LABELS, this, GetReadLable.class);
        req.setParam("count", pageLoadUtil.getPageSize() + "");
        req.setParam("page", pageLoadUtil.getCurrentPage() + "");
        req.setParam("bigPhase", typeId + "");
        baseActivity.addRequestQueue(req, GetReadLable);
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        baseActivity.hideReLoadPage(this);
        switch (tag.getReqId()) {
            case GetReadLable:
                GetReadLable label = (GetReadLable) data;
                if (label != null) {
                    initTypeLableContent(label.dataList);
                } else {
                    // A null body on the first page shows the same error page as an empty list; on
                    // later pages it is ignored.
                    if (isFirst) initEmptyViews();
                }
                break;
        }

    }

    private void initEmptyViews() {
        baseActivity.showErrorPage(this, -1, baseActivity.getString(R.string.read_label_error), -1, false);
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        baseActivity.hideReLoadPage(this);
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case GetReadLable:
                // Only a failed first page shows the generic error page; a failed later page
                // leaves the grid as it was.
                if (isFirst) baseActivity.showErrorPage(this, -1, -1);
                break;
        }
    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        // Retrying always restarts from the first page.
        getTypeContentLabel(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onSrollToBottom() {
        // Each scroll to the bottom requests the following page in the same category.
        getTypeContentLabel(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
