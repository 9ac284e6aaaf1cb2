/*
 * Carries the template found for a scan and the scanned code string, each read through a getter.
 */
package be.solbetix.pickapp.Models.V2.Registration;

public class TemplateLookupResponse {
    private HarvestGroupTemplate HarvestGroupTemplate;
    private String ScannedCode;

    public HarvestGroupTemplate getHarvestGroupTemplate() {
        return HarvestGroupTemplate;
    }
    public String getScannedCode(){
        return ScannedCode;
    }
}
