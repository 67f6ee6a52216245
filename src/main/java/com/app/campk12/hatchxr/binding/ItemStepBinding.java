/*
 * Base binding for a single step item layout; of the four views its constructor receives, only the
 * root ConstraintLayout is kept, which ArActivityBinding reaches through stepBinding.root.
 */
package com.app.campk12.hatchxr.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ItemStepBinding extends ViewDataBinding {
  public final ConstraintLayout root;

  protected ItemStepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, ImageView stepIcon, LottieAnimationView surfaceDetection,
      TextView stepTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
  }
}
