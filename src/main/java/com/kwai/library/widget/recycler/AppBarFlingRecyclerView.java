/*
 * A RecyclerView that an app bar fling can drive through AppBarFlingTarget: scrollByFling moves
 * the content directly, stopFlingScroll ends the non-touch nested scroll, and both smooth-scroll
 * overrides first open a vertical non-touch nested scroll, so the scroll they start is of that
 * type and can be stopped the same way.
 */
package com.kwai.library.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import clean.AppBarFlingTarget;

public class AppBarFlingRecyclerView extends RecyclerView implements AppBarFlingTarget {
    public AppBarFlingRecyclerView(Context context) {
        super(context);
    }

    public AppBarFlingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBarFlingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void stopFlingScroll() {
        // Only the TYPE_NON_TOUCH nested scroll is stopped; a touch-type one is left running.
        stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
    }

    @Override
    public void scrollByFling(int dx, int dy) {
        scrollBy(dx, dy);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        // 先以非触摸类型开启纵向嵌套滚动，再执行平滑滚动
        super.smoothScrollBy(dx, dy);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        // 先以非触摸类型开启纵向嵌套滚动，再执行平滑滚动
        super.smoothScrollToPosition(position);
    }

}
