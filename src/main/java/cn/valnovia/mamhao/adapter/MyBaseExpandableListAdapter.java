/*
 * Adapts two parallel lists to an ExpandableListView, where the inner list at index i of the child
 * list holds the children of group i. Counts, items and ids are read straight from these lists.
 * Each row view comes from BaseViewHolder.getHolder, given the recycled view and either the group
 * or the child layout id. Subclasses then fill that holder in loadGroupViews and loadChildView.
 * setChileData swaps both lists and asks the widget to redraw.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

public abstract class MyBaseExpandableListAdapter<GroupT, ChildT> extends BaseExpandableListAdapter {
    private Context context;
    private int groupLayoutId;
    private int childLayoutId;

    private List<GroupT> group;//数据源1
    /**
     * Needs one inner list per entry of group, because getChildrenCount and getChild index it by
     * group position.
     */
    private List<List<ChildT>> child;//数据源2

    public MyBaseExpandableListAdapter(Context context, List<GroupT> group, List<List<ChildT>> child, int groupLayoutId, int childLayoutId) {
        this.context = context;
        this.group = group;
        this.child = child;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
    }


    @Override
    public int getGroupCount() { //获得父项的数量

        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) { //获得某个父项的子项数目

        return child.get(groupPosition).size();
    }

    @Override
    public GroupT getGroup(int groupPosition) { //获得某个父项的数据

        return group.get(groupPosition);
    }

    @Override
    public ChildT getChild(int groupPosition, int childPosition) { //获得某个父项的某个子项的数据

        return child.get(groupPosition).get(childPosition);
    }

    /**
     * Keeps the new lists as given and calls notifyDataSetChanged so the widget asks again for
     * counts and views; the two lists must still line up group by group.
     */
    public void setChileData(List<GroupT> group, List<List<ChildT>> child) {
        this.group = group;
        this.child = child;
        this.notifyDataSetChanged();
    }

    @Override
    public long getGroupId(int groupPosition) { //获得某个父项的id

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) { //获得某个父项的某个子项的id

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public View getGroupView(
        int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        BaseViewHolder viewHolder = getViewHolder(groupPosition, convertView, parent, groupLayoutId);
        loadGroupViews(groupPosition, isExpanded, viewHolder, getGroup(groupPosition));
        return viewHolder.getConvertView();
    }

    /**
     * The position argument is unused; only the recycled view and the layout id decide which
     * holder comes back.
     */
    private BaseViewHolder getViewHolder(int position, View convertView, ViewGroup parent, int mItemLayoutId) {

        return BaseViewHolder.getHolder(context, convertView, parent, mItemLayoutId);
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder = getViewHolder(groupPosition, convertView, parent, childLayoutId);
        // Any exception thrown while filling a child is caught and dropped, so the holder's view
        // is still returned in whatever state it reached.
        try {
            loadChildView(groupPosition, childPosition, isLastChild, viewHolder, child.get(groupPosition).get(childPosition));
        } catch (Exception e) {
        }
        return viewHolder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {


        // Every child, at any position, is reported as not selectable, so the widget treats child
        // rows as disabled items.
        return false;
    }

    protected abstract void loadChildView(int groupPosition, int childPosition,
                                          boolean isLastChild, BaseViewHolder viewHolder, ChildT Child);

    protected abstract void loadGroupViews(int groupPosition, boolean isExpanded, BaseViewHolder viewHolder,
                                           GroupT Group);

}
