package com.app.campk12.hatchxr.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for hatch_loading, the loader that shows the name of the project being loaded.
 */
public abstract class LoaderBinding extends ViewDataBinding {
  public final TextView projectName;

  protected LoaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView projectName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.projectName = projectName;
  }
}
