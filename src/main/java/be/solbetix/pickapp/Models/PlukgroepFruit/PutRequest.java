/*
 * Bundles a group id, a fruit code, a GPS position and a colli-fix choice into one request, and
 * turns the enum into the integer ColliFix field.
 */
package be.solbetix.pickapp.Models.PlukgroepFruit;

public class PutRequest
{
    private int PlukgroepID;
    private GpsPosition GpsPosition;
    private String Code;
    private int ColliFix;

    public PutRequest(int plukgroepID, String code, GpsPosition GpsPosition, PutRequestColliFix fix)
    {
        this.PlukgroepID = plukgroepID;
        this.Code = code;
        this.GpsPosition = GpsPosition;

        // NONE maps to 0, TAKE_COLLI_CODE_AMOUNT to 1 and TAKE_FRUIT_CODE_AMOUNT to 2; a null fix
        // throws NullPointerException here.
        switch (fix)
        {
            case NONE:
                this.ColliFix = 0;
                break;
            case TAKE_COLLI_CODE_AMOUNT:
                this.ColliFix = 1;
                break;
            case TAKE_FRUIT_CODE_AMOUNT:
                this.ColliFix = 2;
                break;
        }
    }
}
