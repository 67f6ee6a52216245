/*
 * Binds the markerless AR test screen's views so the activity can reach them as typed fields. The
 * public constructor walks the inflated tree once with mapBindings, using the id-to-slot table
 * from the static block, then passes the resulting array to the superclass constructor in a fixed
 * order. No layout expressions are bound, so the dirty-flag methods only track whether a rebind is
 * pending, and executeBindings just clears that state.
 */
package com.app.campk12.hatchxr.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;

public class ActivityMarkerlessArTestBinding extends ActivitySettingsBinding {

    /**
     * Null because this layout pulls in no included layouts, so mapBindings works from the id
     * table alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view's resource id to its slot in the bindings array; slot 0 is kept for the root
     * view.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings run resets it to 0.
     */
    private long mDirtyFlags = -1L;
    /**
     * Nothing in this layout is bound to data, so a rebind only marks the binding clean, under the
     * same lock that guards every other read and write of mDirtyFlags.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
    /**
     * Reads the flags under the lock that executeBindings and invalidateAll take, so a value
     * written on another thread is seen here.
     */
    @Override
    public  boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns a single bit rather than OR-ing it in, then asks the framework to schedule
     * executeBindings; hasPendingBindings stays true until that run.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }


    /**
     * 31 is the size of the bindings array: the root at slot 0 plus the 30 ids mapped to slots 1
     * through 30 in the static block.
     */
    public ActivityMarkerlessArTestBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ActivityMarkerlessArTestBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional, so each cast's slot must agree with both the id table and the
        // superclass constructor's parameter order; for example, gl_surface_view is mapped to slot
        // 1, which is why bindings[1] is the argument cast to GLSurfaceView.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageButton) bindings[20]
            , (android.view.View) bindings[25]
            , (android.opengl.GLSurfaceView) bindings[1]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.RadioButton) bindings[17]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageButton) bindings[26]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[30]
            , (android.widget.RadioButton) bindings[15]
            , (android.widget.RadioButton) bindings[16]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ProgressBar) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (android.widget.SeekBar) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.RadioGroup) bindings[14]
            , (android.widget.Button) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageButton) bindings[21]
            , (android.webkit.WebView) bindings[2]
            , (android.widget.LinearLayout) bindings[23]
            );
        // Slot 0 holds the root view, so it is cast here rather than found through the id table.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the root carried during mapping; setRootTag then tags the root with this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so the rebind it schedules sees a fully built
        // binding.
        invalidateAll();
    }
    
    
    static {
        sIncludes = null;
        // Filled once when the class loads; the order of the put calls does not matter, only the
        // slot number given to each id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gl_surface_view, 1);
        sViewsWithIds.put(R.id.web_view, 2);
        sViewsWithIds.put(R.id.no_connectivity, 3);
        sViewsWithIds.put(R.id.no_connectivity_icon, 4);
        sViewsWithIds.put(R.id.msg, 5);
        sViewsWithIds.put(R.id.retry, 6);
        sViewsWithIds.put(R.id.state_view, 7);
        sViewsWithIds.put(R.id.ar_state_tv, 8);
        sViewsWithIds.put(R.id.rescan, 9);
        sViewsWithIds.put(R.id.image_res, 10);
        sViewsWithIds.put(R.id.queue_size, 11);
        sViewsWithIds.put(R.id.processing_time, 12);
        sViewsWithIds.put(R.id.rtt, 13);
        sViewsWithIds.put(R.id.radio_group, 14);
        sViewsWithIds.put(R.id.low, 15);
        sViewsWithIds.put(R.id.medium, 16);
        sViewsWithIds.put(R.id.high, 17);
        sViewsWithIds.put(R.id.quality_value, 18);
        sViewsWithIds.put(R.id.quality, 19);
        sViewsWithIds.put(R.id.bt_back, 20);
        sViewsWithIds.put(R.id.volume_btn, 21);
        sViewsWithIds.put(R.id.hard_rescan, 22);
        sViewsWithIds.put(R.id.zoom_view, 23);
        sViewsWithIds.put(R.id.ibZoomIn, 24);
        sViewsWithIds.put(R.id.divider, 25);
        sViewsWithIds.put(R.id.ibZoomOut, 26);
        sViewsWithIds.put(R.id.progress_root, 27);
        sViewsWithIds.put(R.id.ivLogo, 28);
        sViewsWithIds.put(R.id.progress_bar, 29);
        sViewsWithIds.put(R.id.loading, 30);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

}
