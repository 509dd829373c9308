/*
 * Drives a row of recommend tabs from a list of RecommendSelectItem. The constructor and
 * setSelection set isSelect on exactly the items whose type equals the chosen type. getView does
 * not read isSelect or the item's type. It maps each position to a RecommendType with
 * valueOf(position) and shows the tab only when that type is a key of the style map. A shown tab
 * is highlighted with color C21 and an underline when that type equals the current one. setType
 * only stores the type.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.recommend.RecommendSelectItem;
import cn.valnovia.mamhao.domain.recommend.RecommendType;

import java.util.List;
import java.util.Map;

public class RecommendTabAdapter extends BaseAdapter {
    private List<RecommendSelectItem> datas;
    private Context context;
    private Map<RecommendType, Integer> mStyleTypes;
    private RecommendType type;

    public RecommendTabAdapter(Context context, Map<RecommendType, Integer> styleTypes,
                               List<RecommendSelectItem> datas, RecommendType type) {
        this.context = context;
        this.mStyleTypes = styleTypes;
        this.datas = datas;
        this.type = type;
        // Each item's isSelect ends up true exactly when its type equals the given one, and every
        // other item is cleared.
        if (datas != null) {
            for (RecommendSelectItem item : datas) {
                if (item.type == type) {
                    item.isSelect = true;
                } else {
                    item.isSelect = false;
                }
            }
        }
    }

    public void setSelection(RecommendType type) {
        this.type = type;
        if (datas != null) {
            for (RecommendSelectItem item : datas) {
                if (item.type == type) {
                    item.isSelect = true;
                } else {
                    item.isSelect = false;
                }
            }
        }
        // Marks items like the constructor does, then redraws so the highlight moves to the new
        // tab.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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

    public RecommendType getType() {
        return type;
    }

    public void setType(RecommendType type) {
        // Unlike setSelection, leaves the isSelect flags and the views untouched until something
        // else triggers a redraw.
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, otherwise inflates a new one with no parent.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tab_title, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_tab_title);
        View line = convertView.findViewById(R.id.view_tab_title);

        // The styling type comes from the position, so position 2 is styled by valueOf(2) whatever
        // the item at index 2 holds.
        RecommendType tempType = RecommendType.valueOf(position);
        // A type absent from the style map hides both the text and the underline.
        if (mStyleTypes.containsKey(tempType)) {
            tv.setVisibility(View.VISIBLE);

            if (tempType == type) {
                tv.setTextColor(context.getResources().getColor(R.color.C21));
                line.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                line.setVisibility(View.GONE);
            }
        } else {
            tv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        // The title is set on every bind, even for a hidden tab, so a recycled row never keeps
        // another tab's text.
        tv.setText(datas.get(position).title);
        return convertView;
    }
}
