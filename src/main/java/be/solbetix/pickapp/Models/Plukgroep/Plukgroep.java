/*
 * Read-only record with an id, a name, counts of staff and colli codes, a second text line and a
 * registration type. It declares no constructor or setters, so an instance made with the default
 * constructor keeps 0 and null values.
 */
package be.solbetix.pickapp.Models.Plukgroep;

@Deprecated
public class Plukgroep
{
    private int PlukgroepID;
    private String PlukgroepName;
    private int AmountPersoneel;
    private int AmountColliCodes;
    private String SecondLine;
    private PlukgroepRegistratieType PlukgroepRegistratieType;

    public int getPlukgroepID()
    {
        return PlukgroepID;
    }

    public String getPlukgroepName()
    {
        return PlukgroepName;
    }

    public int getAmountPersoneel()
    {
        return AmountPersoneel;
    }

    public int getAmountColliCodes()
    {
        return AmountColliCodes;
    }

    public String getSecondLine()
    {
        return SecondLine;
    }

    public PlukgroepRegistratieType getPlukgroepRegistratieType()
    {
        return PlukgroepRegistratieType;
    }
}
