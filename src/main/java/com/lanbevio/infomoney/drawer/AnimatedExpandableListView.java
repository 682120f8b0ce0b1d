/*
 * The list keeps its adapter cast to AnimatedExpandableListAdapter. expandGroupWithAnimation marks
 * a group in that adapter and then expands it. The adapter's final getChildView builds each row
 * through the subclass's getRealChildView and starts a staggered fade on the rows of the marked
 * group, clearing the mark at the last row. Collapsing clears the mark, so nothing fades.
 */
package com.lanbevio.infomoney.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose children fade in when their group is opened with
 * expandGroupWithAnimation. Its adapter must extend AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter type throws ClassCastException here, and the animated methods need
        // this call to have happened first.
        this.adapter = (AnimatedExpandableListAdapter) adapter;
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        // The mark is set before expanding so the child views built for this expansion see it.
        adapter.animatedGroup = groupPosition;
        // ExpandableListView.expandGroup returns false if the group was already expanded.
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        // Clears any fade still pending, so a quick collapse leaves nothing marked.
        adapter.animatedGroup = -1;
        return collapseGroup(groupPosition);
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * -1 means no group is animating.
         */
        private int animatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatedGroup) {
                Animation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_DURATION);
                // Each child starts a quarter duration after the one before: child 0 at 0 ms,
                // child 2 at 2*300/4 = 150 ms, child 4 at 300 ms.
                fadeIn.setStartOffset((long) childPosition * ANIMATION_DURATION / 4);
                view.startAnimation(fadeIn);
                if (isLastChild) {
                    // Cleared once the last child is bound, so later scrolling or relayout does
                    // not replay the fade.
                    animatedGroup = -1;
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
