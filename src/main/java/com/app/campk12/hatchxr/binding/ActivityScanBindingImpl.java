/*
 * Concrete binding for the scan screen: static tables map the included loader layout and each view
 * id to a slot, mapBindings fills a 22-slot array from the inflated tree, and the constructor
 * hands those slots to ActivityScanBinding in parameter order. A single dirty value tracks pending
 * work: invalidateAll sets it and asks for a rebind, executeBindings clears it, and each step is
 * passed on to the nested loader binding.
 */
package com.app.campk12.hatchxr.binding;

import android.opengl.GLSurfaceView;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;

public class ActivityScanBindingImpl extends ActivityScanBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // 22 is the size of the bindings array: slot 0 is the root, slot 1 the included
        // hatch_loading layout, and slots 2 to 21 the views listed below.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0
                , new String[]{"hatch_loading"}
                , new int[]{1}
                , new int[]{R.layout.hatch_loading});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gl_surface_view, 2);
        sViewsWithIds.put(R.id.web_view, 3);
        sViewsWithIds.put(R.id.no_connectivity, 4);
        sViewsWithIds.put(R.id.no_connectivity_icon, 5);
        sViewsWithIds.put(R.id.msg, 6);
        sViewsWithIds.put(R.id.retry, 7);
        sViewsWithIds.put(R.id.state_view, 8);
        sViewsWithIds.put(R.id.ar_state_tv, 9);
        sViewsWithIds.put(R.id.rescan, 10);
        sViewsWithIds.put(R.id.bt_back, 11);
        sViewsWithIds.put(R.id.volume_btn, 12);
        sViewsWithIds.put(R.id.hard_rescan, 13);
        sViewsWithIds.put(R.id.zoom_view, 14);
        sViewsWithIds.put(R.id.ibZoomIn, 15);
        sViewsWithIds.put(R.id.divider, 16);
        sViewsWithIds.put(R.id.ibZoomOut, 17);
        sViewsWithIds.put(R.id.progress_root, 18);
        sViewsWithIds.put(R.id.ivLogo, 19);
        sViewsWithIds.put(R.id.progress_bar, 20);
        sViewsWithIds.put(R.id.loading, 21);
    }

    private long mDirtyFlags = -1L;

    private final ConstraintLayout rootLayout;

    public ActivityScanBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    private ActivityScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count for the base class; each cast then picks a slot from the
        // table, e.g. R.id.ar_state_tv is slot 9, so bindings[9] becomes arStateText, and the
        // order must follow the ActivityScanBinding constructor exactly.
        super(bindingComponent, root, 1
                , (TextView) bindings[9]
                , (ImageButton) bindings[11]
                , (View) bindings[16]
                , (GLSurfaceView) bindings[2]
                , (ImageButton) bindings[13]
                , (ImageButton) bindings[15]
                , (ImageButton) bindings[17]
                , (ImageView) bindings[19]
                , (TextView) bindings[21]
                , (LoaderBinding) bindings[1]
                , (TextView) bindings[6]
                , (LinearLayout) bindings[4]
                , (ImageView) bindings[5]
                , (ProgressBar) bindings[20]
                , (ConstraintLayout) bindings[18]
                , (Button) bindings[10]
                , (TextView) bindings[7]
                , (LinearLayout) bindings[8]
                , (ImageButton) bindings[12]
                , (WebView) bindings[3]
                , (LinearLayout) bindings[14]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root layout's tag is cleared, then setRootTag attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, once every field is set, because invalidateAll reaches into hatchLoading.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value means pending work; executeBindings sets it back to 0.
            mDirtyFlags = 0x2L;
        }
        hatchLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested loader counts as pending for this binding too.
        if (hatchLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared under the lock before the nested loader runs its own bindings.
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(hatchLoading);
    }
}
