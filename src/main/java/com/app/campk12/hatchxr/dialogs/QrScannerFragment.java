package com.app.campk12.hatchxr.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import d.b.d.a_2;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans QR codes only. A matching code becomes a project bundle, which opens ProjectVRActivity or
 * the mode sheet.
 */
public class QrScannerFragment extends Fragment implements View.OnClickListener {
    private ZXingScannerView scannerView;
    private ScannerBinding binding;
    private List<a_2> formats;
    private ZXingScannerView.ResultHandler resultHandler;
    private String scannedText;
    /**
     * Only one matching result is acted on. After that the flag stays false until resumeScanning
     * sets it true again.
     */
    private boolean scanningActive = true;

    /**
     * Restores the scan cues and reattaches the handler. Called from U() when camera permission is
     * held, and when the mode sheet is dismissed without a confirm.
     */
    private void resumeScanning() {
        if (f() != null) {
            scannerView.setMaskColor(c.g.d.a_2.a(f(), R.color.transparent));
        }
        scannerView.setLaserEnabled(true);
        scannerView.setBorderAlpha(1f);
        binding.overlayView.setVisibility(View.VISIBLE);
        scannerView.setResultHandler(resultHandler);
        scannerView.a(resultHandler);
        scanningActive = true;
    }

    /**
     * When isArSupported is false, no mode sheet is shown and scanning stays off.
     */
    private void openProject(final Bundle bundle) {
        if (!PreferenceHelper.isArSupported(f())) {
            Intent intent = new Intent(f(), ProjectVRActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showModeSheet(bundle);
        }
    }

    /**
     * Hides the laser, border and overlay and turns scanning off while the sheet is open.
     */
    private void showModeSheet(final Bundle bundle) {
        if (f() != null) {
            scannerView.setMaskColor(c.g.d.a_2.a(f(), R.color.transparent));
        }
        scannerView.setLaserEnabled(false);
        scannerView.setBorderAlpha(0f);
        binding.overlayView.setVisibility(View.GONE);
        scanningActive = false;
        try {
            final QrModeSheetDialog modeSheet = new QrModeSheetDialog();
            modeSheet.setListener(new ModeSheetDialog.ModeListener() {
                @Override
                public void onModeSelected(String modeName) {
                    try {
                        final Intent intent = IntentUtils.getModeIntent(f(), modeName);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a confirm, onDismissed is not called, so scanning stays off until
                        // the next U().
                        DialogUtils.showMessage(f(), "Project Loading failed.");
                    }
                }

                @Override
                public void onDismissed() {
                    resumeScanning();
                }
            });
            // Any exception here, including a null f(), is only printed and scanning stays off.
            modeSheet.a(f().h(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void R() {
        super.R();
        // The handler is detached and scanning turned off before c(), so no result is handled
        // while paused.
        scannerView.a(null);
        scannerView.setResultHandler(null);
        scannerView.c();
        scanningActive = false;
    }

    @Override
    public void T() {
        super.T();
        scannerView.c();
    }

    @Override
    public void U() {
        super.U();
        if (CameraPermissions.hasCameraPermission(f())) {
            resumeScanning();
            scannerView.b();
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        formats = new ArrayList();
        formats.add(a_2.QR_CODE);

        resultHandler = result -> {
            scannedText = result.e();
            scannerView.a(resultHandler);
            // Ignores results that lack "hatchxr" or that arrive while scanningActive is false.
            if (scannedText.contains("hatchxr") && scanningActive) {
                scanningActive = false;
                // The last two path segments hold the developer (prefixed with @) and the project.
                String[] splits = scannedText.split("/");
                // Example: "x/@dev/proj" gives projectName "proj" and developerName "dev". A
                // trailing "/" is dropped by split. Text with no "/" throws
                // ArrayIndexOutOfBoundsException on the next line.
                String projectName = splits[splits.length - 1];
                String developerName = splits[splits.length - 2].replace("@", "");
                Bundle projectInfo = new Bundle();
                projectInfo.putString("developerName", developerName);
                projectInfo.putString("projectName", projectName);
                projectInfo.putString("projectDisplayName", projectName);
                // The ArCore path opens the project from a callback and leaves the result handler
                // attached.
                if (PreferenceHelper.shouldInstallArCore(f())) {
                    ArCoreInstaller.install(f(), () -> {
                        openProject(projectInfo);
                    });
                } else {
                    openProject(projectInfo);
                    scannerView.setResultHandler(null);
                }
            }
        };

        // Subclassed only so the camera handler comes from CustomCameraHandler.
        scannerView = new ZXingScannerView(f()) {
            @Override
            protected f.a.a.a.g_2 a(Context context) {
                return new CustomCameraHandler(context);
            }
        };
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.ibInstructions) {
            final Intent intent = new Intent(f(), InstructionsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = ScannerBinding.inflate(inflater);
        scanningActive = true;
        // scannerView is built once in c() and added to each newly created container.
        binding.scannerContainer.addView(scannerView);
        if (f() != null) {
            scannerView.setLaserColor(c.g.d.a_2.a(f(), R.color.white));
            scannerView.setBorderColor(c.g.d.a_2.a(f(), R.color.hatch_blue));
            scannerView.setMaskColor(c.g.d.a_2.a(f(), R.color.transparent));
        }
        // formats holds only QR_CODE.
        scannerView.setFormats(formats);
        scannerView.setIsBorderCornerRounded(true);
        scannerView.setBorderCornerRadius(100);
        scannerView.setSquareViewFinder(true);
        scannerView.setLaserEnabled(true);
        scannerView.setAutoFocus(true);
        scannerView.setAspectTolerance(0.5f);
        binding.instructionsButton.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The outcome is handled in onRequestPermissionsResult.
        if (!CameraPermissions.hasCameraPermission(f())) {
            CameraPermissions.requestCameraPermission(f());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (f() == null) {
            return;
        }
        // A denial offers the app settings page and does not request again. A grant starts nothing
        // here; scanning starts in U().
        if (!CameraPermissions.hasCameraPermission(f())) {
            DialogUtils.showAlertDialog(f(), "Permission not granted",
                    "\nCamera permission is required to scan the QR code.\n", "Change Settings",
                    null, new DialogUtils.DialogActionListener() {
                        @Override
                        public void onPositiveClick() {
                            CameraPermissions.openAppSettings(f());
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
        }
    }
}
