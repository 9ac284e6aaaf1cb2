/*
 * Wraps the HarvestGroupTemplate returned after a delete, exposing it through one getter.
 */
package be.solbetix.pickapp.Models.V2.Registration;

public class HarvestDeleteResult {
    private HarvestGroupTemplate HarvestGroupTemplate;

    public HarvestGroupTemplate getHarvestGroupTemplate() {
        return HarvestGroupTemplate;
    }
}
