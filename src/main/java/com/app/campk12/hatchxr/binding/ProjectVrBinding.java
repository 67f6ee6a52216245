/*
 * Holds the typed views of the VR project screen, including the LoaderBinding of its included
 * loading layout, for ActivityProjectVrBinding to fill in. The constructor registers that included
 * binding with this one, so rebind requests from the loader are routed through the parent.
 */
package com.app.campk12.hatchxr.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ProjectVrBinding extends ViewDataBinding {

  public final ImageButton btBack;
  /**
   * The binding for the included loading layout; the subclass's dirty-flag methods forward to it.
   */
  public final LoaderBinding loader;
  public final LinearLayout noConnectivity;
  public final TextView retry;
  public final ConstraintLayout rootLayout;
  public final ImageButton vrMode;
  public final WebView webView;

  /**
   * Parameters are positional and must match the order in which ActivityProjectVrBinding passes
   * its slots.
   */
  protected ProjectVrBinding (Object bindingComponent, View root, int localFieldCount,
      ImageButton btBack, LoaderBinding loader, TextView msg, LinearLayout noConnectivity,
      ImageView noConnectivityIcon, ProgressBar progressBar, TextView retry,
      ConstraintLayout rootLayout, ImageButton vrMode, WebView webView) {
    super(bindingComponent, root, localFieldCount);
    this.btBack = btBack;
    this.loader = loader;
    // Must follow the loader assignment; it makes this binding the container of the included one.
    setContainedBinding(this.loader);
    this.noConnectivity = noConnectivity;
    this.retry = retry;
    this.rootLayout = rootLayout;
    this.vrMode = vrMode;
    this.webView = webView;
  }
}
