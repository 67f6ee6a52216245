package com.app.campk12.hatchxr.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMore when a downward scroll brings the last item within getVisibleThreshold items of
 * the screen, unless a load is running or the last page is reached.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || isLoading() || isLastPage()) return;
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (lastVisible + getVisibleThreshold() >= layoutManager.getItemCount() - 1) {
            loadMore();
        }
    }

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    protected abstract void loadMore();

    public abstract int getVisibleThreshold();
}
