/*
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface: just what this app calls.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void finishRefresh(int delayed);

    void finishLoadmore(int delayed);
}
