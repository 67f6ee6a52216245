/*
 * Binds a fixed index to a click listener, so that one shared ItemClickCallback learns which
 * position was tapped; onClick passes the stored index along with the clicked view.
 */
package com.app.campk12.hatchxr.listeners;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    final ItemClickCallback callback;
    final int index;

    public IndexClickListener(ItemClickCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(index, view);
    }

    public interface ItemClickCallback {
        void onItemClick(int index, View view);
    }
}
