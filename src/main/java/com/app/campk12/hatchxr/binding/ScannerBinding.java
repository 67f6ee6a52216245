/*
 * Exposes the back button, scanner frame and status text of the QR scanner layout, and inflates
 * fragment_qr into this binding type. The one-argument inflate delegates to the two-argument form
 * with the default DataBindingComponent.
 */
package com.app.campk12.hatchxr.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.app.campk12.hatchxr.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public abstract class ScannerBinding extends ViewDataBinding {

  public final ImageButton backButton;
  public final FrameLayout scannerFrame;
  public final TextView statusText;

  /**
   * Views arrive positionally; only backButton, scannerFrame and statusText are kept as fields.
   */
  protected ScannerBinding(Object bindingComponent, View root, int localFieldCount,
      ZXingScannerView zxingScanner, ImageButton backButton,
      ImageView logo, FrameLayout scannerFrame, TextView statusText) {
    super(bindingComponent, root, localFieldCount);
    this.backButton = backButton;
    this.scannerFrame = scannerFrame;
    this.statusText = statusText;
  }

  public static ScannerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScannerBinding inflate(LayoutInflater inflater, Object component) {
    // Passes a null parent with attachToParent false, so the caller must add the returned root to
    // a container itself; the cast relies on the binding created for fragment_qr being a subclass
    // of this one.
    return (ScannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_qr, null, false, component);
  }
}
