package com.quavetor.tiktokdownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.appizona.yehiahd.fastsave.FastSave;

public class QuaveTorHelper {
    /**
     * Asks the user to rate the app. Rating stores IS_RATE=true, so the dialog is no longer
     * offered, and opens the store listing; Later only closes the dialog.
     */
    public static void RateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("Do you like " + activity.getString(R.string.app_name) + "? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FastSave.getInstance().saveBoolean("IS_RATE", true);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
