/*
 * Holds a group name and a registration type id, both set once in the constructor; with no
 * setters, neither value can change afterwards.
 */
package be.solbetix.pickapp.Models.Plukgroep;

@Deprecated
public class PostRequest
{
    private String PlukgroepName;
    private int PlukgroepRegistratieTypeID;

    public PostRequest(String plukgroepName, int plukgroepRegistratieTypeID)
    {
        this.PlukgroepName = plukgroepName;
        this.PlukgroepRegistratieTypeID = plukgroepRegistratieTypeID;
    }

    public String getPlukgroepName()
    {
        return PlukgroepName;
    }

    public int getPlukgroepRegistratieTypeID()
    {
        return PlukgroepRegistratieTypeID;
    }
}
