/*
 * Pops up a narrow list of named JavaScript actions and, when one is tapped, runs that action's
 * event string in a given WebView before closing. setData has to be called before the dialog is
 * first shown, because onCreate builds the adapter from the stored list and the click handler uses
 * the stored WebView.
 */
package cn.valnovia.mamhao.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.domain.JsBean;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

public class ListViewDialog extends AlertDialog {

    private List<JsBean> list;
    private Context context;
    private WebView webview;

    public ListViewDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected ListViewDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected ListViewDialog(Context context,boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * The adapter keeps the list it was given at creation, but the click handler reads these
     * fields when a row is tapped. Calling this again after the dialog exists can therefore make
     * the rows shown and the actions run disagree.
     */
    public void setData(List<JsBean> list,WebView webview){
        this.list = list;
        this.webview = webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_dialog_listview);

        ListView listView = (ListView) findViewById(R.id.listview_dialog);
        listView.setAdapter(new CommonAdapter<JsBean>(context,list,R.layout.item_simple_text3) {
            @Override
            public void convert(BaseViewHolder holder, JsBean jsBean, int position, ViewGroup parent) {
                holder.setText(R.id.tv_simple_text3,jsBean.getName());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The javascript: prefix makes loadUrl evaluate the event string as script in the
                // current page. For example, an event of doShare() runs doShare() there.
                webview.loadUrl("javascript:"+list.get(position).getEvent());
                dismiss();
            }
        });

        // Window attributes are set after setContentView. The height wraps the list, and the width
        // is fixed at 100 dp, converted to pixels by CommonUtils.dip2px.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = CommonUtils.dip2px(context,100);

        getWindow().setAttributes(params);
    }
}
