/*
 * Holds the template returned after a registration together with a total amount and total weight.
 */
package be.solbetix.pickapp.Models.V2.Registration;

public class HarvestRegistrationResult {
    private HarvestGroupTemplate HarvestGroupTemplate;
    private int TotalAmount;
    private double TotalWeight;

    public HarvestGroupTemplate getHarvestGroupTemplate() {
        return HarvestGroupTemplate;
    }

    public int getTotalAmount() {
        return TotalAmount;
    }

    public double getTotalWeight() {
        return TotalWeight;
    }
}
