/*
 * Holds one colli code for a staff id, with a weight that stays null unless the deprecated
 * three-argument constructor or setWeight supplies one; clearWeight puts it back to null.
 */
package be.solbetix.pickapp.Models.PlukgroekColliCode;

public class ColliCode
{
    private String Code;
    private int PersoneelID;
    private Double Weight;

    public int getPersoneelID() {
        return PersoneelID;
    }

    public ColliCode(String code, int personeelID)
    {
        this.Code = code;
        this.PersoneelID = personeelID;
    }

    public String getCode()
    {
        return Code;
    }

    @Deprecated
    public ColliCode(String code, int personeelID, Double weight)
    {
        this.Code = code;
        this.PersoneelID = personeelID;
        this.Weight = weight;
    }

    public Double getWeight()
    {
        return Weight;
    }

    /**
     * A null weight gives an empty string; otherwise the Double's own text is used, so 2.5 gives
     * "2.5" and 3.0 gives "3.0".
     */
    public String getWeightAsString()
    {
        if(Weight == null)
            return "";
        else
            return Weight + "";
    }

    public void clearWeight() {
        this.Weight = null;
    }

    public void setWeight(Double newTotal) {
        this.Weight = newTotal;
    }
}
