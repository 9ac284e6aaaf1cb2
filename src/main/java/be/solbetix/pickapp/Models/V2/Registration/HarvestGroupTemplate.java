/*
 * Describes one registration template (cultivation, fust, pick number, activation state) and also
 * serves as a list entry. Two static factories build placeholder items whose negative TemplateID
 * marks them as the people button (-100) or the scan-code button (-101), and the matching
 * is...Button checks read that ID back. FustTypeID 1 selects the VRK variant and 2 the
 * colli/pallet variant. The current fruit code is the only field with a setter and reads back as
 * an empty string when unset.
 */
package be.solbetix.pickapp.Models.V2.Registration;

import android.content.Context;

import be.solbetix.pickapp.R;

public class HarvestGroupTemplate {

    private int TemplateID;
    private int HarvestGroupID;
    private boolean Activated;
    private String Cultivation;
    private int CultivationID;
    private String Fust;
    private int FustID;
    private int FustTypeID;
    private int PickNumber;
    private String CurrentFruitCode;

    public HarvestGroupTemplate() {
        //Raw constructor
    }

    public int getTemplateID() {
        return TemplateID;
    }

    public int getHarvestGroupID() {
        return HarvestGroupID;
    }

    public boolean isActivated() {
        return Activated;
    }

    public String getCultivation() {
        return Cultivation;
    }

    public int getCultivationID() {
        return CultivationID;
    }

    public String getFust() {
        return Fust;
    }

    public int getFustID() {
        return FustID;
    }

    public boolean isVRKType() {
        return FustTypeID == 1;
    }

    public boolean isColliPalletType() {
        return FustTypeID == 2;
    }

    public int getFustTypeID() {
        return FustTypeID;
    }

    public int getPickNumber() {
        return PickNumber;
    }

    /**
     * Fills only TemplateID and Cultivation, the latter with a localized label; every other field
     * keeps its default, so callers should test isPeopleButton before using them.
     */
    public static HarvestGroupTemplate getPeopleButton(Context context) {
        HarvestGroupTemplate rc = new HarvestGroupTemplate();
        rc.TemplateID = -100;
        rc.Cultivation = context.getString(R.string.personal_list_item);
        return rc;
    }

    public static HarvestGroupTemplate getScanCodeButton(Context context) {
        HarvestGroupTemplate rc = new HarvestGroupTemplate();
        rc.TemplateID = -101;
        rc.Cultivation = context.getString(R.string.scan_code);
        return rc;
    }

    public boolean isPeopleButton() {
        return TemplateID == -100;
    }

    public boolean isScanCodeButton() {
        return TemplateID == -101;
    }

    public String getCurrentFruitCode() {
        return CurrentFruitCode == null ? "" : CurrentFruitCode;
    }

    public void setCurrentFruitCode(String currentFruitCode) {
        this.CurrentFruitCode = currentFruitCode;
    }
}
