/*
 * Bundles a location fix, battery percentage and sorting machine ID with a snapshot of the
 * activity-tracking values held in StaticVariables. Building the request consumes that snapshot:
 * each activity value is copied and then reset to null in StaticVariables. As a result, each value
 * is sent in at most one request, and a second request built before new values arrive carries
 * nulls.
 */
package be.solbetix.pickapp.Models.GpsLocatieUurregistratie;

import be.solbetix.pickapp.Static.StaticVariables;

public class GpsLocatieUurregistratiePutRequest {

    private String ClientID;
    private double Latitude;
    private double Longitude;
    private float Accuracy;
    /**
     * Boxed Integer, so a missing battery level or machine ID can be carried as null.
     */
    private Integer BatteryPercentage;
    private Integer SorteermachineID;

    /**
     * Copied from StaticVariables.ActivityTrackingListenerEnabled, which, unlike the counters
     * below, is not reset.
     */
    private boolean ActivityTrackingEnabled;
    private Integer ActivityTracking_IN_VECHICLE;
    private Integer ActivityTracking_ON_BICYCLE;
    private Integer ActivityTracking_ON_FOOT;
    private Integer ActivityTracking_RUNNING;
    private Integer ActivityTracking_STILL;
    private Integer ActivityTracking_TILTING;
    private Integer ActivityTracking_UNKOWN;
    private Integer ActivityTracking_WALKING;
    private Integer ActivityTracking_MOST_PROBABLE_ACTIVITY;

    public GpsLocatieUurregistratiePutRequest(String clientID, double latitude, double longitude, float accuracy, Integer batteryPercentage, Integer sorteermachineID) {
        ClientID = clientID;
        Latitude = latitude;
        Longitude = longitude;
        Accuracy = accuracy;
        BatteryPercentage = batteryPercentage;
        SorteermachineID = sorteermachineID;
        ActivityTrackingEnabled = StaticVariables.ActivityTrackingListenerEnabled;
        ActivityTracking_IN_VECHICLE = StaticVariables.ActivityTracking_IN_VECHICLE;
        ActivityTracking_ON_BICYCLE = StaticVariables.ActivityTracking_ON_BICYCLE;
        ActivityTracking_ON_FOOT = StaticVariables.ActivityTracking_ON_FOOT;
        ActivityTracking_RUNNING = StaticVariables.ActivityTracking_RUNNING;
        ActivityTracking_STILL = StaticVariables.ActivityTracking_STILL;
        ActivityTracking_TILTING = StaticVariables.ActivityTracking_TILTING;
        ActivityTracking_UNKOWN = StaticVariables.ActivityTracking_UNKOWN;
        ActivityTracking_WALKING = StaticVariables.ActivityTracking_WALKING;
        ActivityTracking_MOST_PROBABLE_ACTIVITY = StaticVariables.ActivityTracking_MOST_PROBABLE_ACTIVITY;

        // Must come after the copies above: resetting first would make this request carry only
        // nulls.
        StaticVariables.ActivityTracking_IN_VECHICLE = null;
        StaticVariables.ActivityTracking_ON_BICYCLE = null;
        StaticVariables.ActivityTracking_ON_FOOT = null;
        StaticVariables.ActivityTracking_RUNNING = null;
        StaticVariables.ActivityTracking_STILL = null;
        StaticVariables.ActivityTracking_TILTING = null;
        StaticVariables.ActivityTracking_UNKOWN = null;
        StaticVariables.ActivityTracking_WALKING = null;
        StaticVariables.ActivityTracking_MOST_PROBABLE_ACTIVITY = null;
    }
}
