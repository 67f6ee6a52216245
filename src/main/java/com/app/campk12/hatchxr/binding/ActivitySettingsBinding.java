/*
 * Base type for the settings screen binding; its constructor takes each view of that layout but
 * passes only the binding component, root and local field count on to ViewDataBinding.
 */
package com.app.campk12.hatchxr.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivitySettingsBinding extends ViewDataBinding {
  /**
   * None of the view parameters is stored, so this binding exposes no view fields and code holding
   * it reaches the views through getRoot() instead.
   */
  protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView areasToShowHE, ImageButton backButton, View divider, GLSurfaceView glSurfaceView,
      ImageButton heTorchButton, RadioButton heTorchOffRb, ImageButton helpButton,
      ImageButton hidePlaneButton, TextView hidePlanesTv, ImageView horizontalPlaneImage,
      TextView versionNumber, RadioButton level1Radio, RadioButton level2Radio,
      TextView miniSkybox, LinearLayout mobileLayout, ImageView noConnectivityIcon,
      TextView prefNote, ProgressBar progressBar, ConstraintLayout progressRoot,
      SeekBar rsTorchButton, TextView statusText, TextView statusLabel, RadioGroup settingsTree,
      Button showOptions, TextView tvColor, TextView tvShowAreas, LinearLayout version,
      ImageButton volumeBtn, WebView webView, LinearLayout zoomView) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
