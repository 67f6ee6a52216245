/*
 * Maps the inflated view_select_marker_white tree onto MarkerWhiteBinding using the same six ids
 * and slots as the dark sheet. mapBindings returns seven slots, with the root in slot 0, and the
 * private constructor casts slots 1 to 6 into the superclass fields. With no variables, one dirty
 * bit tracks whether a rebind is pending.
 */
package com.app.campk12.hatchxr.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;

public class ViewSelectMarkerWhiteBindingImpl extends MarkerWhiteBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.marker_based_layout, 1);
        sViewsWithIds.put(R.id.marker_based_selected_image, 2);
        sViewsWithIds.put(R.id.markerless_layout, 3);
        sViewsWithIds.put(R.id.markerless_selected_image, 4);
        sViewsWithIds.put(R.id.choose_marker_layout, 5);
        // Slots are picked in the order 6, 5, 1, 2, 3, 4 to follow the superclass parameters; for
        // instance, choose_marker_layout in slot 5 is the second view argument,
        // chooseMarkerLayout.
        sViewsWithIds.put(R.id.close_button, 6);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public ViewSelectMarkerWhiteBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven is one root slot plus six id slots; adding an id here means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ViewSelectMarkerWhiteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageButton) bindings[6]
                , (View) bindings[5]
                , (View) bindings[1]
                , (ImageView) bindings[2]
                , (View) bindings[3]
                , (ImageView) bindings[4]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores the binding on the root so it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // There are no variables, so clearing the flag is all there is to bind.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
