/*
 * Base binding for a layout with a GL surface, web view, image and refresh button; the constructor
 * receives those views but keeps none, passing only the component, root and field count on.
 */
package com.app.campk12.hatchxr.binding;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class SurfaceWebBinding extends ViewDataBinding {
  protected SurfaceWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GLSurfaceView glSurfaceView, ImageView imageView, Button refresh, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
