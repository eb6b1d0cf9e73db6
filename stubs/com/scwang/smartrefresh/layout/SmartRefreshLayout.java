package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

/**
 * Stand-in for the pull-to-refresh library's layout (not served for the support library), built
 * on the support SwipeRefreshLayout: it wraps one scrolling child, a pull down from the top far
 * enough shows the spinner and calls the listener, and finishRefresh hides the spinner again.
 * The listener is called as the pull is released (when the support layout turns refreshing),
 * not at the end of the spinner's settle animation, which runs only while the window draws.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The header's primary colour tints the spinner.
     */
    public RefreshLayout setRefreshHeader(BezierRadarHeader header) {
        setColorSchemeColors(header.getPrimaryColor());
        return this;
    }

    /**
     * The library's listener type is named in full: inside this class the simple name means the
     * support layout's own nested listener.
     */
    @Override
    public RefreshLayout setOnRefreshListener(
            com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, delayed);
        return this;
    }

    /**
     * A pull this layout tracks itself ends here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        notifyIfPulled(wasRefreshing);
        return handled;
    }

    /**
     * A pull passed on by a nested-scrolling child (RecyclerView) ends here.
     */
    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        notifyIfPulled(wasRefreshing);
    }

    private void notifyIfPulled(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing() && mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }
}
