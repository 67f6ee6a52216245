/*
 * Holds the views of view_select_marker_type as public final fields, and inflates that layout into
 * a binding through the data-binding runtime.
 */
package com.app.campk12.hatchxr.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;

/**
 * Binding for view_select_marker_type, the dark mode sheet shown from the QR tab: two mode cards,
 * each with its selected mark, a confirm button and a close button.
 */
public abstract class MarkerTypeBinding extends ViewDataBinding {
  public final View chooseMarkerLayout;
  public final ImageButton closeButton;
  public final View markerBasedLayout;
  public final ImageView markerBasedSelectedImage;
  public final View markerlessLayout;
  public final ImageView markerlessSelectedImage;

  /**
   * Arguments come in a different order from the fields, close button first, so subclasses must
   * pass their views in this parameter order.
   */
  protected MarkerTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton closeButton, View chooseMarkerLayout, View markerBasedLayout,
      ImageView markerBasedSelectedImage, View markerlessLayout, ImageView markerlessSelectedImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chooseMarkerLayout = chooseMarkerLayout;
    this.closeButton = closeButton;
    this.markerBasedLayout = markerBasedLayout;
    this.markerBasedSelectedImage = markerBasedSelectedImage;
    this.markerlessLayout = markerlessLayout;
    this.markerlessSelectedImage = markerlessSelectedImage;
  }

  public static MarkerTypeBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // itself; the cast assumes the mapper builds a MarkerTypeBinding for this layout.
    return (MarkerTypeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_select_marker_type, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
}
