/*
 * Wraps a list of Personeel entries and returns that list itself.
 */
package be.solbetix.pickapp.Models.PlukgroepPersoneel;

import java.util.ArrayList;

public class GetResponse
{
    private ArrayList<Personeel> Personeel;

    public ArrayList<Personeel> getPersoneel()
    {
        return Personeel;
    }
}
