package com.app.campk12.hatchxr.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding for layout-sw600dp/fragment_qr, which has the same views and ids as the phone layout.
 */
public class FragmentQrBindingSw600dpImpl extends FragmentQrBindingImpl {

    public FragmentQrBindingSw600dpImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
