/*
 * A ViewPager whose swiping can be turned off with setCanScroll, while setCurrentItem still
 * changes pages from code. When canScroll is false, it never takes touches from child views and
 * ignores move events, so dragging cannot turn the page; other events still reach ViewPager.
 */
package com.Bralanor.Care.Tests;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollableViewPager extends ViewPager {


    /**
     * Starts true, so the pager behaves like a plain ViewPager until setCanScroll(false) is
     * called.
     */
    boolean canScroll = true;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only drag moves are blocked when scrolling is disabled
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return canScroll && super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the parent's intercept logic is skipped entirely while
        // scrolling is off.
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
