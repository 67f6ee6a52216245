/*
 * Maps a five-slot layout, a FrameLayout root plus four id'd views, and passes them to
 * SurfaceWebBinding, which keeps none, so the root is the one view held here. The dirty value
 * follows the same pattern as the other bindings: set by invalidateAll, cleared by
 * executeBindings, with nothing else bound.
 */
package com.app.campk12.hatchxr.binding;

import android.opengl.GLSurfaceView;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;

public class SurfaceWebBindingImpl extends SurfaceWebBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so there is no include table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gl_surface_view, 1);
        sViewsWithIds.put(R.id.web_view, 2);
        sViewsWithIds.put(R.id.image_view, 3);
        sViewsWithIds.put(R.id.refresh, 4);
    }

    private long mDirtyFlags = -1L;
    private final FrameLayout mboundView0;

    public SurfaceWebBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root; gl_surface_view, web_view, image_view and refresh fill slots 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private SurfaceWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (GLSurfaceView) bindings[1]
                , (ImageView) bindings[3]
                , (Button) bindings[4]
                , (WebView) bindings[2]
        );
        // The FrameLayout root is used to clear its tag before setRootTag attaches this binding.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Stays nonzero until executeBindings runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
