/*
 * Pages a list of views in a ViewPager whose page count is set apart from the number of views, so
 * each position wraps onto a view by modulo. Each shown view gets a click listener that starts an
 * activity for its wrapped position. A ready Intent stored under "intent" in that position's map
 * is started first. Otherwise the target is the class given at construction, or else a class name
 * stored under "toActivity". Integer, String and GoodsInlet map values are copied into the Intent
 * as extras, and an analytics event is logged.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.valnovia.mamhao.domain.GoodsInlet;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyViewPagerAdapter extends PagerAdapter {
    /**
     * Page count reported to the ViewPager; it may exceed the number of views, e.g. size 100 with
     * 3 views shows view 1 at position 4 (4 % 3 = 1).
     */
    private int size;
    private Context context;
    private List<View> mListViews;
    /**
     * One parameter map per view, read at the wrapped position.
     */
    private List<HashMap<String, Object>> paramList;
    private Class toActivity;
    private String eventName = "";

    /**
     * This constructor leaves size at 0 and paramList null, so setSize must be called before
     * anything shows, and a click then opens toActivity without extras.
     */
    public MyViewPagerAdapter(Context context, List<View> mListViews, Class toActivity, String eventName) {
        this.context = context;
        this.mListViews = mListViews;
        this.toActivity = toActivity;
        this.eventName = eventName;
    }

    public MyViewPagerAdapter(
            Context context, List<View> mListViews, Class toActivity,
            List<HashMap<String, Object>> paramList, String eventName) {

        this.context = context;
        this.mListViews = mListViews;
        this.toActivity = toActivity;
        this.paramList = paramList;
        this.context = context;
        this.eventName = eventName;
        this.size = mListViews.size();

    }

    public void setSize(int size) {

        this.size = size;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {


    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A View can have only one parent, so it is detached from wherever it sits before addView.
        // With 3 views, the same view object serves positions 1, 4, 7 and so on.
        ViewParent vp = mListViews.get(position % mListViews.size()).getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(mListViews.get(position % mListViews.size()));
        }
        container.addView(mListViews.get(position % mListViews.size()), 0);
        // Each instantiation replaces the view's listener, so a click uses the position of the
        // most recent instantiation.
        mListViews.get(position % mListViews.size()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionSelection = position;
                // Wraps the position like the lookup above: position 5 with 3 views reads map 2.
                if (position >= mListViews.size()) {
                    positionSelection = position % mListViews.size();
                }


                HashMap<String, Object> hashMap = paramList != null ? paramList.get(positionSelection) : null;
                if (hashMap != null && hashMap.get("intent") != null) {
                    // A stored Intent is started as it is, with no extras added and no analytics
                    // event.
                    context.startActivity((Intent) hashMap.get("intent"));
                } else {
                    String toActivityName = null;
                    // The name is read only when no class was given, and the value must be a
                    // String or the cast throws.
                    if (toActivity == null && hashMap != null) {
                        toActivityName = (String) hashMap.get("toActivity");
                    }
                    // A click does nothing when there is neither a class nor a non-empty name.
                    if (toActivity != null || !TextUtils.isEmpty(toActivityName)) {
                        Intent intent = new Intent();
                        if (toActivity != null) {
                            intent.setClass(context, toActivity);
                        } else {
                            intent.setClassName(context, toActivityName);
                        }
                        if (hashMap != null) {
                            ArrayList<String> keyList = new ArrayList<String>();
                            Set<Map.Entry<String, Object>> set = hashMap.entrySet();
                            Iterator<Map.Entry<String, Object>> it = set.iterator();
                            // Only Integer, String and GoodsInlet values become extras under their
                            // map key; other types are skipped, and a "toActivity" String entry is
                            // itself copied as an extra.
                            while (it.hasNext()) {
                                Map.Entry me = (Map.Entry) it.next();
                                if (me.getValue() instanceof Integer) {
                                    intent.putExtra(me.getKey() + "", (Integer) me.getValue());
                                } else if (me.getValue() instanceof String) {
                                    intent.putExtra(me.getKey() + "", me.getValue() + "");
                                } else if(me.getValue() instanceof GoodsInlet){
                                    intent.putExtra(me.getKey() + "", (GoodsInlet) me.getValue());
                                }
                            }
                        }
                        context.startActivity(intent);
                        // The event is logged only on this path, after the Intent is built and
                        // started.
                        MobclickAgent.onEvent(context, eventName);
                    }
                }

            }
        });
        // The same view added to the container is returned as the page key, which matches the
        // identity test in isViewFromObject.
        return mListViews.get(position % mListViews.size());
    }

    @Override
    public int getCount() {

        return size;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }
}
