/*
 * Shows a modal alert with one OK button. The constructor does all the work, so creating the
 * object is the whole call.
 */
package com.altatia.official.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ErrorCustom {
    public ErrorCustom(final Activity activity, final boolean finishActivity, boolean cancelable, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishActivity is captured by the listener; when it is true, pressing OK
                        // also ends the activity that showed the dialog.
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
