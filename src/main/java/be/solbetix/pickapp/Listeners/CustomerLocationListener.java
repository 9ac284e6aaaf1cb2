/*
 * Receives fixes from one Android location provider, stores each in the shared
 * StaticVariables.LocationTracking history under that provider's name, and keeps the latest one
 * for a single pickup through getLastLocation. Callers start updates with startLocationListener
 * and end them with stopLocationListener. Updates are registered only when location use is allowed
 * and the provider is enabled.
 */
package be.solbetix.pickapp.Listeners;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;
import be.solbetix.pickapp.Static.StaticVariables;

public class CustomerLocationListener implements LocationListener {

    private LocationManager locationManager;
    private Location location = null;
    private String provider;
    private Context context;
    private static final int GPS_TIME_INTERVAL = 2000; // get gps location every 2 seconds
    /**
     * Zero means requestLocationUpdates applies no minimum distance, so only the time interval
     * limits how often fixes arrive.
     */
    private static final int GPS_DISTANCE = 0; // set the distance value in meter

    public CustomerLocationListener(LocationManager locationManager, String provider, Context context) {
        this.locationManager = locationManager;
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtils.debug("Location update received: " + provider);
        this.location = location;
        // The provider given at construction is the history key, not the callback's own provider,
        // and LocationTracking later picks its best position from this history.
        StaticVariables.LocationTracking.putItem(provider, location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extra) {
    }

    public void startLocationListener() {
        if(StaticVariables.LocationAllowed) {
                if(locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, GPS_TIME_INTERVAL, GPS_DISTANCE, this);
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(context, provider.toUpperCase() + ": Provider is not enabled!", Toast.LENGTH_LONG).show();
                    GeneralHelper.playFailSong(context);
                }
        }
    }

    public void stopLocationListener() {
        if(locationManager != null){
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Hands out the latest fix once: the field is cleared, so a second call returns null until
     * onLocationChanged delivers another fix.
     */
    public Location getLastLocation() {
        Location returnValue = location;
        location = null;
        return returnValue;
    }

}
