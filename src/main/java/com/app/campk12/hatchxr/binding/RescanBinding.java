package com.app.campk12.hatchxr.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for view_rescanning, the hint shown while the AR screen scans again.
 */
public abstract class RescanBinding extends ViewDataBinding {
  protected RescanBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
