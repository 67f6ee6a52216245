/*
 * Declares typed handles for the scan screen's views as public final fields that a concrete
 * binding fills once in its constructor. Some views the constructor receives, such as the divider,
 * logo, message text and no-connectivity icon, are accepted but not kept, so they have no field
 * here.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityScanBinding extends ViewDataBinding {
  public final TextView arStateText;

  public final ImageButton backButton;

  public final GLSurfaceView glSurfaceView;

  public final ImageButton hardRescanButton;

  public final ImageButton zoomInButton;

  public final ImageButton zoomOutButton;

  public final TextView loadingText;

  /**
   * Binding of the included loader layout rather than a plain view.
   */
  public final LoaderBinding hatchLoading;

  public final LinearLayout noConnectivityLayout;

  public final ProgressBar progressBar;

  public final ConstraintLayout progressRoot;

  public final Button rescanButton;

  public final TextView retryText;

  public final LinearLayout stateView;

  public final ImageButton volumeButton;

  public final WebView webView;

  public final LinearLayout zoomView;

  /**
   * ActivityScanBindingImpl passes views positionally from its bindings array, so any added or
   * reordered parameter must be matched there.
   */
  protected ActivityScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView arStateText, ImageButton backButton, View divider, GLSurfaceView glSurfaceView,
      ImageButton hardRescanButton, ImageButton zoomInButton, ImageButton zoomOutButton,
      ImageView ivLogo, TextView loadingText, LoaderBinding hatchLoading, TextView msg,
      LinearLayout noConnectivity, ImageView noConnectivityIcon, ProgressBar progressBar,
      ConstraintLayout progressRoot, Button rescan, TextView retryText, LinearLayout stateView,
      ImageButton volumeBtn, WebView webView, LinearLayout zoomView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arStateText = arStateText;
    this.backButton = backButton;
    this.glSurfaceView = glSurfaceView;
    this.hardRescanButton = hardRescanButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.loadingText = loadingText;
    this.hatchLoading = hatchLoading;
    // Links the loader binding to this one as its containing binding, tying the included layout to
    // this parent.
    setContainedBinding(this.hatchLoading);
    // Fields are named for their role rather than after the parameters: noConnectivity becomes
    // noConnectivityLayout, rescan rescanButton, volumeBtn volumeButton.
    this.noConnectivityLayout = noConnectivity;
    this.progressBar = progressBar;
    this.progressRoot = progressRoot;
    this.rescanButton = rescan;
    this.retryText = retryText;
    this.stateView = stateView;
    this.volumeButton = volumeBtn;
    this.webView = webView;
    this.zoomView = zoomView;
  }
}
