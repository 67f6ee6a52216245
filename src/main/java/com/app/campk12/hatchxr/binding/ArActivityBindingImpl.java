/*
 * Concrete AR screen binding: the static tables give 24 slots, with 0 for the root, 1 and 2 for
 * two plain views, 3 to 5 for the included instructions, step and rescan layouts, and 6 to 23 for
 * the remaining ids. The constructor maps the inflated tree into those slots, passes them to
 * ArActivityBinding, tags the root and marks everything dirty. Every invalidate, pending check and
 * rebind is forwarded to all three nested bindings.
 */
package com.app.campk12.hatchxr.binding;

import android.opengl.GLSurfaceView;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.app.campk12.hatchxr.R;

public class ArActivityBindingImpl extends ArActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        // Include names, slots and layout ids line up by index: view_instructions goes to slot 3,
        // view_stepwise_instruction to 4, view_rescanning to 5.
        sIncludes.setIncludes(0
                , new String[]{"view_instructions", "view_stepwise_instruction", "view_rescanning"}
                , new int[]{3, 4, 5}
                , new int[]{R.layout.view_instructions, R.layout.view_stepwise_instruction, R.layout.view_rescanning});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rlViewMoveCloser, 1);
        sViewsWithIds.put(R.id.clConverting, 2);
        sViewsWithIds.put(R.id.glSurfaceView, 6);
        sViewsWithIds.put(R.id.webView, 7);
        sViewsWithIds.put(R.id.env_track_tv, 8);
        sViewsWithIds.put(R.id.ivLogo, 9);
        sViewsWithIds.put(R.id.clScanInstruction, 10);
        sViewsWithIds.put(R.id.laSurfaceDetection, 11);
        sViewsWithIds.put(R.id.clTapInstruction, 12);
        sViewsWithIds.put(R.id.laTapDetection, 13);
        sViewsWithIds.put(R.id.zoom_view, 14);
        sViewsWithIds.put(R.id.ibZoomIn, 15);
        sViewsWithIds.put(R.id.tvZoom, 16);
        sViewsWithIds.put(R.id.ibZoomOut, 17);
        sViewsWithIds.put(R.id.btScan, 18);
        sViewsWithIds.put(R.id.btRotateLeft, 19);
        sViewsWithIds.put(R.id.btRotateRight, 20);
        sViewsWithIds.put(R.id.ibInstructions, 21);
        sViewsWithIds.put(R.id.btBack, 22);
        sViewsWithIds.put(R.id.btOpenInVR, 23);
    }

    /**
     * Starts at -1 so the binding counts as dirty even before invalidateAll runs in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    public ArActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private ArActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3; the casts follow the base constructor order, so bindings[4], the
        // stepwise layout, becomes the ItemStepBinding stepBinding and bindings[0] becomes
        // rootLayout.
        super(bindingComponent, root, 3
                , (ImageButton) bindings[22]
                , (Button) bindings[23]
                , (ImageButton) bindings[19]
                , (ImageButton) bindings[20]
                , (ImageButton) bindings[18]
                , (View) bindings[2]
                , (ItemStepBinding) bindings[4]
                , (ConstraintLayout) bindings[10]
                , (ConstraintLayout) bindings[12]
                , (TextView) bindings[8]
                , (GLSurfaceView) bindings[6]
                , (ImageButton) bindings[21]
                , (ImageButton) bindings[15]
                , (ImageButton) bindings[17]
                , (ImageView) bindings[9]
                , (LottieAnimationView) bindings[11]
                , (LottieAnimationView) bindings[13]
                , (View) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[16]
                , (StepsBinding) bindings[3]
                , (RescanBinding) bindings[5]
                , (WebView) bindings[7]
                , (ConstraintLayout) bindings[14]
        );

        // rootLayout is assigned by the super constructor from bindings[0], which is why it can be
        // used here without a local assignment.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is a nonzero marker; hasPendingBindings tests only for nonzero.
            mDirtyFlags = 0x8L;
        }
        // Nested bindings are invalidated before requestRebind so the scheduled pass finds them
        // all dirty.
        instructionsBinding.invalidateAll();
        stepBinding.invalidateAll();
        rescanBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (instructionsBinding.hasPendingBindings()) {
            return true;
        }
        if (stepBinding.hasPendingBindings()) {
            return true;
        }
        if (rescanBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Each included layout rebinds in turn, after this binding's own flag is cleared.
        ViewDataBinding.executeBindingsOn(instructionsBinding);
        ViewDataBinding.executeBindingsOn(stepBinding);
        ViewDataBinding.executeBindingsOn(rescanBinding);
    }
}
