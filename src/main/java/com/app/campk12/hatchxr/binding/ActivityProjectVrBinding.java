/*
 * Binds the VR project screen and its included loading layout, and keeps the included
 * LoaderBinding in step with this one. mapBindings builds a ten-slot array in which slot 1 becomes
 * the included binding described in the static block. Each dirty-flag method here also forwards to
 * loader, so pending state, invalidation and rebinding cover both layouts.
 */
package com.app.campk12.hatchxr.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;

public class ActivityProjectVrBinding extends ProjectVrBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set at first, so a new binding reports pending until executeBindings runs.
     */
    private long mDirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
        // Runs the included loader's bindings in the same pass, so it is never left behind its
        // parent.
        ViewDataBinding.executeBindingsOn(loader);
    }
    @Override
    public  boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The screen counts as pending while the included layout is, even when this binding's own
        // flags are clear.
        if (loader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidates the loader before scheduling, so the coming rebind, which calls
        // executeBindingsOn(loader), refreshes the loader as well.
        loader.invalidateAll();
        requestRebind();
    }


    public ActivityProjectVrBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityProjectVrBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[8]
            , (com.app.campk12.hatchxr.binding.LoaderBinding) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageButton) bindings[9]
            , (android.webkit.WebView) bindings[2]
            );
        // rootLayout was already assigned from bindings[0] by the superclass constructor, which is
        // why that call must come first.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    
    static {
        // Sized to the same ten slots that the constructor passes to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The root at slot 0 contains one include, hatch_loading, which mapBindings places at slot
        // 1 and builds as a LoaderBinding.
        sIncludes.setIncludes(0, new String[] {"hatch_loading"}, new int[] {1}, new int[] {R.layout.hatch_loading});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.webView, 2);
        sViewsWithIds.put(R.id.no_connectivity, 3);
        sViewsWithIds.put(R.id.no_connectivity_icon, 4);
        sViewsWithIds.put(R.id.msg, 5);
        sViewsWithIds.put(R.id.retry, 6);
        sViewsWithIds.put(R.id.progress_bar, 7);
        sViewsWithIds.put(R.id.bt_back, 8);
        sViewsWithIds.put(R.id.vr_mode, 9);
    }

}
