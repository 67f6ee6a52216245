package com.app.campk12.hatchxr.utils;

import android.content.Context;

import me.dm7.barcodescanner.core.ViewFinderView;

/**
 * The QR scanner's view finder: the square frame, laser and mask drawn over the camera preview.
 */
public class CustomCameraHandler extends ViewFinderView {

    public CustomCameraHandler(Context context) {
        super(context);
    }
}
