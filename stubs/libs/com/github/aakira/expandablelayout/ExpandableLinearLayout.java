package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * Stand-in for the expandable-layout library: a LinearLayout whose content opens by growing from
 * no height to the height of its children, and closes by shrinking back. Closed, it keeps no
 * height and is invisible.
 */
public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {

    /**
     * The duration is fixed here, and the class has no setDuration, unlike the library's layout,
     * whose duration can be set.
     */
    private static final int DURATION = 300;

    private boolean expanded = true;
    private Interpolator interpolator = new LinearInterpolator();
    private ExpandableLayoutListenerAdapter listener;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    /**
     * Only LinearLayout reads attrs here; the library's own layout attributes, such as its
     * duration, interpolator and starting expanded state, are ignored.
     */
    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The content is measured again at each toggle, so a row of a RecyclerView needs nothing
     * more: the call is accepted for the library's callers.
     */
    public void setInRecyclerView(boolean inRecyclerView) {
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    /** Opens or closes the content at once, without animation or listener calls. */
    public void setExpanded(boolean expanded) {
        stopAnimation();
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : INVISIBLE);
        setHeight(expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
    }

    @Override
    public void toggle() {
        stopAnimation();
        expanded = !expanded;
        if (expanded) {
            if (listener != null) {
                listener.onPreOpen();
            }
            setVisibility(VISIBLE);
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            animateHeight(getHeight(), getMeasuredHeight());
        } else {
            if (listener != null) {
                listener.onPreClose();
            }
            animateHeight(getHeight(), 0);
        }
    }

    private void animateHeight(int from, int to) {
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // Of the listener calls, only onPreOpen, onPreClose and onClosed are made here;
                // the library's layout also reports onOpened and the start and end of each
                // animation.
                if (expanded) {
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    setVisibility(INVISIBLE);
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
