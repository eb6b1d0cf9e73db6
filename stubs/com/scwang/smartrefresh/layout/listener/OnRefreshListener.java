package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for the pull-to-refresh library's listener: called once a pull has been released far
 * enough to refresh.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
