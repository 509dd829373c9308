/*
 * Loads a template's goods style groups from the server page by page and shows them in a list.
 * Each new page is added to one adapter. The request, sent through CommonHttpRequest with this
 * activity as the receiver, comes back to backResults, which creates or grows the adapter. When
 * scrolling stops with the last row visible, the next page is requested. A row click marks the
 * selection in the adapter. reservedNo and mStyleGroup are static and are shared beyond this
 * instance.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.StyleGroupsAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.goodsstyle.StyleGroup;
import cn.valnovia.mamhao.domain.goodsstyle.StyleGroups;
import cn.valnovia.mamhao.utils.CommonHttpRequest;
import cn.valnovia.mamhao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class GoodsCombine extends BaseActivity {
    private ListView mListView;
    private List<StyleGroup> datas;
    private StyleGroupsAdapter mAdapter;
    /**
     * currentPage starts at 1 and grows by one per bottom-of-list fetch; count is the page size
     * sent with every request.
     */
    private int currentPage = 1;
    private int count = 20;
    private String templateId = "";
    private String areaId = "";
    private String shopId = "";
    /**
     * Static fields, so the value set by one instance stays visible to any other code after this
     * screen closes.
     */
    public static StyleGroup mStyleGroup;
    public static String reservedNo = "";


    @Override
    protected void initView() {
        setContentView(R.layout.goods_combine);
        initTitleBar(getString(R.string.combine), Constant.DEFAULT_LEFT_BACK, null);
        mListView = (ListView) findViewById(R.id.lv_stylegroup);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // 滚动到底部时加载下一页
                        if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
                            // The page number goes up before the request is sent. With 20 rows
                            // loaded, the last index is 19; once row 19 is visible at rest, page 2
                            // is requested.
                            currentPage++;
                            querryStyleGroups();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter gets the area and shop ids together with the position, then the list
                // is redrawn to show the new selection.
                mAdapter.setSelection(position, areaId, shopId);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void initData() {
        // The extras must be read before the first querryStyleGroups call, because the request
        // parameters are taken from these fields.
        templateId = getIntent().getStringExtra("templateId");
        areaId = getIntent().getStringExtra("areaId");
        shopId = getIntent().getStringExtra("shopId");
        reservedNo = getIntent().getStringExtra("reservedNo");
        querryStyleGroups();
        // The spinner is shown for the first page only; backResults hides it on any response.
        showProgressBar(null);
    }

    private void querryStyleGroups() {
        // paramsMap is inherited and reused, so it is cleared first to keep keys from other
        // requests out of this one. shopId is not sent.
        paramsMap.clear();
        paramsMap.put("templateId", templateId);
        paramsMap.put("areaId", areaId);
        paramsMap.put("reservedNo", reservedNo);
        paramsMap.put("page", String.valueOf(currentPage));
        paramsMap.put("count", String.valueOf(count));
        new CommonHttpRequest(this).getRequestData(Constant.GET_GROUPSTYLELIST, paramsMap, StyleGroups.class, this);
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public <T> boolean backResults(T t) {
        // The progress bar is hidden for any response, including null or a response of another
        // type.
        hideProgressBar(null);
        if (null != t && t instanceof StyleGroups) {
            StyleGroups mStyleGroups = ((StyleGroups) t);
            List<StyleGroup> pageDatas = mStyleGroups.getProGroups();
            // An empty or null page leaves the current adapter as it is. A non-empty page creates
            // the adapter the first time and is appended to the existing rows afterwards.
            if (pageDatas != null && pageDatas.size() > 0) {
                if (mAdapter == null) {
                    // The page is copied into a new list that the adapter shares, so later addAll
                    // calls grow the rows in place. For example, 20 rows on page 1 and 20 on page
                    // 2 show 40 rows.
                    datas = new ArrayList<StyleGroup>(pageDatas);
                    mAdapter = new StyleGroupsAdapter(context, datas, areaId, shopId);
                    mListView.setAdapter(mAdapter);
                } else {
                    datas.addAll(pageDatas);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        return super.backResults(t);
    }
}
