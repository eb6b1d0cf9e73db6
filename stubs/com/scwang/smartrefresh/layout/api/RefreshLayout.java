package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for the pull-to-refresh library's layout interface (the library is not served for the
 * support library): the calls the app chains after setting a header.
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /**
     * Closes the refresh indicator after the given delay in milliseconds.
     */
    RefreshLayout finishRefresh(int delayed);
}
