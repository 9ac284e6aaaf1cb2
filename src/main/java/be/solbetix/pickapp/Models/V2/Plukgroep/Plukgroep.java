/*
 * Plukgroep with an ID, a name and a nested registration type, though the getters expose only the
 * ID and name.
 */
package be.solbetix.pickapp.Models.V2.Plukgroep;

public class Plukgroep {
    private int HarvestGroupID;
    private String Name;
    private PlukgroepRegistratieType Type;

    class PlukgroepRegistratieType {
        private int PlukgroepRegistratieTypeID;
        private String PlukgroepRegistratieTypeName;
    }

    public Plukgroep() {

    }

    /**
     * Sets only the name; the ID stays 0 and Type stays null.
     */
    public Plukgroep(String name) {
        this.Name = name;
    }

    public int getPlukgroepID() {
        return HarvestGroupID;
    }

    public String getPlukgroepName() {
        return Name;
    }
}
