/*
 * Wraps a list of FruitCode entries and returns that list itself.
 */
package be.solbetix.pickapp.Models.PlukgroepFruit;

import java.util.ArrayList;

public class GetResponse
{
    private ArrayList<FruitCode> Codes;

    public ArrayList<FruitCode> getCodes() {
        return Codes;
    }
}
