/*
 * Extends ListView with three additions. The first is a header view that the list measures, lays
 * out and draws over its own rows, either pinned at the top or pushed up, as the adapter's state
 * for the first visible row decides. The second is a footer handled through FooterListViewUtil,
 * which also reports scrolls back to OnScroll. The third is a top-reached trigger: onTouch locks
 * or unlocks it after each gesture, and OnScroll fires onTopLoading when the first row comes to
 * rest at the top with no finger down. After it fires, onReshComplete and a new press must both
 * happen before it can fire again.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 自定义头的对齐问题
 *下拉刷新
 */
public class PinnedHeaderListView extends ListView implements View.OnTouchListener, FooterListViewUtil.OnScroll{

    /**
     * Default AT_MOST height for onMeasure; a quarter of Integer.MAX_VALUE still fits in the size
     * bits of a MeasureSpec, and a limit this large lets ListView measure itself to the total
     * height of its rows.
     */
    public static final int MaxHeight = Integer.MAX_VALUE / 4;

    /**
     * 判定v的接口，由adapter管理View的变化
     */
    public interface PinnedHeaderAdapter {
        /**
         * States the adapter reports for a position: GONE hides the header, VISIBLE pins it at the
         * top, PUSHED_UP lets the first row's bottom edge push it upward.
         */
        public static int PINNED_HEADER_GONE = 0;
        public static int PINNED_HEADER_VISIBLE = 1;
        public static int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * 根据position返回View的类型
         */
        int getPinnedHeaderState(int position);

        /**
         * 实现View的变动
         */
        void configurePinnedHeader(View header, int position, int alpha);

    }

    private PinnedHeaderAdapter mPinnedHeaderAdapter;

    /**
     * 作为头部显示的View,由adapter的getPinnedHeaderState(position)控制显示
     */
    private View mHeaderView;
    /**
     * False while the state is GONE; dispatchDraw and dispatchTouchEvent then ignore the header.
     */
    private boolean mDrawFlag = true;
    /**
     * Any value of zero or less makes onMeasure pass the parent's height spec through unchanged.
     */
    private int limitHeight = MaxHeight;
    /**
     * 初始化
     *
     * @param context
     */
    public PinnedHeaderListView(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 设置触摸监听
     */
    private void init() {
        // onTouch sees each gesture and returns false, so the list still scrolls normally.
        setOnTouchListener(this);
    }

    /**
     * 接受从外部传过来的PinedHeader
     *
     * @param headerView
     */
    public void setPinnedHeader(View headerView) {
        mHeaderView = headerView;
        // The header is not added as a child, so only a new layout pass measures and places it.
        requestLayout();
    }

    /**
     * 给ListView设置Adapter
     *
     * @param adapter
     */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        // The adapter must implement PinnedHeaderAdapter, otherwise this cast throws
        // ClassCastException.
        this.mPinnedHeaderAdapter = (PinnedHeaderAdapter) adapter;

    }


