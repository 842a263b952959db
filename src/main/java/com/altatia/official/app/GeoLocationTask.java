/*
 * Does its work in doInBackground on AsyncTask's executor, and the constructor starts it. It reads
 * the network provider's cached fix, reverse-geocodes it to at most one address and passes that
 * address's country code to SharedPrefManager.updateCountry. The task writes nothing when there is
 * no cached fix, when the geocoder returns null or an empty list, or when it throws an
 * IOException; the result type is Void, so callers get nothing back.
 */
package com.altatia.official.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.altatia.official.utils.SharedPrefManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

// Stores the country of the device's last known location; does nothing without the location permission.
public class GeoLocationTask extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public GeoLocationTask(Activity activity) {
        // Keeps the application context, not the activity, so the background work holds no
        // reference to a screen that may be destroyed first.
        context = activity.getApplicationContext();
        // Each AsyncTask instance runs once, so calling execute again on the same object would
        // throw.
        execute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only a cached fix is used and no new location request is made, so a device with no
        // recent network fix stores nothing.
        Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                // A null country code passed to putString removes any stored country instead of
                // storing a value.
                SharedPrefManager.getInstance(context).updateCountry(addresses.get(0).getCountryCode());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
