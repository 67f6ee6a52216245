/*
 * Shows a bottom sheet with two cards, marker-based and markerless, and lets the user pick one as
 * the app's mode. Tapping a card swaps the selected and unselected backgrounds and checkmarks, and
 * records "vrbased" or "markerless" in selectedMode. The confirm button, the close button and
 * every dismissal save that choice through PreferenceHelper, and confirm also passes it to the
 * ModeListener. The listener must be set before the sheet closes, and the cards only respond after
 * onCreateView() has built the binding.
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
import com.app.campk12.hatchxr.binding.MarkerWhiteBinding;
import com.app.campk12.hatchxr.utils.PreferenceHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ModeSheetDialog extends BottomSheetDialogFragment {
    /**
     * Starts as "vrbased", which matches the card that onCreateView() highlights.
     */
    private String selectedMode = "vrbased";
    private Drawable selectedBackground;
    private Drawable unselectedBackground;
    /**
     * Called without a null check in onDismiss and on confirm, so setListener must run before the
     * sheet can close.
     */
    private ModeListener listener;
    private MarkerWhiteBinding binding;

    /**
     * Skipped while getActivity() is null. The two cards always show opposite states.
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

    /**
     * Mirror of showMarkerlessState() for the marker-based card, whose mode string is "vrbased".
     */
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
     * Called on confirm, on close and again in onDismiss, so the last picked card is saved however
     * the sheet closes.
     */
    private void saveMode() {
        PreferenceHelper.saveSelectedMode(getActivity(), selectedMode);
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called here, ahead of
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogHome);

        if (getActivity() == null) {
            return;
        }

        // If getActivity() is null, both drawables stay null.
        selectedBackground = ContextCompat.getDrawable(getActivity(), R.drawable.background_blue_stroke_selected_white);
        unselectedBackground = ContextCompat.getDrawable(getActivity(), R.drawable.background_stroke_black_curved);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        saveMode();
        // Reported on every dismissal, including one that follows a confirm.
        listener.onDismissed();
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = MarkerWhiteBinding.inflate(inflater);
        // Tapping a card only highlights it and records the mode; nothing is saved or reported
        // until the sheet closes.
        binding.markerBasedLayout.setOnClickListener(view -> {
            showVrState();
            selectedMode = "vrbased";
        });

        binding.markerlessLayout.setOnClickListener(view -> {
            showMarkerlessState();
            selectedMode = "markerless";
        });

        // On confirm, the mode is saved before dismiss() and before onModeSelected.
        binding.chooseMarkerLayout.setOnClickListener(view -> {
            saveMode();
            dismiss();
            listener.onModeSelected(selectedMode);
        });
        binding.closeButton.setOnClickListener(view -> {
            saveMode();
            dismiss();
        });

        // Resets the highlight to the marker-based card each time the view is built.
        showVrState();
        return binding.getRoot();
    }

    /**
     * onModeSelected only ever receives "vrbased" or "markerless".
     */
    public interface ModeListener {
        void onModeSelected(String modeName);

        void onDismissed();
    }
}
