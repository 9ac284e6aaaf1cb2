/*
 * Read-only pair of a code string and an info string.
 */
package be.solbetix.pickapp.Models.PlukgroepFruit;

public class FruitCode
{
    private String Code;
    private String Info;

    public String getCode()
    {
        return Code;
    }

    public String getInfo()
    {
        return Info;
    }
}
