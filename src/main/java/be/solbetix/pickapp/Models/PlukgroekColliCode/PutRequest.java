/*
 * Builds a colli-code put request in one of two forms: Type 0 copies staff id, code and weight
 * from a ColliCode, and Type 1 takes a staff id and weight directly.
 */
package be.solbetix.pickapp.Models.PlukgroekColliCode;

public class PutRequest
{
    private int Type;
    private int PlukgroepID;
    private int PersoneelID;
    private String Code;
    private Double Weight;

    public PutRequest(int plukgroepID, ColliCode code)
    {
        this.PlukgroepID = plukgroepID;
        this.PersoneelID = code.getPersoneelID();
        this.Code = code.getCode();

        this.Type = 0;

        this.Weight = code.getWeight();
    }

    public PutRequest(int plukgroepID, int personeelID, Double weight)
    {
        this.PlukgroepID = plukgroepID;
        this.PersoneelID = personeelID;

        // Code stays null in this form.
        this.Type = 1;

        this.Weight = weight;
    }
}
