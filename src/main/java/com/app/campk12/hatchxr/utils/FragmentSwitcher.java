package com.app.campk12.hatchxr.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentSwitcher {

    /**
     * Shows fragment in the container in place of the one there.
     */
    public static void replaceFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .commit();
    }
}
