/*
 * Binds the phone home screen and turns taps on its three sort filters into sort changes on the
 * ProjectViewModel. The constructor maps seventeen view slots, builds three click listeners
 * carrying ids 1 to 3, and calls invalidateAll, whose 0x2 flag makes the first executeBindings
 * attach those listeners. onItemClick reads the current view model only when a tap arrives and
 * picks the sort option from the listener's id, so the model can be set before or after the
 * listeners are attached.
 */
package com.app.campk12.hatchxr.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.listeners.IndexClickListener;

public class FragmentHomeBinding extends ExploreBinding implements IndexClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 0x1 records a new view model and bit 0x2 a full invalidation; the starting value of -1
     * keeps the binding pending until the first rebind.
     */
    private long mDirtyFlags = -1L;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    @Override
    public  boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than OR-ing, so a pending 0x1 is dropped; executeBindings acts only
            // on 0x2, so that bit has no effect there anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(com.app.campk12.hatchxr.explore.ProjectViewModel ViewModel) {
        // The field is written before the flag, so the next tap uses the new model. Only 0x1 is
        // set, which executeBindings does not act on, so the listeners are not attached again.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public FragmentHomeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 slots: the root at 0, the three filter views at 1 to 3, which mapBindings finds
        // through their binding tags rather than the id table, and the mapped ids at 4 to 16.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.view.View) bindings[6]
            , (com.app.campk12.hatchxr.utils.CustomSearchView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ProgressBar) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[7]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tags the filter views carried during mapping, now that they sit in their
        // fields.
        this.featuredFilter.setTag(null);
        this.popularityFilter.setTag(null);
        this.recentFilter.setTag(null);
        setRootTag(root);
        // The id given to each listener is the value onItemClick switches on: 3 for the featured
        // filter, 1 for popularity and 2 for recent.
        mCallback2 = new com.app.campk12.hatchxr.listeners.IndexClickListener(this, 3);
        mCallback1 = new com.app.campk12.hatchxr.listeners.IndexClickListener(this, 1);
        mCallback3 = new com.app.campk12.hatchxr.listeners.IndexClickListener(this, 2);
        invalidateAll();
    }
    
    
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.blue, 6);
        sViewsWithIds.put(R.id.white, 7);
        sViewsWithIds.put(R.id.etSearch, 8);
        sViewsWithIds.put(R.id.filters, 9);
        sViewsWithIds.put(R.id.recyclerview, 10);
        sViewsWithIds.put(R.id.loadingMore, 11);
        sViewsWithIds.put(R.id.no_more_result_msg, 12);
        sViewsWithIds.put(R.id.no_connectivity, 13);
        sViewsWithIds.put(R.id.retry, 14);
        sViewsWithIds.put(R.id.tvNoResults, 15);
        sViewsWithIds.put(R.id.progress_bar, 16);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, then works from the copy, so flags set
        // during this pass wait for the next rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    
        // Only a full invalidation attaches the listeners; they are final fields, so attaching
        // them again would change nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            this.featuredFilter.setOnClickListener(mCallback2);
            this.popularityFilter.setOnClickListener(mCallback1);
            this.recentFilter.setOnClickListener(mCallback3);
        }
    }

    /**
     * Example: tapping popularityFilter goes through mCallback1, built with id 1, so case 1 sets
     * the sort option to popularity. With no view model the tap does nothing, and an id outside 1
     * to 3 matches no case.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        // Read into a local once, so a concurrent setViewModel cannot swap the model between the
        // null check and the call.
        com.app.campk12.hatchxr.explore.ProjectViewModel viewModel = this.viewModel;
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // viewModel != null
        if (viewModelJavaLangObjectNull) {
            switch(sourceId) {
                case 2: {
                    viewModel.setSortOption("recent");
                    break;
                }
                case 3: {
                    viewModel.setSortOption("featured");
                    break;
                }
                case 1: {
                    viewModel.setSortOption("popularity");
                    break;
                }
            }
        }
    }
}
