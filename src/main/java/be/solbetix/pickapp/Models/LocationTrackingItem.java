/*
 * Pairs a location fix with the moment it was stored. The timestamp is taken at construction, not
 * from the fix, and LocationTracking uses it to judge recency.
 */
package be.solbetix.pickapp.Models;

import android.location.Location;

import java.util.Date;

class LocationTrackingItem {

    private Date timestamp;
    private Location location;

    public LocationTrackingItem(Location location) {
        this.timestamp = new Date();
        this.location = location;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public Location getLocation() {
        return location;
    }

    public long getTimestampMilliseconds() {
        return timestamp.getTime();
    }
}
