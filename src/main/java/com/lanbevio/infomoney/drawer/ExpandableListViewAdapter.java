/*
 * Feeds the navigation drawer's animated expandable list with groups and children built from two
 * string-array resources. A caller first fills a list through populateItems and then hands it to
 * setData. Every count and lookup method reads that list, so it must be set before the list view
 * asks for data. Group and child rows are inflated once and reused, with their TextView cached in
 * a holder stored as the view's tag, and the bold font loaded in the constructor is applied to
 * each. The first group is drawn with a fixed highlight and arrow, and the rest with a selector
 * background.
 */
package com.lanbevio.infomoney.drawer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevio.infomoney.R;
import com.lanbevio.infomoney.utils.debug.DebugLog;

import java.util.Arrays;
import java.util.List;

public class ExpandableListViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private static String TAG = "ExpandableListViewAdapter";

    private LayoutInflater inflater;
    private List<GroupItem> items;
    private Context context;
    private Typeface custom_font;

    public ExpandableListViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Loading the font once here avoids reading the asset again for each row.
        custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    /**
     * Appends to the passed list rather than replacing it, so calling it twice duplicates the
     * groups. Example: with 3 group titles and 4 child titles, group 0 gets all 4 children and
     * groups 1 and 2 get none.
     */
    public List<GroupItem> populateItems(List<GroupItem> items, Context context) {
        // Only the first group receives the child items.
        Boolean fillChild = true;
        List<String> group_item_list_data = Arrays.asList(context.getResources().getStringArray(R.array.group_items));
        List<String> child_item_list_data = Arrays.asList(context.getResources().getStringArray(R.array.child_items));
        for (int i = 0; i < group_item_list_data.size(); i++) {
            GroupItem groupItem = new GroupItem();
            groupItem.title = group_item_list_data.get(i);
            // The inner loop still runs for later groups but adds nothing once fillChild is false.
            for (int j = 0; j < child_item_list_data.size(); j++) {
                if (fillChild) {
                    ChildItem childItem = new ChildItem();
                    childItem.setTitle(child_item_list_data.get(j));
                    groupItem.items.add(childItem);
                }
            }
            items.add(groupItem);
            fillChild = false;
        }
        return items;
    }

    public void setData(List<GroupItem> items) {
        // The list is kept by reference, so later changes to it show up in the adapter.
        this.items = items;
    }

    @Override
    public ChildItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which hasStableIds reports as stable; they stay valid only
        // while the list order does not change.
        return childPosition;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return items.get(groupPosition).items.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder = null;
        GroupItem item = getGroup(groupPosition);

        if (convertView == null) {
            holder = new GroupHolder();
            try {
                // If this throws, the exception is only logged, and the null checks before setText
                // allow for a holder without a title.
                convertView = inflater.inflate(R.layout.list_group_item, parent,
                        false);
                holder.title = (TextView) convertView
                        .findViewById(R.id.submenu);
                convertView.setTag(holder);
                holder.title.setTypeface(custom_font);
            } catch (Exception inflaterException) {
                String exceptionMsg = inflaterException.getMessage() == null ?
                        "getGroupView Exception" :
                        inflaterException.getMessage();
                DebugLog.e(TAG, exceptionMsg);
            }
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        try {
            View itemContainerView= convertView.findViewById(R.id.item_container);
            ImageView indicatorIV=(ImageView)itemContainerView.findViewById(R.id.iconimage);
            // Recycled views can move between positions, so each branch sets both the background
            // and the icon rather than relying on the inflated defaults.
            if(groupPosition==0){
                itemContainerView.setBackgroundColor(convertView.getContext().getResources().getColor(R.color.infoMoneyLight));
                indicatorIV.setImageResource(R.drawable.ic_arrow_right);
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    itemContainerView.setBackground(convertView.getContext().getResources().getDrawable(R.drawable.background_selector));
                } else {
                    itemContainerView.setBackgroundDrawable(convertView.getContext().getResources().getDrawable(R.drawable.background_selector));
                }
                // Clears any arrow left by a view that was previously bound to group 0.
                indicatorIV.setImageResource(0);
            }

            if (holder != null && holder.title != null && item.title != null) {
                holder.title.setText(item.title);
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                DebugLog.e(TAG, e.getMessage());
        }
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        ChildItem item = getChild(groupPosition, childPosition);

        if (convertView == null) {
            holder = new ChildHolder();
            convertView = inflater.inflate(R.layout.list_child_item, parent,
                    false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.title.setTypeface(custom_font);
            convertView.setTag(holder);
        } else {
            // The tag set at inflation holds the cached TextView, so reuse skips the findViewById
            // lookup.
            holder = (ChildHolder) convertView.getTag();
        }
        holder.title.setText(item.getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    public static class GroupHolder {
        TextView title;
    }

    public static class ChildHolder {
        TextView title;
    }
}
