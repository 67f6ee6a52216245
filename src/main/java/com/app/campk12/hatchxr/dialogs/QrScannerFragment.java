/*
 * Runs a camera scanner limited to QR codes, turns a scanned hatchxr link into developer and
 * project names, and opens that project. The ZXingScannerView is built once in onCreate() and
 * placed into each new view in onCreateView(). It is started in onResume() when camera permission
 * is held and stopped in onPause() and onStop(). The scanningActive flag gates the result handler:
 * it is cleared once a link is accepted and while the mode sheet is open, and set again by
 * resumeScanning(). Without AR support the project opens directly in ProjectVRActivity; otherwise
 * QrModeSheetDialog asks for the mode and IntentUtils builds the intent.
 */
package com.app.campk12.hatchxr.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.activities.InstructionsActivity;
import com.app.campk12.hatchxr.activities.ProjectVRActivity;
import com.app.campk12.hatchxr.binding.ScannerBinding;
import com.app.campk12.hatchxr.permissions.CameraPermissions;
import com.app.campk12.hatchxr.utils.ArCoreInstaller;
import com.app.campk12.hatchxr.utils.CustomCameraHandler;
import com.app.campk12.hatchxr.utils.DialogUtils;
import com.app.campk12.hatchxr.utils.IntentUtils;
import com.app.campk12.hatchxr.utils.PreferenceHelper;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrScannerFragment extends Fragment implements View.OnClickListener {
    /**
     * One instance is kept for the fragment's whole life and moved into each new view.
     */
    private ZXingScannerView scannerView;
    private ScannerBinding binding;
    /**
     * Holds only BarcodeFormat.QR_CODE, so other barcode types are not decoded.
     */
    private List<BarcodeFormat> formats;
    /**
     * Kept in a field so that resumeScanning() can reattach the same handler after onPause() has
     * detached it.
     */
    private ZXingScannerView.ResultHandler resultHandler;
    /**
     * Holds the last raw text from the scanner and is overwritten on every result, accepted or
     * not.
     */
    private String scannedText;
    /**
     * Set in onCreateView() and resumeScanning(); cleared when a link is accepted, when the mode
     * sheet opens and in onPause().
     */
    private boolean scanningActive = true;

    /**
     * Restores the scan cues and reattaches the handler. Called from onResume() when camera permission is
     * held, and when the mode sheet is dismissed without a confirm.
     */
    private void resumeScanning() {
        if (getActivity() != null) {
            scannerView.setMaskColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }
        // Undoes the laser, border and status-text changes that showModeSheet() makes.
        scannerView.setLaserEnabled(true);
        scannerView.setBorderAlpha(1f);
        binding.statusText.setVisibility(View.VISIBLE);
        // Both calls are needed, because onPause() passed null to each of them.
        scannerView.setResultHandler(resultHandler);
        scannerView.resumeCameraPreview(resultHandler);
        scanningActive = true;
    }

    /**
     * The bundle carries developerName, projectName and projectDisplayName into whichever activity
     * opens.
     */
    private void openProject(final Bundle bundle) {
        if (!PreferenceHelper.isArSupported(getActivity())) {
            Intent intent = new Intent(getActivity(), ProjectVRActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showModeSheet(bundle);
        }
    }

    /**
     * While the sheet is open, the scan cues are hidden and results are ignored. The listener
     * either starts the chosen mode's activity or, when the sheet is dismissed without a confirm,
     * restores scanning.
     */
    private void showModeSheet(final Bundle bundle) {
        if (getActivity() != null) {
            scannerView.setMaskColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }
        scannerView.setLaserEnabled(false);
        scannerView.setBorderAlpha(0f);
        binding.statusText.setVisibility(View.GONE);
        scanningActive = false;
        try {
            final QrModeSheetDialog modeSheet = new QrModeSheetDialog();
            modeSheet.setListener(new ModeSheetDialog.ModeListener() {
                @Override
                public void onModeSelected(String modeName) {
                    try {
                        // modeName is "vrbased" or "markerless", and the project bundle is added
                        // to the intent that IntentUtils returns.
                        final Intent intent = IntentUtils.getModeIntent(getActivity(), modeName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a confirm, onDismissed is not called, so scanning stays off until
                        // the next onResume().
                        DialogUtils.showMessage(getActivity(), "Project Loading failed.");
                    }
                }

                @Override
                public void onDismissed() {
                    resumeScanning();
                }
            });
            // Any exception here, including a null getActivity(), is only printed and scanning stays off.
            modeSheet.show(getActivity().getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is detached and scanning turned off before stopCamera(), so no result is handled
        // while paused.
        scannerView.resumeCameraPreview(null);
        scannerView.setResultHandler(null);
        scannerView.stopCamera();
        scanningActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without camera permission, neither the result handler nor the camera is started.
        if (CameraPermissions.hasCameraPermission(getActivity())) {
            resumeScanning();
            scannerView.startCamera();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);

        // Runs for each decoded QR code.
        resultHandler = result -> {
            scannedText = result.getText();
            // Reattaches the handler and resumes the preview before the text is checked, so
            // scanning goes on even when the text is rejected.
            scannerView.resumeCameraPreview(resultHandler);
            // The last two path segments hold the developer (prefixed with @) and the project.
            String[] splits = scannedText.split("/");
            // Ignores results that lack "hatchxr" or those two segments, or that arrive while
            // scanningActive is false.
            if (scannedText.contains("hatchxr") && splits.length >= 2 && scanningActive) {
                // Cleared before opening, so a repeat scan of the same code is ignored while the
                // project loads.
                scanningActive = false;
                // Example: "x/@dev/proj" gives projectName "proj" and developerName "dev". A
                // trailing "/" is dropped by split.
                String projectName = splits[splits.length - 1];
                String developerName = splits[splits.length - 2].replace("@", "");
                Bundle projectInfo = new Bundle();
                projectInfo.putString("developerName", developerName);
                projectInfo.putString("projectName", projectName);
                projectInfo.putString("projectDisplayName", projectName);
                // When ARCore must be installed, openProject runs from the installer's callback;
                // otherwise it runs at once and the handler is detached.
                if (PreferenceHelper.shouldInstallArCore(getActivity())) {
                    ArCoreInstaller.install(getActivity(), () -> {
                        openProject(projectInfo);
                    });
                } else {
                    openProject(projectInfo);
                    // Only this branch detaches the handler; in the install branch it stays
                    // attached, with scanningActive already false.
                    scannerView.setResultHandler(null);
                }
            }
        };

        // The anonymous subclass replaces the default viewfinder with CustomCameraHandler.
        scannerView = new ZXingScannerView(getActivity()) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomCameraHandler(context);
            }
        };
    }

    @Override
    public void onClick(final View view) {
        // Views other than ibInstructions are ignored.
        if (view.getId() == R.id.ibInstructions) {
            final Intent intent = new Intent(getActivity(), InstructionsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = ScannerBinding.inflate(inflater);
        // Reset with each new view, so a recreated view accepts scans again.
        scanningActive = true;
        // scannerView is built once in onCreate() and moved into each newly created container.
        if (scannerView.getParent() != null) ((ViewGroup) scannerView.getParent()).removeView(scannerView);
        binding.scannerFrame.addView(scannerView);
        if (getActivity() != null) {
            scannerView.setLaserColor(ContextCompat.getColor(getActivity(), R.color.white));
            scannerView.setBorderColor(ContextCompat.getColor(getActivity(), R.color.hatch_blue));
            scannerView.setMaskColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        }
        scannerView.setFormats(formats);
        scannerView.setIsBorderCornerRounded(true);
        scannerView.setBorderCornerRadius(100);
        scannerView.setSquareViewFinder(true);
        scannerView.setLaserEnabled(true);
        scannerView.setAutoFocus(true);
        scannerView.setAspectTolerance(0.5f);
        // The fragment itself handles the click, and onClick tells views apart by id.
        binding.backButton.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests camera permission when the view is created without it; scanning still waits for
        // onResume().
        if (!CameraPermissions.hasCameraPermission(getActivity())) {
            CameraPermissions.requestCameraPermission(getActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // The request code and result arrays are not read; the decision rests on a fresh
        // permission check.
        if (getActivity() == null) {
            return;
        }
        // A denial offers the app settings page and does not request again. A grant starts nothing
        // here; scanning starts in onResume().
        if (!CameraPermissions.hasCameraPermission(getActivity())) {
            DialogUtils.showAlertDialog(getActivity(), "Permission not granted",
                    "\nCamera permission is required to scan the QR code.\n", "Change Settings",
                    null, new DialogUtils.DialogActionListener() {
                        @Override
                        public void onPositiveClick() {
                            CameraPermissions.openAppSettings(getActivity());
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
        }
    }
}
