/*
 * Wraps the app's private preferences file, which holds the sign-in credentials, saved progress
 * counts for the spin and watch tasks, and the country code. The singleton keeps only the
 * application context and looks the file up on every call. Values written elsewhere under the same
 * file name, as the tests do, are therefore seen at once.
 */
package com.altatia.official.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    public static final String SHARED_PREF_NAME = "altatia";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_USER_HASH = "user_hash";
    public static final String KEY_SPIN_POS = "spin_pos";
    public static final String KEY_WATCH_POS = "watch_pos";
    public static final String KEY_COUNTRY = "country";

    private static SharedPrefManager mInstance;
    private final Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        // The contexts are compared by identity, so a new application object gets a fresh instance
        // bound to it.
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new SharedPrefManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private SharedPreferences prefs() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getMobile() {
        // Returns null, not "", when nothing is stored; the sign-in check treats both as signed
        // out.
        return prefs().getString(KEY_MOBILE, null);
    }

    public String getUserHash() {
        return prefs().getString(KEY_USER_HASH, null);
    }

    public int getSpinPos() {
        // Returns 0 when nothing is stored, so the count starts at zero on a first run.
        return prefs().getInt(KEY_SPIN_POS, 0);
    }

    public void updateSpinPos(int pos) {
        // apply updates memory at once and writes to disk asynchronously, so a get right after it
        // sees the new value.
        prefs().edit().putInt(KEY_SPIN_POS, pos).apply();
    }

    public int getWatchPos() {
        return prefs().getInt(KEY_WATCH_POS, 0);
    }

    public void updateWatchPos(int pos) {
        prefs().edit().putInt(KEY_WATCH_POS, pos).apply();
    }

    public void updateCountry(String countryCode) {
        prefs().edit().putString(KEY_COUNTRY, countryCode).apply();
    }
}
