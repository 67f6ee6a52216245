/*
 * Offers the same two-card mode choice as the home sheet, styled for the QR scanner, and reports
 * through ModeSheetDialog.ModeListener. Card taps change selectedMode, and the confirm button, the
 * close button and onDismiss save it through PreferenceHelper. The confirmed flag is reset in each
 * onCreateView() and set on confirm. It lets onDismiss call onDismissed only when the sheet closes
 * without a confirm, so the host is told through onModeSelected or onDismissed, never both.
 */
package com.app.campk12.hatchxr.dialogs;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.binding.MarkerTypeBinding;
import com.app.campk12.hatchxr.utils.PreferenceHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class QrModeSheetDialog extends BottomSheetDialogFragment {
    /**
     * Matches the marker-based card that onCreateView() highlights first.
     */
    private String selectedMode = "vrbased";
    private Drawable selectedBackground;
    private Drawable unselectedBackground;
    private ModeSheetDialog.ModeListener listener;
    private MarkerTypeBinding binding;
    // Set once a mode is chosen, so dismissing does not report a cancel.
    private boolean confirmed;

    /**
     * Highlights the markerless card and clears the marker-based one; this does nothing while
     * getActivity() is null.
     */
    private void showMarkerlessState() {
        if (getActivity() == null) {
            return;
        }
        binding.markerlessSelectedImage.setVisibility(View.VISIBLE);
        binding.markerBasedSelectedImage.setVisibility(View.GONE);
        binding.markerlessLayout.setBackground(selectedBackground);
        binding.markerBasedLayout.setBackground(unselectedBackground);
    }

    private void showVrState() {
        if (getActivity() == null) {
            return;
        }
        binding.markerBasedSelectedImage.setVisibility(View.VISIBLE);
        binding.markerlessSelectedImage.setVisibility(View.GONE);
        binding.markerBasedLayout.setBackground(selectedBackground);
        binding.markerlessLayout.setBackground(unselectedBackground);
    }

    /**
     * Saved on confirm, on close and in onDismiss, so the last tapped card persists even when the
     * sheet is swiped or cancelled away.
     */
    private void saveMode() {
        PreferenceHelper.saveSelectedMode(getActivity(), selectedMode);
    }

    /**
     * Required before the sheet closes, because onDismiss and the confirm click call the listener
     * without a null check.
     */
    public void setListener(ModeSheetDialog.ModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the dialog is created, which setStyle needs in order to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogQR);
        if (getActivity() == null) {
            return;
        }
        // If getActivity() is null, both drawables stay null.
        selectedBackground = ContextCompat.getDrawable(getActivity(), R.drawable.background_blue_stroke_selected);
        unselectedBackground = ContextCompat.getDrawable(getActivity(), R.drawable.background_stroke_white_curved);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        saveMode();
        // Cancel is reported only for closes without a confirm, so the host can restart scanning.
        if (!confirmed) {
            listener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = MarkerTypeBinding.inflate(inflater);
        // Cleared for every new view, so a sheet that is shown again starts out unconfirmed.
        confirmed = false;
        binding.markerBasedLayout.setOnClickListener(view -> {
            showVrState();
            selectedMode = "vrbased";
        });

        binding.markerlessLayout.setOnClickListener(view -> {
            showMarkerlessState();
            selectedMode = "markerless";
        });

        binding.chooseMarkerLayout.setOnClickListener(view -> {
            saveMode();
            // Set before dismiss() and before the listener call, so any onDismiss that follows sees the
            // confirm.
            confirmed = true;
            dismiss();
            listener.onModeSelected(selectedMode);
        });

        // Closing leaves confirmed false, so the following onDismiss reports onDismissed.
        binding.closeButton.setOnClickListener(view -> {
            saveMode();
            dismiss();
        });

        // Resets the highlight to the marker-based card each time the view is built.
        showVrState();
        return binding.getRoot();
    }
}
