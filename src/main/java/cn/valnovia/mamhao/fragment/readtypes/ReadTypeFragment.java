/*
 * Shows reading categories in a left list and, on the right, one ReadTypeContentFragment per
 * category inside a child fragment container, switching between them when a category is tapped.
 * Category data is either passed in through initTypeDatas(List) before the fragment is shown or,
 * if absent, fetched by ReadTypeAction on first visibility, which reports back through
 * updateReadTypeDatas. initTypeDatas() then builds the contents array in the same order as
 * mTypeDatas, so one list position indexes both, and adds the default category's page. The
 * adapter's selected position, or the flagged default, tells which page is currently showing.
 */
package cn.valnovia.mamhao.fragment.readtypes;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.readhome.util.ShowManagerInterface;
import cn.valnovia.mamhao.fragment.readtypes.domain.GetReadTypeList;
import cn.valnovia.mamhao.fragment.readtypes.domain.ReadTypeItem;
import cn.valnovia.mamhao.fragment.readtypes.util.ReadTypeAction;
import cn.valnovia.mamhao.fragment.readtypes.util.ReadTypeAdapter;
import cn.valnovia.mamhao.fragment.readtypes.util.ReadTypeInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读文章首页
 */
public class ReadTypeFragment extends BaseFragment implements ReadTypeInterface {

    private List<ReadTypeItem> mTypeDatas;//左侧类型标题数据

    private ListView mListView;

    private ReadTypeAdapter mReadTypeAdapter;
    private ReadTypeAction mReadTypeAction;
    private ShowManagerInterface mShowManagerInterface;

    /**
     * Parallel to mTypeDatas: contents[i] shows the labels of mTypeDatas.get(i).
     */
    private ReadTypeContentFragment[] contents;//填充的内容

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View viewRoot = inflater.inflate(R.layout.activity_readtype, container, false);
        initViews(viewRoot);
        return viewRoot;
    }

    private void initViews(View viewRoot) {
        mListView = (ListView) viewRoot.findViewById(R.id.lv_read_list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A negative selection means nothing was tapped yet, so the flagged default page
                // is the one showing. Tapping the showing category does nothing; with default 2,
                // tapping 0 hides contents[2] and shows contents[0].
                int currentPosition = mReadTypeAdapter.getSelectPosition();
                if (currentPosition < 0)
                    currentPosition = defaultPosition();

                if (currentPosition != position) {
                    mReadTypeAdapter.setSelectPosition(position);
                    mReadTypeAdapter.notifyDataSetChanged();
                    changeContentPage(currentPosition, position);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Copies the items into the field list and makes sure one is flagged as default: with [A, B,
     * C] and no flag, A becomes default. The parameter shadows the field, but both lists hold the
     * same item objects, so a flag set through the argument is seen through the field too. Null or
     * empty input leaves existing data unchanged.
     */
    public ReadTypeFragment initTypeDatas(List<ReadTypeItem> mTypeDatas) {
        if (mTypeDatas == null || mTypeDatas.size() == 0) {

        } else {
            if (this.mTypeDatas == null)
                this.mTypeDatas = new ArrayList<ReadTypeItem>();
            this.mTypeDatas.clear();
            this.mTypeDatas.addAll(mTypeDatas);
            boolean isHasDefault = false;
            for (ReadTypeItem item : mTypeDatas) {
                if (item.isDefultSelect) isHasDefault = true;
            }
            if (!isHasDefault && mTypeDatas.size() > 0)
                mTypeDatas.get(0).isDefultSelect = true;
        }
        return this;
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Without data supplied beforehand, the list is fetched and the result arrives in
        // updateReadTypeDatas.
        if (mTypeDatas == null || mTypeDatas.size() == 0) {
            baseActivity.showProgressBar(this);
            mReadTypeAction = new ReadTypeAction(this);
            mReadTypeAction.getTypeList();
        } else {
            initTypeDatas();
        }
    }

    /**
     * 选中标签时显示右侧不同的页面
     */
    private void changeContentPage(int currPosition, int position) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Each content fragment is added once and afterwards only hidden and shown, so it keeps
        // the labels and page it already loaded.
        if (contents[currPosition].isAdded())
            ft.hide(contents[currPosition]);
        if (!contents[position].isAdded())
            ft.add(R.id.fragment_container, contents[position]);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commitAllowingStateLoss lets the switch commit even after state has been saved, at the
        // cost of the change possibly not being restored.
        ft.show(contents[position]).commitAllowingStateLoss();
    }

    /**
     * 初始化类型数据
     */
    private void initTypeDatas() {
        if (mTypeDatas != null && mTypeDatas.size() > 0) {
            contents = new ReadTypeContentFragment[mTypeDatas.size()];
            int i = 0;

            boolean isHasDefault = false;
            for (ReadTypeItem item : mTypeDatas) {
                // The category's bigPhaseId becomes the content fragment's request parameter.
                contents[i] = new ReadTypeContentFragment().initPosition(item.bigPhaseId);
                if (item.isDefultSelect) {
                    getChildFragmentManager().beginTransaction().add(R.id.fragment_container, contents[i]).commitAllowingStateLoss();
                    isHasDefault = true;
                }
                i++;
            }
            // Falls back to the first page when no item is flagged, matching defaultPosition.
            if (!isHasDefault)
                getChildFragmentManager().beginTransaction().add(R.id.fragment_container, contents[0]).commitAllowingStateLoss();

            if (mReadTypeAdapter == null) {
                mReadTypeAdapter = new ReadTypeAdapter(baseActivity, mTypeDatas);
                mListView.setAdapter(mReadTypeAdapter);
            } else {
                mReadTypeAdapter.notifyDataSetChanged();
            }
            mReadTypeAdapter.preLoadingImageIcon();
        }
    }

    /**
     * Returns the index of the first flagged item, or 0 when none is flagged.
     */
    private int defaultPosition() {
        for (int i = 0; i < mTypeDatas.size(); i++) {
            if (mTypeDatas.get(i).isDefultSelect) return i;
        }
        return 0;
    }

    @Override
    protected void processClick(View v) {
    }

    public ShowManagerInterface getShowManagerInterface() {
        return mShowManagerInterface;
    }

    public void setShowManagerInterface(ShowManagerInterface mShowManagerInterface) {
        this.mShowManagerInterface = mShowManagerInterface;
    }

    @Override
    public void updateReadTypeDatas(GetReadTypeList readType, boolean isSucced) {
        baseActivity.hideProgressBar(this);
        if (isSucced) {
            // Stores the list and flags a default before building the pages from it.
            initTypeDatas(readType.data);
            initTypeDatas();
        } else {
            // On failure nothing is retried here; the owner, if set, is asked to hide the category
            // page.
            if (mShowManagerInterface != null)
                mShowManagerInterface.hideTypeLabelPage();
        }
    }
}
