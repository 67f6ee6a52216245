/*
 * Binds the step item layout with no included layouts: a 4-slot array holds the root and three
 * id'd views, and the dirty value records only whether a rebind is still pending, since
 * executeBindings sets no view values.
 */
package com.app.campk12.hatchxr.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.app.campk12.hatchxr.R;

public class ItemStepBindingImpl extends ItemStepBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null because the step layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvStepTitle, 1);
        sViewsWithIds.put(R.id.laSurfaceDetection, 2);
        sViewsWithIds.put(R.id.ivStepIcon, 3);
    }

    private long mDirtyFlags = -1L;

    public ItemStepBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: slot 0 is the root, then tvStepTitle 1, laSurfaceDetection 2, ivStepIcon 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields; bindings[3] is ivStepIcon and bindings[2] laSurfaceDetection,
        // matching the base order stepIcon, surfaceDetection, stepTitle.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[3]
                , (LottieAnimationView) bindings[2]
                , (TextView) bindings[1]
        );
        this.root.setTag(null);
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
        // Only the flag is reset, since no view values are set here.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
