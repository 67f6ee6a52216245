package com.app.campk12.hatchxr.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for view_instructions, the AR screen's instructions panel.
 */
public abstract class StepsBinding extends ViewDataBinding {
  protected StepsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
