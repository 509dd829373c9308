/*
 * Shows, hides or switches a ListView footer between a loading look and a no-more-data look,
 * chosen by the message code. It holds the context only weakly and ignores messages once that
 * context is gone. It is built without a Looper, so it runs on the creating thread's looper, which
 * must be the UI thread that owns the ListView.
 */
package cn.valnovia.mamhao.fragment.coupons.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

import java.lang.ref.WeakReference;

public class FooterHandler extends Handler {
    // 隐藏footer
    public static final int HIDE_PAGE = 31;
    // 显示footer
    public static final int SHOW_PAGE = 32;
    // 显示没有数据footer
    public static final int NODATA_PAGE = 33;
    //弱引用Context
    private WeakReference<Context> reference;
    private ListView mListView;
    private View mFooter;
    //FooterRes
    private TextView tv_probar;
    private ProgressBar probar;


    /**
     * Finds the label and spinner inside the footer once, so the footer view must already contain
     * views with these ids.
     */
    public FooterHandler(Context mContext, ListView mlv, View mFooter) {
        this.mListView = mlv;
        this.mFooter = mFooter;
        tv_probar = (TextView) this.mFooter.findViewById(R.id.tv_probar);
        probar = (ProgressBar) this.mFooter.findViewById(R.id.probar);
        reference = new WeakReference<>(mContext);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // If the context has been collected, the message is dropped without touching any view.
        Activity act = (Activity) reference.get();
        if (act == null)
            return;
        switch (msg.what) {
            // Removing the footer also resets it to the loading text and visible spinner, so a
            // later SHOW_PAGE shows it ready for loading.
            case HIDE_PAGE:
                mListView.removeFooterView(mFooter);
                tv_probar.setText("加载数据中");
                probar.setVisibility(View.VISIBLE);
                break;
            case SHOW_PAGE:
                mListView.addFooterView(mFooter);
                tv_probar.setText("加载数据中");
                probar.setVisibility(View.VISIBLE);
                break;
            // Attaches the footer with fixed text and no spinner; a later HIDE_PAGE or SHOW_PAGE
            // restores the loading look.
            case NODATA_PAGE:
                tv_probar.setText("没有更多的数据");
                mListView.addFooterView(mFooter);
                probar.setVisibility(View.GONE);
                break;
        }
    }
}
