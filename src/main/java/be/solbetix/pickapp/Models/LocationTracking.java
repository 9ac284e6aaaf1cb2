/*
 * Keeps separate newest-first histories of network and GPS fixes, each capped at 31 entries, and
 * picks one position from them. putItem files a fix under its provider name. getBestPosition picks
 * the most accurate recent fix in each list, then the more accurate of the two, and wraps it as a
 * GpsPosition.
 */
package be.solbetix.pickapp.Models;

import android.location.Location;
import android.location.LocationManager;

import be.solbetix.pickapp.Models.PlukgroepFruit.GpsPosition;

import java.util.ArrayList;
import java.util.Date;

public class LocationTracking {

    private ArrayList<LocationTrackingItem> networkList;
    private ArrayList<LocationTrackingItem> gpsList;

    public LocationTracking() {
        this.networkList = new ArrayList<>();
        this.gpsList = new ArrayList<>();
    }

    public void clearLists() {
        networkList.clear();
        gpsList.clear();
    }

    public void putItem(String provider, Location location) {
        if(location == null)
            return;

        // Fixes from any provider other than network or GPS are dropped, but the trimming below
        // still runs.
        if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            // Inserted at index 0 so each list stays newest first, which getBestPosition relies on
            // when it stops at a stale entry.
            networkList.add(0, new LocationTrackingItem(location));
        } else if (provider.equals(LocationManager.GPS_PROVIDER)) {
            gpsList.add(0, new LocationTrackingItem(location));
        }

        // Removes from the end while the index exceeds 30, so at most 31 items (indices 0 to 30)
        // remain. For example, a 32nd insert drops index 31, the oldest.
        for(int i = networkList.size() - 1; i > 30; i--)
            networkList.remove(i);

        for(int i = gpsList.size() - 1; i > 30; i--)
            gpsList.remove(i);
    }

    public GpsPosition getBestPosition() {
        // Age is measured from when the item was stored, not from the fix's own time.
        long maxTimeBetween = 20000; // 20 seconds
        long now = new Date().getTime();

        LocationTrackingItem bestNetwork = null;
        // The newest entry is the starting candidate whatever its age. A stale fix can therefore
        // still win when it is alone or no recent entry is more accurate.
        if(networkList.size() > 0)
            bestNetwork = networkList.get(0);

        for(int i = 1; i < networkList.size(); i++) {
            LocationTrackingItem loc = networkList.get(i);
            // Only an entry with a smaller accuracy radius than the current best is checked for
            // age. If such an entry is stale, the scan ends, since later entries are older still;
            // less accurate entries are passed over. Example: accuracies 30, 10 (5 s old), 5 (25 s
            // old) give 10.
            if(getAccuracyForLocationTrackingItem(loc) < getAccuracyForLocationTrackingItem(bestNetwork)) {
                if(((now - loc.getTimestampMilliseconds()) <= maxTimeBetween))
                    bestNetwork = loc;
                else
                    i = networkList.size(); // Stop loop
            }
        }

        LocationTrackingItem bestGps = null;
        if(gpsList.size() > 0)
            bestGps = gpsList.get(0);

        for(int i = 1; i < gpsList.size(); i++) {
            LocationTrackingItem loc = gpsList.get(i);
            if(getAccuracyForLocationTrackingItem(loc) < getAccuracyForLocationTrackingItem(bestGps)) {
                if(((now - loc.getTimestampMilliseconds()) <= maxTimeBetween))
                    bestGps = loc;
                else
                    i = gpsList.size(); // Stop loop
            }
        }

        // With one list empty, the other list's winner is used. With both present, the smaller
        // accuracy wins and a tie goes to network; with both empty, null is returned.
        if(bestGps == null && bestNetwork != null)
            return new GpsPosition(bestNetwork.getLocation());

        else if(bestNetwork == null && bestGps != null)
            return new GpsPosition(bestGps.getLocation());

        else if(bestNetwork != null && bestGps != null) {
            if(getAccuracyForLocationTrackingItem(bestGps) < getAccuracyForLocationTrackingItem(bestNetwork))
                return new GpsPosition(bestGps.getLocation());
            else
                return new GpsPosition(bestNetwork.getLocation());
        }

        return null;
    }

    private float getAccuracyForLocationTrackingItem(LocationTrackingItem item) {
        // Chosen so a missing item or location loses every comparison against a real fix.
        float accuracy = 99999; // fake accuracy in case of null values

        if(item != null) {
            Location loc = item.getLocation();
            if(loc != null)
                accuracy = loc.getAccuracy();
        }

        return accuracy;
    }

    /**
     * One line per stored fix with its rounded accuracy in metres: network entries first, then
     * GPS, each newest first.
     */
    public String getDebugInfo() {
        StringBuilder stringBuilder = new StringBuilder();

        for(LocationTrackingItem item : networkList) {
            stringBuilder.append("NETWORK: ");
            stringBuilder.append(Math.round(getAccuracyForLocationTrackingItem(item)));
            stringBuilder.append("m\n");
        }
        
        for(LocationTrackingItem item : gpsList) {
            stringBuilder.append("GPS: ");
            stringBuilder.append(Math.round(getAccuracyForLocationTrackingItem(item)));
            stringBuilder.append("m\n");
        }
        
        return stringBuilder.toString();
    }

}
