/*
 * Copies latitude, longitude and accuracy from an Android Location into nullable Doubles, and
 * leaves all three null when no location is given.
 */
package be.solbetix.pickapp.Models.PlukgroepFruit;

import android.location.Location;

public class GpsPosition
{
    private Double Latitude;
    private Double Longitude;
    private Double Accuracy;

    public GpsPosition(Location position)
    {
        if(position != null)
        {
            this.Longitude = position.getLongitude();
            this.Latitude = position.getLatitude();
            try {
                // getAccuracy returns a float, so parsing its text keeps the printed digits: 4.2f
                // becomes 4.2, not the 4.199999809265137 that direct widening would give. A parse
                // failure leaves accuracy null.
                this.Accuracy = Double.parseDouble(position.getAccuracy() + "");
            }
            catch (Exception ex)
            {
                this.Accuracy = null;
            }
        }
        else
        {
            this.Latitude = null;
            this.Longitude = null;
            this.Accuracy = null;
        }
    }

    public Double getLatitude()
    {
        return Latitude;
    }

    public Double getLongitude()
    {
        return Longitude;
    }

    public Double getAccuracy()
    {
        return Accuracy;
    }
}
