package com.valtaren.Service;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore() once each time the list is scrolled down to its last row.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean loaded;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        boolean atLastRow = layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1;
        if (!atLastRow) {
            loaded = false;
        } else if (dy > 0 && !loaded) {
            loaded = true;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
