/*
 * Controls the scan screen's loading overlay: it shows or hides the overlay's root view and writes
 * the project name from the launch intent, with the name in bold.
 */
package com.app.campk12.hatchxr.markerlesslite;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.app.campk12.hatchxr.binding.LoaderBinding;

public class LoadingOverlay {

    private LoaderBinding binding;

    public LoadingOverlay(LoaderBinding loaderBinding) {
        this.binding = loaderBinding;
    }

    public void hideLoading() {
        binding.getRoot().setVisibility(View.GONE);
    }

    public void showLoading() {
        binding.getRoot().setVisibility(View.VISIBLE);
    }

    /**
     * A null intent, or a missing or empty projectDisplayName extra, leaves the current text
     * unchanged. For the name Solar, the text is Loading Project Solar, with the space and Solar
     * in bold.
     */
    public void showProjectName(Intent intent) {
        if (intent != null) {
            String name = intent.getStringExtra("projectDisplayName");
            if (!TextUtils.isEmpty(name)) {
                String fullName = "Loading Project " + name;
                SpannableString str = new SpannableString(fullName);
                // Bold runs from index 15, the space after "Project", to the end.
                str.setSpan(new StyleSpan(Typeface.BOLD), 15, fullName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.projectName.setText(str, TextView.BufferType.SPANNABLE);
            }
        }
    }
}
