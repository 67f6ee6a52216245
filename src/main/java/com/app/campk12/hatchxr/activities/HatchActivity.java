/*
 * Hosts the app's main screen, where a bottom navigation bar swaps between an explore fragment and
 * a QR scanner fragment in one container. onCreate builds both fragments once. setupBottomNav then
 * attaches the selection listener, selects the home item and shrinks each menu icon to 22 dp. The
 * listener records the shown fragment in currentFragment, and onRequestPermissionsResult later
 * forwards permission results to that fragment.
 */
package com.app.campk12.hatchxr.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.campk12.hatchxr.R;
import com.app.campk12.hatchxr.dialogs.QrScannerFragment;
import com.app.campk12.hatchxr.explore.ExploreFragment;
import com.app.campk12.hatchxr.utils.FragmentSwitcher;
import com.app.campk12.hatchxr.utils.WindowUtils;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HatchActivity extends AppCompatActivity {

    private BottomNavigationView bottomNav;
    private ExploreFragment homeFragment;
    private QrScannerFragment qrCodeFragment;
    FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Fragment currently shown in home_container; it stays null until the navigation listener has
     * handled an item.
     */
    Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_hatch);
        WindowUtils.setEdgeToEdge(getWindow());
        getWindow().setNavigationBarColor(getResources().getColor(R.color.white, null));

        // Both fragments are made once and reused on every switch, so switching back shows the
        // same instances rather than new ones.
        qrCodeFragment = new QrScannerFragment();
        homeFragment = new ExploreFragment();

        bottomNav = findViewById(R.id.navigation);
        setupBottomNav();
    }

    private void setupBottomNav() {
        // The listener is attached before the home item is selected, so that selection is handled
        // by navigationListener.
        bottomNav.setOnNavigationItemSelectedListener(navigationListener);
        bottomNav.setSelectedItemId(R.id.home);

        // The first child of the navigation view is cast to its menu view, and each child of that
        // menu view is one menu item.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i).findViewById(R.id.icon);

            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // 22 dp is converted to pixels for the current density and truncated by the cast; at
            // density 2.0 this gives 44 px for both height and width.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = item -> {
        switch (item.getItemId()) {
            case R.id.home:
                // The type check skips the replace when an explore fragment is already shown, so
                // selecting home again changes nothing.
                if (!(currentFragment instanceof ExploreFragment)) {
                    currentFragment = homeFragment;
                    FragmentSwitcher.replaceFragment(fragmentManager, R.id.home_container, currentFragment, null);
                }
                return true;
            case R.id.qrcode:
                if (!(currentFragment instanceof QrScannerFragment)) {
                    currentFragment = qrCodeFragment;
                    FragmentSwitcher.replaceFragment(fragmentManager, R.id.home_container, currentFragment, null);
                }
                return true;
        }
        // Any other item id returns false, which leaves the selection unchanged.
        return false;
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handed to whichever fragment is shown, so that fragment handles
        // them.
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
