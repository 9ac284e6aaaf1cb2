/*
 * Read-only staff record with an id, a name and a last name, plus a combined display name.
 */
package be.solbetix.pickapp.Models.PlukgroepPersoneel;

public class Personeel
{
    private int PersoneelID;
    private String Name;
    private String LastName;

    public int getPersoneelID()
    {
        return PersoneelID;
    }

    public String getName()
    {
        return Name;
    }

    public String getLastName()
    {
        return LastName;
    }

    public String getFullName()
    {
        // The last name comes first, so LastName "B" and Name "A" give "B A", and a null part
        // prints as "null".
        return LastName + " " + Name;
    }
}
