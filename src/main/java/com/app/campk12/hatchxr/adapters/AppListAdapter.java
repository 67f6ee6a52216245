/*
 * Feeds a RecyclerView with project cards: each row shows a display name, a "by <username>" line
 * and a screenshot loaded with Glide while a progress bar spins. One list of ProjectItem is
 * changed by replaceItems, appendItems and clear, and each sends the matching RecyclerView
 * notification so rows keep in step with the list. Clicks go from each AppViewHolder to the
 * OnItemClickListener as a position, which the caller can turn into a ProjectItem with getItem or
 * a Bundle with getItemBundle.
 */
package com.app.campk12.hatchxr.adapters;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.model.ProjectItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * Holds the caller's list object itself, not a copy made here, so clear and appendItems change
     * that same list as the caller sees it.
     */
    private List<ProjectItem> items;
    private OnItemClickListener listener;

    public AppListAdapter(List<ProjectItem> values, OnItemClickListener listener) {
        this.listener = listener;
        items = values;
    }

    public ProjectItem getItem(int position) {
        return items.get(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Runs on every rebind of a recycled row, so the progress bar is shown again each time and is
     * hidden only by the Glide listener when that row's load ends.
     */
    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).getDisplayName());
        holder.developerView.setText(String.format("by %s", items.get(position).getUsername()));
        holder.progressView.setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions();
        // The placeholder drawable fills the icon while the screenshot is still loading.
        requestOptions.placeholder(R.drawable.default_image);

        RequestManager requestManager = Glide.with(holder.iconView.getContext());
        requestManager.applyDefaultRequestOptions(requestOptions);

        RequestBuilder<Drawable> requestBuilder = requestManager
                .load(items.get(position).getScreenshot());

        // Hide the progress indicator once the icon has loaded or failed
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressView.setVisibility(View.GONE);
                // Returning false lets Glide finish the request its usual way, so the listener
                // only hides the spinner and does not take over the result.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressView.setVisibility(View.GONE);
                return false;
            }
        });


        requestBuilder.into(holder.iconView);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item_view, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public void appendItems(final List<ProjectItem> newItems) {
        if (newItems == null) {
            return;
        }
        items.addAll(newItems);
        if (items != null && items.size() > 0) {
            // After addAll the new rows sit at the end: with 10 old items and 5 new the size is
            // 15, so the notified range starts at 10 with count 5.
            notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
        }
    }

    /**
     * Packs the username, internal name and display name of one item under fixed keys; these key
     * strings are what any reader of the bundle must use.
     */
    public Bundle getItemBundle(int position) {
        final ProjectItem item = getItem(position);
        final Bundle bundle = new Bundle();
        bundle.putString("developerName", item.getUsername());
        bundle.putString("projectName", item.getName());
        bundle.putString("projectDisplayName", item.getDisplayName());
        return bundle;
    }

    public void replaceItems(List<ProjectItem> newItems) {
        if (newItems == null) {
            return;
        }
        if (items != null) {
            items.clear();
        }
        // Keeps the new list by reference and redraws every row, since the old and new lists can
        // differ in any way.
        items = newItems;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView developerView;
        ImageView iconView;
        ProgressBar progressView;

        public AppViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.app_name);
            developerView = itemView.findViewById(R.id.app_developer);
            iconView = itemView.findViewById(R.id.app_icon);
            progressView = itemView.findViewById(R.id.progressBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the row's current place in the
            // adapter rather than its place when it was bound.
            listener.onItemClick(getAdapterPosition());
        }
    }
}
