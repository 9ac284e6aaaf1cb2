/*
 * Carries two lists, the registration types and the Plukgroep entries, and each getter returns its
 * list as it is; the whole class is marked deprecated.
 */
package be.solbetix.pickapp.Models.Plukgroep;

import java.util.ArrayList;

@Deprecated
public class GetResponse
{
    private ArrayList<PlukgroepRegistratieType> PlukgroepRegistratieTypes;
    private ArrayList<Plukgroep> Plukgroepen;

    public ArrayList<Plukgroep> getPlukgroepen()
    {
        return Plukgroepen;
    }

    public ArrayList<PlukgroepRegistratieType> getPlukgroepRegistratieTypes()
    {
        return PlukgroepRegistratieTypes;
    }
}
