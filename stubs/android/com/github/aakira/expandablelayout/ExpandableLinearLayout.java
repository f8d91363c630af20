// Working replacement for ExpandableLayout's ExpandableLinearLayout: a vertical LinearLayout that opens to its content's height and closes to nothing, animated.
package com.github.aakira.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Starts open at the height its layout params give; move() sets the height at once. */
public class ExpandableLinearLayout extends LinearLayout {
    private static final long DURATION_MS = 300;

    private ExpandableLayoutListenerAdapter listener;
    private ValueAnimator animator;
    private boolean expanded = true;

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    /** Sets the height to size without animation: 0 closes the layout, anything more leaves it open. */
    public void move(int size) {
        cancelAnimation();
        setLayoutHeight(size);
        expanded = size > 0;
    }

    /** Closes an open layout, opens a closed one. */
    public void toggle() {
        if (expanded) {
            if (listener != null) {
                listener.onPreClose();
            }
            animateHeightTo(0);
        } else {
            if (listener != null) {
                listener.onPreOpen();
            }
            animateHeightTo(contentHeight());
        }
        expanded = !expanded;
    }

    /** Measures the content again; an open layout that is not animating takes its new height. */
    public void initLayout() {
        if (expanded && (animator == null || !animator.isRunning())) {
            setLayoutHeight(contentHeight());
        }
    }

    private void animateHeightTo(int height) {
        cancelAnimation();
        animator = ValueAnimator.ofInt(getHeight(), height);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> setLayoutHeight((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private int contentHeight() {
        int widthSpec = getWidth() > 0
                ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    private void setLayoutHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        setLayoutParams(params);
    }
}
