package com.garbetec.fasttrackcargos.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.garbetec.fasttrackcargos.R;

/**
 * The app's common dialogs.
 */
public class DialogUtils {

    private final Context mContext;

    private DialogUtils(Context context) {
        mContext = context;
    }

    /** context must be an Activity, as the dialogs show in its window. */
    public static DialogUtils with(Context context) {
        return new DialogUtils(context);
    }

    /** Shows and returns a modal progress dialog with message; the caller dismisses it. */
    public Dialog getProgress(String message) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** Tells that there is no network and offers the network settings. */
    public void switchOnInternetDialog(Activity activity) {
        showSettingsDialog(activity, activity.getString(R.string.err_msg_internet),
                Settings.ACTION_WIRELESS_SETTINGS);
    }

    /** Tells that GPS is off and offers the location settings. */
    public void showGPSDialog(Activity activity) {
        showSettingsDialog(activity, "GPS is switched off. Switch it on to find your location.",
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    private void showSettingsDialog(final Activity activity, String message, final String settingsAction) {
        new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(settingsAction));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
