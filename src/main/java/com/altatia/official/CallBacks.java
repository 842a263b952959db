/*
 * Checks the sign-in state and shows error dialogs, both through ErrorCustom. A missing mobile
 * number or user hash in the saved preferences counts as signed out.
 */
package com.altatia.official;

import android.app.Activity;
import android.text.TextUtils;

import com.altatia.official.app.ErrorCustom;
import com.altatia.official.utils.SharedPrefManager;

public class CallBacks {
    public static void loginAuth(Activity activity) {
        SharedPrefManager prefs = SharedPrefManager.getInstance(activity);
        // TextUtils.isEmpty treats null and "" alike, so a key that was never written, which
        // SharedPrefManager returns as null, also fails the check.
        if (TextUtils.isEmpty(prefs.getMobile()) || TextUtils.isEmpty(prefs.getUserHash())) {
            // Not cancelable and finishing on OK, so the user can only leave by closing this
            // activity.
            new ErrorCustom(activity, true, false, "You are not signed in. Please sign in first.");
        }
    }

    public static void showError(Activity activity, String message, boolean finishActivity, boolean cancelable) {
        new ErrorCustom(activity, finishActivity, cancelable, message);
    }
}
