/*
 * Read-only record of one staff member with numeric ID, last and first name, and a harvest group
 * ID.
 */
package be.solbetix.pickapp.Models.V2.Personeel;

public class Personeel {
    private int PersonnelID;
    private String LastName;
    private String FirstName;
    /**
     * Integer rather than int, so this can be null.
     */
    private Integer HarvestGroupID;

    public int getPersonnelID() {
        return PersonnelID;
    }

    public String getLastName() {
        return LastName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public Integer getHarvestGroupID() {
        return HarvestGroupID;
    }

}
