/*
 * Wraps AlertDialog and Toast so callers can show a dialog or a message in one call, getting
 * button clicks back through two callback interfaces or a Runnable.
 */
package com.app.campk12.hatchxr.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

public final class DialogUtils {

    /**
     * Receives showDialog's two button clicks: onWait for the positive button and onClose for the
     * negative one.
     */
    public interface DialogCallback {
        void onWait();

        void onClose();
    }

    /**
     * Receives showAlertDialog's clicks; a method runs only if its button was given text.
     */
    public interface DialogActionListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * A dialog whose positive button waits and whose negative button closes.
     */
    public static void showDialog(Activity activity, String title, String message, String waitText,
            String closeText, DialogCallback callback) {
        // Not cancelable, so back or an outside tap cannot close it and the user has to pick one
        // of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(waitText, (dialog, which) -> callback.onWait())
                .setNegativeButton(closeText, (dialog, which) -> callback.onClose())
                .show();
    }

    /**
     * A long toast, which stays on screen after the calling activity finishes.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The short-duration counterpart of showMessage.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null button text leaves that button out.
     */
    public static void showAlertDialog(Activity activity, String title, String message,
            String positiveText, String negativeText, DialogActionListener listener) {
        // Left cancelable by default, so back or an outside tap closes it without calling either
        // listener method.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message);
        if (positiveText != null)
            builder.setPositiveButton(positiveText, (dialog, which) -> listener.onPositiveClick());
        if (negativeText != null)
            builder.setNegativeButton(negativeText, (dialog, which) -> listener.onNegativeClick());
        builder.show();
    }

    /**
     * An error that can only be closed; closing runs onClose.
     */
    public static void showError(Activity activity, String message, Runnable onClose) {
        // With a single button and no cancelling, onClose runs when that button closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> onClose.run())
                .show();
    }
}
