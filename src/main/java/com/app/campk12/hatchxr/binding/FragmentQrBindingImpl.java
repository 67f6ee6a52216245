/*
 * Maps the inflated fragment_qr view tree onto the fields of ScannerBinding and tracks with one
 * dirty bit whether a rebind is pending. The static id table tells mapBindings which array slot
 * each view with an id fills, with slot 0 for the root, and the private constructor casts those
 * slots into the superclass fields. With no variables to bind, invalidateAll, hasPendingBindings
 * and executeBindings only set, read and clear that bit. FragmentQrBindingSw600dpImpl reuses all
 * of this through its constructor.
 */
package com.app.campk12.hatchxr.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;

/**
 * Binding for fragment_qr. The id ibInstructions is the one the fragment's click handler checks.
 */
public class FragmentQrBindingImpl extends ScannerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot numbers here must match the indices cast in the private constructor: ibInstructions
     * goes to slot 4, which becomes the superclass's ImageButton.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivLogo, 1);
        sViewsWithIds.put(R.id.scanner_frame, 2);
        sViewsWithIds.put(R.id.status_text, 3);
        sViewsWithIds.put(R.id.ibInstructions, 4);
    }

    private long mDirtyFlags = -1L;
    private final ConstraintLayout mboundView0;

    public FragmentQrBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 is the array length: slot 0 for the root plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentQrBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                // The scanner view is created by QrScannerFragment, not inflated.
                , null
                , (ImageButton) bindings[4]
                , (ImageView) bindings[1]
                , (FrameLayout) bindings[2]
                , (TextView) bindings[3]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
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
