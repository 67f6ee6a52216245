/*
 * Binds the test home layout and turns taps on its three sort filters into sort changes on the
 * inherited ProjectViewModel. The constructor maps nineteen slots, builds three click listeners
 * with ids 1 to 3, and calls invalidateAll, whose 0x2 bit makes the first executeBindings attach
 * them. No setter is declared here, so onItemClick uses whatever the inherited viewModel field
 * holds when a tap arrives.
 */
package com.app.campk12.hatchxr.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.listeners.IndexClickListener;

public class FragmentHomeTestBinding extends FragmentHomeTestBaseBinding implements IndexClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 sets every bit, so the binding reports pending until executeBindings first clears it.
     */
    private long mDirtyFlags = -1L;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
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
            // Sets 0x2, the only bit executeBindings acts on, and then schedules that pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }


    public FragmentHomeTestBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 19 slots: the root at 0, the three filter views at 1 to 3, which are found through their
        // binding tags, and the id-table entries at 4 to 18.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentHomeTestBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional arguments: each slot must line up with the base constructor's parameter list
        // and with the static id table, for example slot 9 is etSearch and is cast to EditText.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ProgressBar) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[17]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tags used during mapping from the three filter views.
        this.featuredFilter.setTag(null);
        this.popularityFilter.setTag(null);
        this.recentFilter.setTag(null);
        setRootTag(root);
        // The ids differ in order from the field names: mCallback1 carries 3, mCallback2 carries 1
        // and mCallback3 carries 2, and onItemClick switches on those ids.
        mCallback3 = new com.app.campk12.hatchxr.listeners.IndexClickListener(this, 2);
        mCallback1 = new com.app.campk12.hatchxr.listeners.IndexClickListener(this, 3);
        mCallback2 = new com.app.campk12.hatchxr.listeners.IndexClickListener(this, 1);
        invalidateAll();
    }
    
    
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.toolbar_layout, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.logo_iv, 7);
        sViewsWithIds.put(R.id.cvSearch, 8);
        sViewsWithIds.put(R.id.etSearch, 9);
        sViewsWithIds.put(R.id.ibClearSearch, 10);
        sViewsWithIds.put(R.id.filters, 11);
        sViewsWithIds.put(R.id.recyclerview, 12);
        sViewsWithIds.put(R.id.loadingMore, 13);
        sViewsWithIds.put(R.id.no_more_result_msg, 14);
        sViewsWithIds.put(R.id.no_connectivity, 15);
        sViewsWithIds.put(R.id.retry, 16);
        sViewsWithIds.put(R.id.tvNoResults, 17);
        sViewsWithIds.put(R.id.progress_bar, 18);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    @Override
    protected void executeBindings() {
        // Takes and resets the flags together under the lock; the rest of the method works on the
        // local copy.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    
        // Trace: featuredFilter receives mCallback1 (id 3, featured), popularityFilter receives
        // mCallback2 (id 1, popularity) and recentFilter receives mCallback3 (id 2, recent); this
        // only happens after a full invalidation.
        if ((dirtyFlags & 0x2L) != 0) {
            this.featuredFilter.setOnClickListener(mCallback1);
            this.popularityFilter.setOnClickListener(mCallback2);
            this.recentFilter.setOnClickListener(mCallback3);
        }
    }

    /**
     * Example: tapping featuredFilter goes through mCallback1, whose id 3 selects case 3 and sets
     * the featured sort option. Nothing happens while the inherited viewModel is null, and an
     * unknown id matches no case.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        boolean viewModelJavaLangObjectNull = false;
        // A local copy keeps the checked model and the model that is called the same one.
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
