/*
 * Turns a layout resource id plus its inflated root view into the matching generated data-binding
 * object. A static table first maps each supported layout id to a case number from 1 to 14. The
 * single-view getDataBinder switches on that number, then compares the root view's tag to choose
 * the concrete binding class, so one layout name can select separate classes for its default and
 * sw600dp variants. Layouts outside the table yield null, and collectDependencies gives the
 * data-binding runtime one further mapper from the base adapters library.
 */
package com.app.campk12.hatchxr;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.binding.ActivityMarkerlessArTestBinding;
import com.app.campk12.hatchxr.binding.ActivityProjectVrBinding;
import com.app.campk12.hatchxr.binding.ActivityScanBindingImpl;
import com.app.campk12.hatchxr.binding.ArActivityBindingImpl;
import com.app.campk12.hatchxr.binding.FragmentHomeBinding;
import com.app.campk12.hatchxr.binding.FragmentHomeTabletBinding;
import com.app.campk12.hatchxr.binding.FragmentHomeTestBinding;
import com.app.campk12.hatchxr.binding.FragmentQrBindingImpl;
import com.app.campk12.hatchxr.binding.FragmentQrBindingSw600dpImpl;
import com.app.campk12.hatchxr.binding.HatchLoadingBindingImpl;
import com.app.campk12.hatchxr.binding.ItemStepBindingImpl;
import com.app.campk12.hatchxr.binding.SurfaceWebBindingImpl;
import com.app.campk12.hatchxr.binding.ViewInstructionsBindingImpl;
import com.app.campk12.hatchxr.binding.ViewRescanningBindingImpl;
import com.app.campk12.hatchxr.binding.ViewSelectMarkerTypeBindingImpl;
import com.app.campk12.hatchxr.binding.ViewSelectMarkerWhiteBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {
    /**
     * Case numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and both
     * lookups below treat 0 as a layout this mapper does not handle. The initial capacity of 14
     * equals the number of entries put in the static block.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(14);
    static {
        layoutIds.put(R.layout.activity_ar_project, 1);
        layoutIds.put(R.layout.activity_markerless_ar, 2);
        layoutIds.put(R.layout.activity_markerless_ar_test, 3);
        layoutIds.put(R.layout.activity_project_vr, 4);
        layoutIds.put(R.layout.fragment_home, 5);
        layoutIds.put(R.layout.fragment_home_test, 6);
        layoutIds.put(R.layout.fragment_qr, 7);
        layoutIds.put(R.layout.hatch_loading, 8);
        layoutIds.put(R.layout.view_instructions, 9);
        layoutIds.put(R.layout.view_rescanning, 10);
        layoutIds.put(R.layout.view_select_marker_type, 11);
        layoutIds.put(R.layout.view_select_marker_white, 12);
        layoutIds.put(R.layout.view_stepwise_instruction, 13);
        layoutIds.put(R.layout.yuv_image_activity, 14);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, an id that is not in the table gives 0, skips the whole block and falls
        // through to return null instead of throwing.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag tells which resource folder the view came from, such as layout/ versus
            // layout-sw600dp/, and a registered layout with no tag is an error rather than a miss.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // Tag names and binding class names need not match: activity_ar_project is
                    // bound by ArActivityBindingImpl. A known layout id with an unexpected tag
                    // string throws instead of returning null.
                    if("layout/activity_ar_project_0".equals(tag)) {
                        return new ArActivityBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ar_project is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/activity_markerless_ar_0".equals(tag)) {
                        // activity_markerless_ar is bound by ActivityScanBindingImpl.
                        return new ActivityScanBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_markerless_ar is invalid. Received: " + tag);
                }
                case  3: {
                    if("layout/activity_markerless_ar_test_0".equals(tag)) {
                        return new ActivityMarkerlessArTestBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_markerless_ar_test is invalid. Received: " + tag);
                }
                case  4: {
                    if("layout/activity_project_vr_0".equals(tag)) {
                        return new ActivityProjectVrBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_project_vr is invalid. Received: " + tag);
                }
                case  5: {
                    // Tablet (sw600dp) variant first, then the default layout
                    if("layout-sw600dp/fragment_home_0".equals(tag)) {
                        return new FragmentHomeTabletBinding(bindingComponent, view);
                    }
                    if("layout/fragment_home_0".equals(tag)) {
                        return new FragmentHomeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case  6: {
                    if("layout/fragment_home_test_0".equals(tag)) {
                        return new FragmentHomeTestBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_test is invalid. Received: " + tag);
                }
                case  7: {
                    // The order of these two checks does not matter because a tag string can equal
                    // at most one of the constants. For example, a view tagged
                    // layout-sw600dp/fragment_qr_0 gets 7 from the table, fails the first test and
                    // is built as FragmentQrBindingSw600dpImpl.
                    if("layout/fragment_qr_0".equals(tag)) {
                        return new FragmentQrBindingImpl(bindingComponent, view);
                    }
                    if("layout-sw600dp/fragment_qr_0".equals(tag)) {
                        return new FragmentQrBindingSw600dpImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_qr is invalid. Received: " + tag);
                }
                case  8: {
                    if("layout/hatch_loading_0".equals(tag)) {
                        return new HatchLoadingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hatch_loading is invalid. Received: " + tag);
                }
                case  9: {
                    if("layout/view_instructions_0".equals(tag)) {
                        return new ViewInstructionsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_instructions is invalid. Received: " + tag);
                }
                case  10: {
                    if("layout/view_rescanning_0".equals(tag)) {
                        return new ViewRescanningBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_rescanning is invalid. Received: " + tag);
                }
                case  11: {
                    if("layout/view_select_marker_type_0".equals(tag)) {
                        return new ViewSelectMarkerTypeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_select_marker_type is invalid. Received: " + tag);
                }
                case  12: {
                    if("layout/view_select_marker_white_0".equals(tag)) {
                        return new ViewSelectMarkerWhiteBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_select_marker_white is invalid. Received: " + tag);
                }
                case  13: {
                    if("layout/view_stepwise_instruction_0".equals(tag)) {
                        // view_stepwise_instruction is bound by ItemStepBindingImpl.
                        return new ItemStepBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_stepwise_instruction is invalid. Received: " + tag);
                }
                case  14: {
                    if("layout/yuv_image_activity_0".equals(tag)) {
                        // yuv_image_activity is bound by SurfaceWebBindingImpl.
                        return new SurfaceWebBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for yuv_image_activity is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is absent from the table; null tells the caller that
        // this mapper has no binding for that layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is never read
        // from an empty array.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first root view's tag is checked, and only for registered layouts; an
            // untagged first view throws.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns a list holding exactly one mapper, the DataBinderMapperImpl from
        // androidx.databinding.library.baseAdapters, so the runtime also consults it. The capacity
        // of 1 matches that single entry.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
