/*
 * Base binding for the AR screen that keeps four of its constructor's views: the root layout and
 * three included-layout bindings for the step item, the instructions and the rescan overlay. Each
 * included binding is registered as contained right after it is assigned.
 */
package com.app.campk12.hatchxr.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ArActivityBinding extends ViewDataBinding {
  /**
   * Binding of an included step layout, whose own root view ItemStepBinding exposes.
   */
  public final ItemStepBinding stepBinding;

  public final ConstraintLayout rootLayout;

  public final StepsBinding instructionsBinding;

  public final RescanBinding rescanBinding;

  /**
   * ArActivityBindingImpl passes arguments positionally, so this parameter list and the casts
   * there must stay in the same order.
   */
  protected ArActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btBack, Button btOpenInVR, ImageButton btRotateLeft, ImageButton btRotateRight,
      ImageButton btScan, View clConverting, ItemStepBinding stepBinding,
      ConstraintLayout clScanInstruction, ConstraintLayout clTapInstruction,
      TextView envTrackTv, GLSurfaceView glSurfaceView, ImageButton ibInstructions,
      ImageButton ibZoomIn, ImageButton ibZoomOut, ImageView ivLogo,
      LottieAnimationView laSurfaceDetection, LottieAnimationView laTapDetection,
      View rlViewMoveCloser, ConstraintLayout rootLayout, TextView tvZoom,
      StepsBinding instructionsBinding, RescanBinding rescanBinding, WebView webView,
      ConstraintLayout zoomView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stepBinding = stepBinding;
    setContainedBinding(this.stepBinding);
    this.rootLayout = rootLayout;
    this.instructionsBinding = instructionsBinding;
    setContainedBinding(this.instructionsBinding);
    this.rescanBinding = rescanBinding;
    setContainedBinding(this.rescanBinding);
  }
}
