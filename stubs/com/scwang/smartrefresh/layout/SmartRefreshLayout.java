package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

/**
 * Stand-in for the pull-to-refresh library's layout (not served for the support library), built
 * on the support SwipeRefreshLayout: it wraps one scrolling child, a pull down from the top shows
 * the spinner and calls the listener, and finishRefresh hides the spinner again.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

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
            final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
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
}
