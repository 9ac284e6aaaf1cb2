/*
 * Wraps a list of ColliCode entries and hands out that list itself.
 */
package be.solbetix.pickapp.Models.PlukgroekColliCode;

import java.util.ArrayList;

public class GetResponse
{
    private ArrayList<ColliCode> Codes;

    public ArrayList<ColliCode> getCodes() {
        return Codes;
    }
}
