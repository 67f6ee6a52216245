/*
 * Wraps the inflated view_rescanning tree as a RescanBinding with only the root mapped.
 * mapBindings returns a single slot holding the root, which the constructor keeps. One dirty bit
 * is the only state: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears
 * it.
 */
package com.app.campk12.hatchxr.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


public class ViewRescanningBindingImpl extends RescanBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No entries, since no view in this layout is exposed as a field.
        sViewsWithIds = new SparseIntArray();

    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public ViewRescanningBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 1 is the slot count, and the root is its only entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ViewRescanningBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Guarded by the same lock on this binding that the other two flag methods take.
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
