/*
 * Pairs a group id with a staff id; both are set once in the constructor and have no getters.
 */
package be.solbetix.pickapp.Models.PlukgroepPersoneel;

public class PutRequest
{
    private int PlukgroepID;
    private int PersoneelID;

    public PutRequest(int plukgroepID, int persoID)
    {
        this.PlukgroepID = plukgroepID;
        this.PersoneelID = persoID;
    }
}
