/*
 * Tests the QR tab of HatchActivity: camera permission handling, the ZXing scanner view the
 * fragment puts into scanner_frame, and what a scanned code leads to. With AR unsupported, a
 * project link opens ProjectVRActivity at once. With AR supported, it shows a QrModeSheetDialog,
 * and choosing marker there opens the marker viewer. If the AR service still needs installing, the
 * first scan shows no sheet; after a pause and resume the install flag is cleared and the next
 * scan shows it. Two non-project texts are shown to start nothing. Scans are fed by reflection
 * into the scanner's result handler, and ARCore availability is reset after each test.
 */
package com.app.campk12.hatchxr.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.TestApp;
import com.app.campk12.hatchxr.activities.HatchActivity;
import com.app.campk12.hatchxr.activities.InstructionsActivity;
import com.app.campk12.hatchxr.activities.ProjectMarkerARActivity;
import com.app.campk12.hatchxr.activities.ProjectVRActivity;
import com.app.campk12.hatchxr.utils.ArCoreInstaller;
import com.app.campk12.hatchxr.utils.PreferenceHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.ar.core.ArCoreApk;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class QrScannerFragmentTest {
    /**
     * A project link: its path gives "ava" as developerName and "solar-system" as projectName.
     */
    private static final String PROJECT_CODE = "https://hatchxr.web.example/@ava/solar-system";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HatchActivity> controller;
    private HatchActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.useApiServer();
        TestApp.networkUp();
    }

    @After
    public void tearDown() {
        ArCoreApk.getInstance().setAvailability(ArCoreApk.Availability.SUPPORTED_INSTALLED);
    }

    /**
     * Builds a resumed HatchActivity, switches the bottom navigation to the QR tab, and gives the
     * tab's fragment 100 ms of looper time to run its first work.
     */
    private void openQrTab() {
        controller = Robolectric.buildActivity(HatchActivity.class).setup();
        activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.qrcode);
        TestApp.idle(100);
    }

    /**
     * The scanner is the first child of scanner_frame. The cast fails if anything else is there.
     */
    private ZXingScannerView scanner() {
        return (ZXingScannerView) ((FrameLayout) activity.findViewById(R.id.scanner_frame)).getChildAt(0);
    }

    /** Hands a decoded text to the result handler that the fragment gave the scanner. */
    private void scan(String text) throws Exception {
        // Reads ZXingScannerView's private mResultHandler and calls it as a decode would. If no
        // handler is set, the text is skipped without error, so the assertions after a scan decide
        // whether it had an effect.
        java.lang.reflect.Field field = ZXingScannerView.class.getDeclaredField("mResultHandler");
        field.setAccessible(true);
        ZXingScannerView.ResultHandler handler = (ZXingScannerView.ResultHandler) field.get(scanner());
        if (handler != null) handler.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        TestApp.idle(100);
    }

    private Object scannerField(String name) throws Exception {
        // The fields are declared on BarcodeScannerView, the base class. getDeclaredField looks
        // only at the class it is called on, so asking ZXingScannerView would not find them.
        java.lang.reflect.Field field = me.dm7.barcodescanner.core.BarcodeScannerView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(scanner());
    }

    /**
     * Each call consumes the intent it returns. Later calls see only activities started after it.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void withoutCameraPermissionItAsksAndADenialOffersTheSettings() {
        openQrTab();
        // Without the permission, opening the tab requests CAMERA. Robolectric records that
        // request as a started activity with ACTION_REQUEST_PERMISSIONS.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // A denial brings up an alert. Its positive button opens this app's details page in the
        // system settings, addressed as package:<name>.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission not granted", ((android.widget.TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }

    @Test
    public void aProjectCodeOpensTheVrViewerWhenArIsUnsupportedAndOtherTextIsIgnored() throws Exception {
        grantCamera();
        openQrTab();
        // With the permission granted up front, no request is made. The scanner reads QR codes
        // only and uses the app's own viewfinder.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(java.util.Collections.singletonList(BarcodeFormat.QR_CODE), scanner().getFormats());
        assertTrue(scannerField("mViewFinderView") instanceof com.app.campk12.hatchxr.utils.CustomCameraHandler);
        // The camera opens off the main thread, so the test waits up to 30 s for mCameraWrapper to
        // be set. Pausing must set it back to null.
        TestApp.waitFor("camera", () -> {
            try {
                return scannerField("mCameraWrapper") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        controller.pause();
        assertNull(scannerField("mCameraWrapper"));
        controller.resume();
        androidx.fragment.app.FragmentManager fragments = activity.getSupportFragmentManager();
        androidx.fragment.app.Fragment qr = fragments.findFragmentById(R.id.home_container);
        // Detaching and attaching the fragment must leave a working result handler; the project
        // scan below shows it does.
        fragments.beginTransaction().detach(qr).commitNow();
        fragments.beginTransaction().attach(qr).commitNow();
        // A link that is not a project, and the bare word "hatchxr", both start nothing.
        scan("https://example.org/not-a-project");
        assertNull(nextStarted());
        scan("hatchxr");
        assertNull(nextStarted());

        scan(PROJECT_CODE);
        Intent intent = nextStarted();
        assertEquals(ProjectVRActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ava", intent.getStringExtra("developerName"));
        assertEquals("solar-system", intent.getStringExtra("projectName"));
        // The intent carries no separate display name, so projectDisplayName repeats the project
        // name from the link.
        assertEquals("solar-system", intent.getStringExtra("projectDisplayName"));
    }

    @Test
    public void withArTheModeSheetOpensTheChosenViewerOrResumesScanning() throws Exception {
        // Running the installer check with availability at SUPPORTED_INSTALLED records AR as
        // supported before the tab opens.
        ArCoreInstaller.ensureInstalled(Robolectric.buildActivity(HatchActivity.class).get(), () -> { });
        assertTrue(PreferenceHelper.isArSupported(app));
        grantCamera();
        openQrTab();
        View status = activity.findViewById(R.id.status_text);

        // The first scan opens the sheet and hides the status text. A second scan while the sheet
        // is up must not add another sheet; the count stays 1.
        scan(PROJECT_CODE);
        QrModeSheetDialog sheet = findSheet();
        assertNotNull(sheet);
        assertEquals(View.GONE, status.getVisibility());
        scan(PROJECT_CODE);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof QrModeSheetDialog).count());

        // Closing the sheet starts nothing, saves a mode and shows the status text again.
        sheet.getDialog().findViewById(R.id.close_button).performClick();
        TestApp.idle(500);
        assertNull(nextStarted());
        assertTrue(PreferenceHelper.hasSavedMode(app));
        assertEquals(View.VISIBLE, status.getVisibility());

        scan(PROJECT_CODE);
        // Choosing the marker option opens ProjectMarkerARActivity and stores that markerless mode
        // is off.
        findSheet().getDialog().findViewById(R.id.choose_marker_layout).performClick();
        TestApp.idle(500);
        Intent intent = nextStarted();
        assertEquals(ProjectMarkerARActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ava", intent.getStringExtra("developerName"));
        assertFalse(PreferenceHelper.isMarkerlessMode(app));
    }

    @Test
    public void aMissingArServiceIsInstalledBeforeTheProjectOpens() throws Exception {
        // With ARCore supported but not installed, the installer check marks the install as
        // needed.
        ArCoreApk.getInstance().setAvailability(ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED);
        ArCoreInstaller.ensureInstalled(Robolectric.buildActivity(HatchActivity.class).get(), () -> { });
        assertTrue(PreferenceHelper.shouldInstallArCore(app));
        grantCamera();
        openQrTab();

        scan(PROJECT_CODE);
        assertNull(findSheet());
        controller.pause().resume();
        scan(PROJECT_CODE);
        assertFalse(PreferenceHelper.shouldInstallArCore(app));
        assertNotNull(findSheet());
    }

    @Test
    public void theInstructionsButtonOpensInstructionsWhoseCloseReturns() throws Exception {
        grantCamera();
        openQrTab();
        activity.findViewById(R.id.ibInstructions).performClick();
        // The instructions button starts InstructionsActivity, and its close button must finish
        // it.
        InstructionsActivity instructions = (InstructionsActivity) TestApp.startNext(activity);
        instructions.findViewById(R.id.ibClose).performClick();
        assertTrue(instructions.isFinishing());
    }

    /**
     * Returns the first QrModeSheetDialog among the activity's fragments, or null when there is
     * none.
     */
    private QrModeSheetDialog findSheet() {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QrModeSheetDialog) return (QrModeSheetDialog) fragment;
        }
        return null;
    }
}
