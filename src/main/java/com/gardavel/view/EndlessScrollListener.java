/*
 * Drives paged loading for a scrolling list: each onScroll compares the adapter's item count with
 * the count seen last time, treats growth as the end of a pending load, and calls the subclass's
 * loadNextPage once the visible window nears the end. The loading flag allows only one outstanding
 * page request until the count grows again.
 */
package com.gardavel.view;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int startingPage = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // A smaller count means the list was cleared or replaced, so paging restarts from
        // startingPage; an empty list also re-arms loading so the next non-empty count is taken as
        // a finished load.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }


        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }


        // With threshold 5, 20 items and 8 visible, 20 - 8 = 12, so the request fires once
        // firstVisibleItem reaches 7.
        if (!loading
                && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // close enough to the end of the list: request the next page
            loadNextPage(currentPage + 1);
            loading = true;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void loadNextPage(int page);

}
