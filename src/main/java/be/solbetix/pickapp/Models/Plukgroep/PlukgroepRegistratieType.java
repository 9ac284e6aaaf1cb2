/*
 * Read-only pair of a registration type id and name; with no constructor or setters, only the
 * default constructor creates instances.
 */
package be.solbetix.pickapp.Models.Plukgroep;

@Deprecated
public class PlukgroepRegistratieType
{
    private int PlukgroepRegistratieTypeID;
    private String PlukgroepRegistratieTypeName;

    public int getPlukgroepRegistratieTypeID()
    {
        return PlukgroepRegistratieTypeID;
    }

    public String getPlukgroepRegistratieTypeName()
    {
        return PlukgroepRegistratieTypeName;
    }
}
