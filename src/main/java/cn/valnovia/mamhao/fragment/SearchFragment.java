/*
 * Drives the search screen hosted by SearchActivity, using that activity's title-bar EditText and
 * two title TextViews as its input and buttons. When the view is built, it loads saved search
 * history from shared preferences and requests the hot-word list, which backResults turns into
 * wrapping rows of clickable chips. It also schedules the soft keyboard to open. Each edit of the
 * text requests suggestion page 1, and scrolling to the end of the suggestion list requests the
 * next page of 20. The fields isFirst, isMore and isNeting and the size of data decide whether a
 * reply replaces, appends or stops paging. Picking a history entry, a hot word or a suggestion
 * fills the text and calls doSearch, which records the term and swaps in SearchResultFragment on
 * the back stack.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.SearchActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索页Fragment
 */
@SuppressLint("NewApi")
public class SearchFragment extends BaseFragment implements AbstractRequest.ApiCallBack {
    /**
     * Request tag given to every suggestion request; onResponseSuccess and onResponseFailure
     * compare a reply's tag with it to tell suggestion replies from others.
     */
    public static final String KeywordSucced = "SearchFragment.keyword";

    /**
     * 历史搜索删除框
     */
    YesOrNoDialog yorn;
    /**
     * Chip views for the hot words, one per entry of hotSearchDatas; backResults recreates it at
     * that length before initHotWordLayout fills it.
     */
    TextView[] tvS;
    /**
     * 最后返回的关键热点词
     */
    private String[] hotSearchDatas;
    /**
     * History terms split from the ';'-joined preference "hisSearch", newest first because
     * doSearch prepends new terms; an empty array when nothing is saved.
     */
    private String[] hisSearchDatas;
    private TextView titleLeft;
    private TextView titleRight;
    private EditText et_search;
    private TextView clearhisTv;
    private ListView lv_his_search;
    private SearchActivity searchActivity;
    private LinearLayout rl_hot_content;
    private ListView lv_keys_search;
    private View footer;
    private TextView tv_probar;
    private ProgressBar probar;
    private ArrayAdapter<String> mAdapter;
    /**
     * Backing list of the suggestion adapter: a page-1 reply replaces its contents and later pages
     * append. Its size is what getNowPage turns into a page number.
     */
    private List<String> data;
    /**
     * Page size sent with each suggestion request; a reply shorter than this marks the last page.
     */
    public static final int pageSize = 20;
    /**
     * Message codes for handler: SHOW_PAGE adds the loading footer, HIDE_PAGE removes it, and
     * NODATA_PAGE re-adds it with the no-more-data text and no spinner.
     */
    private final int SHOW_PAGE = 32;
    private final int HIDE_PAGE = 31;
    private final int NODATA_PAGE = 33;
    /**
     * Applies footer states in the order they were sent. onResponseSuccess can send HIDE_PAGE and
     * then NODATA_PAGE, so the footer is first removed and then shown again as the end marker.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_PAGE:
                    lv_keys_search.removeFooterView(footer);
                    tv_probar.setText("加载数据中");
                    probar.setVisibility(View.VISIBLE);
                    break;
                case SHOW_PAGE:
                    lv_keys_search.addFooterView(footer);
                    tv_probar.setText("加载数据中");
                    probar.setVisibility(View.VISIBLE);
                    break;
                case NODATA_PAGE:
                    tv_probar.setText("没有更多的数据");
                    lv_keys_search.addFooterView(footer);
                    probar.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Whether the request in flight is for page 1; set by getKeyWords(boolean) and read when its
     * reply arrives to choose between replacing and appending.
     */
    private boolean isFirst;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SearchActivity, since its title views and EditText are used
        // throughout; any other host makes this cast throw.
        searchActivity = (SearchActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the back arrow and a text-only right button, for example when returning from
        // SearchResultFragment through the back stack.
        searchActivity.searchTitle_left.setCompoundDrawables(
                CommonUtils.GetDrawable(searchActivity,
                        R.drawable.bt_title_bar_back), null, null, null);
        searchActivity.searchTitle_right.setCompoundDrawables(null, null, null,
                null);

        // The right title button reads "search" while there is text and "cancel" otherwise,
        // matching what doSearch does in each case.
        if (!et_search.getText().toString().trim().isEmpty()) {
            searchActivity.searchTitle_right.setText(getResources().getString(
                    R.string.search));
        } else
            searchActivity.searchTitle_right.setText(getResources().getString(
                    R.string.cancel));
        // Once the suggestion adapter exists, suggestions for the current text are reloaded from
        // page 1 with paging enabled again.
        isMore = true;
        if(mAdapter!=null)getKeyWords(true);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The input is the activity's title EditText, shared with the activity rather than
        // inflated in this layout.
        et_search = searchActivity.et_title_search;
        // Footer holding a progress spinner and status text, added and removed by handler as pages
        // load.
        footer = inflater.inflate(R.layout.my_footview, null);
        tv_probar = (TextView) footer.findViewById(R.id.tv_probar);
        probar = (ProgressBar) footer.findViewById(R.id.probar);
        lv_keys_search = (ListView) view.findViewById(R.id.lv_keys_search);

        searchActivity.searchTitle_right.setTextColor(0xff666666);
        // History is stored as one string of terms, each followed by ';'. A null or empty value
        // gives an empty array.
        if (!TextUtils.isEmpty(SharedPreference.getString(context, "hisSearch")))
            hisSearchDatas = SharedPreference.getString(context, "hisSearch")
                    .split(";");
        else
            hisSearchDatas = new String[0];
        // 没有历史搜索的时候隐藏下面的控件
        if (hisSearchDatas.length == 0) {
            // With no history, the history header, clear button and history title are hidden
            // together; INVISIBLE keeps the space they take.
            view.findViewById(R.id.clear_linear).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_clear_his).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_his_search)
                    .setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.clear_linear).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_clear_his).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_his_search).setVisibility(View.VISIBLE);
        }

        // 热点词
        rl_hot_content = (LinearLayout) view
                .findViewById(R.id.rl_hot_content);

        TextView tv_title_search_back = searchActivity.searchTitle_left;
        TextView tv_title_search_qrCode = searchActivity.searchTitle_right;
        // Both title buttons report to this fragment; processClick tells them apart by id.
        tv_title_search_qrCode.setOnClickListener(this);
        tv_title_search_back.setOnClickListener(this);
        // 清除历史
        clearhisTv = (TextView) view.findViewById(R.id.tv_clear_his);
        // 历史搜索
        lv_his_search = (ListView) view.findViewById(R.id.lv_his_search);
        clearhisTv.setOnClickListener(this);
        // 历史搜索
        lv_his_search.setAdapter(new CommonAdapter<String>(context,
                Arrays.asList(hisSearchDatas), R.layout.item_his_search) {

            @Override
            public void convert(BaseViewHolder holder, String itemData,
                                int position, ViewGroup parent) {
                TextView tv = (TextView) holder.getView(R.id.tv_his_search);
                tv.setText(hisSearchDatas[position]);
            }
        });
        lv_his_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Setting the text also fires the TextWatcher, which requests suggestions before
                // doSearch runs; the selection call puts the cursor at the end.
                et_search.setText(hisSearchDatas[position]);
                CharSequence text = et_search.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                //搜索
                doSearch();
            }
        });

        //输入框输入
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blanking the input hides and empties the suggestion list. Any other change
                // requests page 1 for the new text, so each keystroke sends a request.
                if (et_search.getText().toString().trim().isEmpty()) {
                    searchActivity.searchTitle_right.setText(getResources()
                            .getString(R.string.cancel));
                    lv_keys_search.setVisibility(View.GONE);

                    if (data != null && mAdapter != null) {
                        data.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    getKeyWords(true);
                    searchActivity.searchTitle_right.setText(getResources()
                            .getString(R.string.search));
                }
            }

        });

        // Requests the hot-word list; its String reply is parsed as a JSON array in backResults.
        paramsMap.clear();
        myHttpRequest.getRequestData(Constant.SEARCH_WORDS, paramsMap,
                String.class, this);
        //展示键盘
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                showSoftInputFromWindow(et_search);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    System.gc();
                }
            }
        }, 200);
        return view;
    }

    /**
     * 打开软键盘
     *
     * @param editText
     */
    private void showSoftInputFromWindow(EditText editText) {
        // Asks the input method service to show the keyboard for the given field, with no flags.
        InputMethodManager inputManager = (InputMethodManager) editText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Cleared when a page comes back shorter than pageSize, which stops the scroll listener from
     * asking for more; getKeyWords and onResume set it again.
     */
    private boolean isMore = true;
    private Timer timer = null;

    //获取推荐搜索词条
    private void getKeyWords(boolean isFirst) {
        // Picks the page number: 1 for a first load, otherwise the page after the last full one.
        // With 40 items getNowPage gives 2, so page 3 is requested; with 45 items it gives -1 and
        // nothing is sent.
        int pageNo = 1;
        this.isFirst = isFirst;
        if (!isFirst && (getNowPage() != -1))
            pageNo = getNowPage() + 1;
        // First loads always go out, while later ones go only when data holds whole pages. The
        // footer is shown and isNeting set before sending, so the scroll listener does not fire a
        // second request.
        if (isFirst ? isFirst : getNowPage() != -1) {
            handler.sendEmptyMessage(SHOW_PAGE);
            isNeting = true;
            isMore = true;
            MamaHaoApi.getInstance()
                    .add(getKeyWords(getActivity(), this, KeywordSucced,
                            pageNo, et_search.getText().toString().trim()));
        }
    }

    /**
     * Shape of the suggestion reply: a list of suggestion strings under data.
     */
    public class SearchWordKey {
        public List<String> data;
    }

    /**
     * 获取搜索联想词
     *
     * @param context
     * @param callBack
     * @return
     */
    public Request<String> getKeyWords(final Context context,
                                       final AbstractRequest.ApiCallBack callBack, String tag, int pageNo, String keyword) {
        // Builds but does not send a suggestion request to GETKEYWORD_TIPS, with the reply parsed
        // into SearchWordKey; the caller adds it to the queue. The parameters carry the saved
        // member id, the page number, the keyword and pageSize as strings. The tag lets the
        // callbacks recognise the reply.
        BeanRequest<SearchWordKey, DefaultMamahaoServerError> req = new BeanRequest<SearchWordKey, DefaultMamahaoServerError>(
                context, Constant.GETKEYWORD_TIPS, callBack,
                SearchWordKey.class);
        req.setParam("memberId",
                SharedPreference.getString(context, "memberId"));
        req.setParam("pageNo", pageNo + "");
        req.setParam("keyword", keyword);
        req.setParam("pageSize", pageSize + "");
        ReqTag build = new ReqTag.Builder().tag(tag).build(0);
        req.setTag(build);
        return req;
    }

    /**
     * Lays out the hot words as wrapping rows of chips inside ll_hotSearch, clearing it first; it
     * needs hotSearchDatas and a tvS array of the same length.
     */
    private void initHotWordLayout(LinearLayout ll_hotSearch) {
        LinearLayout linear = null;
        ll_hotSearch.removeAllViews();
        // Width budget per row is the screen width minus 20dp; on a 1080px screen at density 3
        // that is 1080 - 60 = 1020px.
        int currentWidth = CommonUtils.getScreenSize(context)[0]
                - CommonUtils.dip2px(context, 20);// 剩余宽度
        for (int i = 0; i < hotSearchDatas.length; i++) {
            // The first row is created here; later rows are created when one fills up.
            if (i == 0) {
                linear = new LinearLayout(context);
                linear.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, CommonUtils.dip2px(context, 10));
                linear.setLayoutParams(params);
            }
            tvS[i] = new TextView(context);
            tvS[i].setTextSize(14);
            tvS[i].setBackgroundResource(R.drawable.bt_white_15dp);
            tvS[i].setPadding(CommonUtils.dip2px(context, 10), 0,
                    CommonUtils.dip2px(context, 10), 0);
            tvS[i].setSingleLine();
            tvS[i].setEllipsize(TextUtils.TruncateAt.END);
            tvS[i].setHeight(CommonUtils.dip2px(context, 30));
            tvS[i].setGravity(Gravity.CENTER);

            tvS[i].setText(hotSearchDatas[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each chip gets a 10dp left margin, which getTextWidth counts together with the
            // chip's 20dp of horizontal padding.
            params.setMargins(CommonUtils.dip2px(context, 10), 0, 0, 0);
            tvS[i].setLayoutParams(params);
            linear.addView(tvS[i]);
            // Final copy of the word, so each chip's click handler searches its own text.
            final String tt = hotSearchDatas[i];
            tvS[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Fills the input, moves the cursor to the end and searches, then reports a
                    // Search_HotWord event to Umeng analytics with the word.
                    et_search.setText(tt);
                    CharSequence text = et_search.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                    doSearch();
                    // 友盟统计
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("type", "search");
                    map2.put("word", tt);
                    MobclickAgent.onEvent(context, "Search_HotWord", map2);
                }
            });
            // Charges this chip's width to the row. With 1020px left and a chip of 90px text plus
            // 90px padding and margin, 840px remain; zero or less means the chip overflowed the
            // row.
            currentWidth = getRightSpacing(currentWidth, hotSearchDatas[i]);
            if (currentWidth <= 0) {
                // 如果宽度不够了
                if (linear.getChildCount() > 1) { // 这个TextView够不上一行，但是上一个view是一个多个textView集成的linear
                    linear.removeView(tvS[i]);// 移除控件
                    int screenWidth = CommonUtils.getScreenSize(context)[0];
                    ll_hotSearch.addView(linear);
                    linear = new LinearLayout(context);
                    linear.setOrientation(LinearLayout.HORIZONTAL);
                    params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0,
                            CommonUtils.dip2px(context, 10));
                    linear.setLayoutParams(params);
                    linear.addView(tvS[i]);
                    currentWidth = CommonUtils.getScreenSize(context)[0]
                            - CommonUtils.dip2px(context, 20);
                    currentWidth = getRightSpacing(currentWidth, hotSearchDatas[i]);
                    // The last word must close its row here, since no later pass adds it.
                    if (i == hotSearchDatas.length - 1) {
                        ll_hotSearch.addView(linear);
                    }
                } else {
                    // A chip that alone overflows a row stays on it; that row is added and an
                    // empty new row is started for the next word.
                    currentWidth = CommonUtils.getScreenSize(context)[0]
                            - CommonUtils.dip2px(context, 20);
                    ll_hotSearch.addView(linear);
                    linear = new LinearLayout(context);
                    linear.setOrientation(LinearLayout.HORIZONTAL);
                    params.setMargins(0, 0, 0,
                            CommonUtils.dip2px(context, 10));
                    linear.setLayoutParams(params);
                    if (i == hotSearchDatas.length - 1) {
                        ll_hotSearch.addView(linear);
                    }
                }
            } else {
                // Fitting chips stay on the current row, which is added to the container only once
                // the last word is placed.
                if (i == hotSearchDatas.length - 1) {
                    ll_hotSearch.addView(linear);
                }
            }
        }
    }

    /**
     * 获取字符串的宽度
     *
     * @param str
     * @return
     */
    private float getTextWidth(String str) {
        // Returns the pixel width of the text at 14dp plus 30dp for the chip's padding and margin;
        // getTextBounds gives the tight glyph bounds.
        Rect rect = new Rect();

        Paint paint = new Paint();
        paint.setTextSize(CommonUtils.dip2px(searchActivity, 14));
        paint.getTextBounds(str, 0, str.length(), rect);
        LogUtil.print("字符串:" + str + ";字符串长度" + rect.width());

        return rect.width() + CommonUtils.dip2px(searchActivity, 30);
    }

    // 获取右边距离
    private int getRightSpacing(int currentWidth, String keyString) {
        // Compound subtraction of a float into an int truncates, so 1020 - 179.6 becomes 840.
        currentWidth -= getTextWidth(keyString);
        return currentWidth;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {
        // Back finishes the activity and clear-history asks for confirmation. The right title
        // button runs doSearch, which finishes the activity when the input is empty.
        switch (v.getId()) {
            case R.id.tv_title_search_back:
                searchActivity.finish();
                break;
            case R.id.tv_clear_his:
                yorn = new YesOrNoDialog(searchActivity,
                        new YesOrNoDialogEntity("确定要清空历史吗?", "取消", "确定"),
                        new YesOrNoDialog.OnYesOrNoDialogClickListener() {

                            // Cancel just dismisses the dialog. Confirm saves an empty history,
                            // gives the list an empty adapter, and hides the history section.
                            @Override
                            public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                                // cancel
                                if (yesOrNoType == YesOrNoDialog.YesOrNoType.BtnCancel) {
                                    yorn.dismiss();
                                }
                                // ok
                                else {
                                    SharedPreference.saveToSP(context,
                                            "hisSearch", "");
                                    lv_his_search
                                            .setAdapter(new CommonAdapter<String>(
                                                    context,
                                                    new ArrayList<String>(),
                                                    R.layout.item_his_search) {

                                                @Override
                                                public void convert(
                                                        BaseViewHolder holder,
                                                        String itemData,
                                                        int position,
                                                        ViewGroup parent) {
                                                    TextView tv = (TextView) holder.getView(R.id.tv_his_search);
                                                    tv.setText(hisSearchDatas[position]);
                                                }
                                            });
                                    // Rereads the value just saved, so the visibility below
                                    // follows what is stored.
                                    if (!TextUtils.isEmpty(SharedPreference
                                            .getString(context, "hisSearch")))
                                        hisSearchDatas = SharedPreference
                                                .getString(context, "hisSearch")
                                                .split(";");
                                    else
                                        hisSearchDatas = new String[0];
                                    if (hisSearchDatas.length == 0) {
                                        getView()
                                                .findViewById(R.id.clear_linear)
                                                .setVisibility(View.INVISIBLE);
                                        getView()
                                                .findViewById(R.id.tv_clear_his)
                                                .setVisibility(View.INVISIBLE);
                                        getView()
                                                .findViewById(R.id.tv_his_search)
                                                .setVisibility(View.INVISIBLE);
                                    } else {
                                        getView()
                                                .findViewById(R.id.clear_linear)
                                                .setVisibility(View.VISIBLE);
                                        getView()
                                                .findViewById(R.id.tv_clear_his)
                                                .setVisibility(View.VISIBLE);
                                        getView()
                                                .findViewById(R.id.tv_his_search)
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                );
                yorn.show();
                break;
            case R.id.tv_title_search_qrCode:
                //搜索
                doSearch();
                break;
        }
    }

    /**
     * 搜索操作
     */
    private void doSearch() {
        // An empty input means the right button showed cancel, so the activity is finished
        // instead.
        if (!et_search.getText().toString().trim().isEmpty()) {
            String hisStr = SharedPreference.getString(context, "hisSearch");
            // Skips terms already in history. With "shoes;milk;toys;", searching milk finds
            // ";milk;" at index 5 and shoes matches the start, so neither is added again; a new
            // term goes in front with its ';'.
            if (hisStr.startsWith(et_search.getText().toString().trim() + ";")
                    || hisStr.endsWith(";" + et_search.getText().toString().trim())
                    || hisStr.indexOf(";" + et_search.getText().toString().trim() + ";") > 0) {
                //已经存在,不保存
            } else {
                //保存

                hisStr = et_search.getText().toString().trim() + ";"+ SharedPreference.getString(context, "hisSearch");
            }
            SharedPreference.saveToSP(context, "hisSearch", hisStr);

            // Replaces the search content with the results fragment and pushes it on the back
            // stack, so going back returns here and onResume reloads suggestions.
            FragmentManager fmanager = searchActivity.getSupportFragmentManager();
            FragmentTransaction fTransaction = fmanager.beginTransaction();
            fTransaction.replace(R.id.linear_search_content,
                    new SearchResultFragment());
            fTransaction.addToBackStack(null);
            fTransaction.commit();
        } else
            searchActivity.finish();
    }

    /**
     * Handles the hot-word reply by parsing the JSON array into hotSearchDatas, sizing tvS to
     * match and rebuilding the chips. A parse error is only printed and keeps the old words, and a
     * non-String value is ignored; false is returned in every case.
     */
    @Override
    public <T> boolean backResults(T t) {
        // 返回数据
        if (null != t && t instanceof String) {
            String hotWords = (String) t;
            try {
                JSONArray json = new JSONArray(hotWords);
                LogUtil.d("hotWords" + json.toString());
                hotSearchDatas = new String[json.length()];
                for (int i = 0; i < json.length(); i++) {
                    hotSearchDatas[i] = json.getString(i);
                }
                // 建立空的TextView数组
                tvS = new TextView[hotSearchDatas.length];
                // 生成热词布局
                initHotWordLayout(rl_hot_content);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onResponseSuccess(ReqTag reqTag, Object result) {
        super.onResponseSuccess(reqTag, result);
        // For any reply, the loading footer is hidden, the list is shown and isNeting is cleared
        // so paging can continue.
        handler.sendEmptyMessage(HIDE_PAGE);
        lv_keys_search.setVisibility(View.VISIBLE);
        isNeting=false;
        if (reqTag.getTag().equals(KeywordSucced)) {
            //关键词
            SearchWordKey keys = (SearchWordKey) result;
            // A reply without a list leaves data as it was.
            if (keys == null || keys.data == null)
                return;
            // Page 1 replaces the list contents; later pages append.
            if (isFirst) {
                if (data == null)
                    data = new ArrayList<String>();
                data.clear();
            }
            data.addAll(keys.data);
            // A new adapter is built over the same data list on each page-1 reply.
            if (isFirst) {
                mAdapter = new ArrayAdapter<String>(searchActivity,
                        R.layout.textview_searchkeywords, data);
                // Adding the footer before setAdapter makes the ListView wrap the adapter, so the
                // handler can add and remove the footer later; it is removed again at once.
                lv_keys_search.addFooterView(footer);
                lv_keys_search.setAdapter(mAdapter);
                lv_keys_search.removeFooterView(footer);
                lv_keys_search
                        .setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view,
                                                             int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem, int visibleItemCount,
                                                 int totalItemCount) {
                                // Loads the next page when the last suggestion is on screen, more
                                // pages are expected, no request is running and data holds whole
                                // pages. A lastItemIndex of zero, an empty list, is excluded.
                                int lastItemIndex = firstVisibleItem
                                        + visibleItemCount;

                                if (isMore && mAdapter != null
                                        && (lastItemIndex == (data.size()))
                                        && (lastItemIndex != 0)
                                        && !isNeting && getNowPage() != -1) {
                                    getKeyWords(false);
                                }
                            }

                        });
                lv_keys_search
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Positions at or past the adapter count belong to the footer and
                                // are ignored.
                                if (position < mAdapter.getCount()) {
                                    et_search.setText(mAdapter.getItem(position));
                                    CharSequence text = et_search.getText();
                                    if (text instanceof Spannable) {
                                        Spannable spanText = (Spannable) text;
                                        Selection.setSelection(spanText, text.length());
                                    }
                                    //搜索
                                    doSearch();
                                }
                            }
                        });
            } else {

                mAdapter.notifyDataSetChanged();
            }
            // A short page, say 7 of 20, is the last one: paging stops and the footer shows the
            // no-more-data text.
            if (keys.data.size() < pageSize) {
                isMore = false;
                handler.sendEmptyMessage(NODATA_PAGE);
            }
        }
    }

    @Override
    protected void onResponseFailure(ReqTag reqTag,
                                     MamaHaoServerError serverError,
                                     AbstractRequest.MamaHaoError error) {
        super.onResponseFailure(reqTag, serverError, error);
        // Any failed reply hides the footer, but only a suggestion failure frees isNeting for the
        // next scroll.
        handler.sendEmptyMessage(HIDE_PAGE);
        if (reqTag.getTag().equals(KeywordSucced)) {
            isNeting = false;
        }
    }

    /**
     * True while a suggestion request is outstanding; it keeps the scroll listener from sending
     * another.
     */
    private boolean isNeting = false;

    // 获取当前页
    private int getNowPage() {
        // Returns -2 before any suggestions exist, and -1 when data ends in a partial page,
        // meaning nothing more to fetch. Otherwise it returns the count of full pages: 40 items
        // give 2 and 0 items give 0.
        if (data == null)
            return -2;
        return ((data.size() % pageSize) > 0 ? -1 : (data.size() / pageSize));
    }

}