    private int mMeasuredWidth;
    private int mMeasuredHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, (limitHeight > 0 ? MeasureSpec.makeMeasureSpec(limitHeight,MeasureSpec.AT_MOST):heightMeasureSpec));

        if (mHeaderView != null) {
            // The header is measured with the list's own specs, not the capped height.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mMeasuredWidth = mHeaderView.getMeasuredWidth();
            mMeasuredHeight = mHeaderView.getMeasuredHeight();
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
            // Layout resets the header to the top; the current first row's state may then hide it
            // or shift it up.
            controlPinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * 绘制项
     *
     * @param canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Drawing after the rows puts the header over them, and since it is not a child this is
        // the only place it is drawn.
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mDrawFlag)
        {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    public boolean isAddHeaderView(){
        if(mHeaderView!=null)
            return true;
        return false;
    }


    /**
     * 根据position，控制显示headerView
     *
     * @param firstVisibleItem
     */
    public void controlPinnedHeader(int firstVisibleItem)
    {
        if (mHeaderView == null)
        {
            return;
        }
        // A state outside the three constants matches no case and leaves the header as it was.
        int state = mPinnedHeaderAdapter
                .getPinnedHeaderState(firstVisibleItem);
        switch (state)
        {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
            {
                mDrawFlag = false;
                break;
            }

            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
            {
                mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, firstVisibleItem, 0);
                mDrawFlag = true;
                mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
                break;
            }

            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
            {
                mPinnedHeaderAdapter.configurePinnedHeader(mHeaderView, firstVisibleItem, 0);
                mDrawFlag = true;
                View firstView = getChildAt(0);
                if (firstView != null)
                {
                    // Example: first row bottom at 30 and header height 50 give y = -20, so the
                    // header spans -20 to 30 and its bottom meets the row's bottom; at a bottom of
                    // 50 or more, y is 0.
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    int y;
                    if (bottom < headerHeight)
                    {
                        y = (bottom - headerHeight);
                    } else
                    {
                        y = 0;
                    }

                    if (mHeaderView.getTop() != y)
                    {
                        mHeaderView.layout(0, y, mMeasuredWidth, mMeasuredHeight + y);
                    }
                }

                break;
            }
        }
    }

    private FooterListViewUtil footerListViewUtil;


    public void setOnMyScrollListener(FooterListViewUtil.FooterScrollListener l)
    {
        setOnMyScrollListener(l, false, false);

    }

    public void setFooterListViewUtil(FooterListViewUtil footerListViewUtil)
    {
        this.footerListViewUtil = footerListViewUtil;
    }

    public void setOnMyScrollListener(FooterListViewUtil.FooterScrollListener l, final boolean pauseOnScroll, final boolean pauseOnFling)
    {

        // A zero limit lets onMeasure use the parent's height spec.
        setLimitHeight(0);
        if(footerListViewUtil == null)
        {
            footerListViewUtil = new FooterListViewUtil(getContext());
        }
        footerListViewUtil.setOnScrollListener(this, l, pauseOnScroll, pauseOnFling);
        footerListViewUtil.setOnScroll(this);
    }

    public void setFooterState(int state)
    {
        // For state 3 the footer view is removed from the list before the util is told; any
        // exception from the removal is ignored.
        if(state == 3)
        {
            try {
                removeFooterView(footerListViewUtil.getFooterView());
            } catch (Exception e) {}
        }
        footerListViewUtil.setFooterState(state);
    }

    public View getFooterView()
    {
        return footerListViewUtil.getFooterView();
    }

    public void setLimitHeight(int limitHeight) {
        this.limitHeight = limitHeight;
    }



    private boolean touchAble = true;
    private float lastY;

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setTouchFuntionDown(){
        // Only the field initializer sets isFunctionUp to true, so after this call upward moves
        // stay blocked whenever touchAble is false.
        isFunctionUp = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastY is set only here, so each move is compared with the press point, not with
                // the previous move.
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // Example with isFunctionUp true: press at 100, move to 130, delta 30 > 0, so the
                // move is dropped; a move to 80 goes through. With it false the reverse holds, and
                // a zero delta is dropped too.
                if (!touchAble)//如果不可侧滑
                    if (isFunctionUp) {//如果功能向上

                        if ((ev.getY() - lastY) > 0)
                            return result;
                    } else {//如果功能向下
                        if ((ev.getY() - lastY) <= 0)
                            return result;
                    }
                break;
        }

        result = super.onTouchEvent(ev);
        return result;
    }
    private boolean isFunctionUp = true;//功能向下当前列表不向上滚动

    //触摸点落在PinnedHeader范围内时，交由PinnedHeader自己处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {

        //由绘制的顺序决定Touch的优先级,请代码放置在super.dispatchTouchEvent(ev)之前
        if (mHeaderView != null && mDrawFlag)
        {
            // Both values are in list coordinates; a pushed-up header has a smaller bottom and
            // catches fewer touches.
            float y = ev.getY();
            float h = mHeaderView.getBottom();
            // Touches above the drawn header's current bottom go only to the header and
            // never reach the list.
            if (y < h)
            {
                mHeaderView.dispatchTouchEvent(ev);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }
    private boolean isLock = true;//是否已经加锁
    private boolean isLoading = false;//是否正在加载数据
    private float dy = 0;
    private float mStartY = 0;
    private float mEndY = 0;
    private boolean isTouch = false;
    private int topPadding = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            mStartY = event.getY();
            isLock = false;
            isTouch = true;
        }
        if (event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_UP) {
            mEndY = event.getY();
            // dy is positive when the finger ends above where it started. Gestures add up until
            // the total passes 100 either way: three upward swipes of 40 give 40, 80, 120, and the
            // third locks and resets.
            dy = mStartY - mEndY;
            totalScrollDistance += dy;
            if (totalScrollDistance > SCROLL_DISTANCE) {
                //向上

                totalScrollDistance = 0;
                isLock = true;
            } else if (totalScrollDistance < -SCROLL_DISTANCE) {
                //向下
                if(!isLoading&&!isLock) {
                    // Downward past the threshold while the gate is open: lock if the first
                    // child's top was 0 at the last scroll callback, otherwise stay unlocked.
                    if(topPadding == 0){
                        isLock = true;
                    }else{
                        isLock = false;
                    }
                }else{
                    isLock = false;
                }
                totalScrollDistance = 0;
            }
            isTouch = false;
        }
        return false;
    }

    private OnRefresOnTopLoading mOnRefresOnTopLoading;

    private static final int SCROLL_DISTANCE = 100;//移动阀值
    private int totalScrollDistance;//滑动总距离
    public interface OnRefresOnTopLoading {
        public void onTopLoading();

    }

    public void setOnRefresOnTopLoading(OnRefresOnTopLoading mOnRefresOnTopLoading) {
        this.mOnRefresOnTopLoading = mOnRefresOnTopLoading;
    }
    /**
     * Starts at -1, which no top of 0 can equal, so the first callback with the first row at the
     * top can fire.
     */
    private int oldPadding = -1;

    @Override
    public void OnScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if(view.getChildAt(0)!=null){
            topPadding = view.getChildAt(0).getTop();
            // Fires only on the callback where the first child's top becomes 0 at item 0, with no
            // finger down; a fling settling from -15 to 0 fires once, and later callbacks at 0
            // equal oldPadding.
            if(!isLoading&&!isLock&&topPadding == 0&&oldPadding!=topPadding) {
                if(!isTouch)
               if(firstVisibleItem == 0)//滚到第一个Item
                   if(mOnRefresOnTopLoading!=null) {//如果事件监听存在

                    mOnRefresOnTopLoading.onTopLoading();
                    isLock = true;
                    isLoading = true;
                     }

            }
            oldPadding = view.getChildAt(0).getTop();

        }
    }
    public void onReshComplete(){
        // Clears only the loading flag; isLock stays set until onTouch clears it on the next
        // press.
        isLoading = false;
    }
}
