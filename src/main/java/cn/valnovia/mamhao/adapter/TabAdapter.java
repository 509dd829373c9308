/*
 * Supplies tab titles from datas. It hides each tab whose matching entry in
 * productsList.getChildProduct() is null or empty, and underlines the selected one. setSelection
 * stores the index and calls notifyDataSetChanged, so the underline moves at once.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.Products;

import java.util.List;

public class TabAdapter extends BaseAdapter {

    private Context context;
    private List<String> datas;
    private int selection;
    private Products productsList;

    public TabAdapter(Context context, Products productsList, List<String> datas, int selection) {
        this.context = context;
        this.productsList = productsList;
        this.datas = datas;
        this.selection = selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // datas must not be null, and its size sets the tab count. getChildProduct() is indexed by
        // the same position, so that array needs at least as many entries.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tab_title, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_tab_title);
        View line = convertView.findViewById(R.id.view_tab_title);
        // With a null productsList no visibility is changed, and only the title text is set.
        if (productsList != null) {
            // 没有子商品的标签不显示，选中的标签显示下划线
            if (productsList.getChildProduct()[position] != null && productsList.getChildProduct()[position].size() > 0){
                tv.setVisibility(View.VISIBLE);
                // With selection 1, only the visible tab at position 1 shows its underline, and
                // other visible tabs hide theirs.
                if (position==selection) {
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                }
            }else{
                tv.setVisibility(View.GONE);
            }
        }
        tv.setText(datas.get(position));
        return convertView;
    }
}
