/*
 * Turns a ScannedCode into the ScanType, Code and PersonnelID values of a registration: 1 for
 * colli codes, 2 for personnel codes, 3 for anything else.
 */
package be.solbetix.pickapp.Models.V2.Registration;

import be.solbetix.pickapp.Models.V2.ScannedCode;

public class HarvestRegistrationModel {
    private int ScanType;
    private String Code;
    private int PersonnelID;
    //<editor-fold desc="Constructors">
    public HarvestRegistrationModel(ScannedCode scannedCode) {
        // A null scan is sent as type 3 with no code, and PersonnelID keeps its default of 0.
        if (scannedCode == null) {
            ScanType = 3;
            Code = null;
        } else {
            switch (scannedCode.getType()) {
                case COLLI_CODE:
                    ScanType = 1;
                    Code = scannedCode.getColliCodeFromCode().getCode();
                    // A null ID from getPersoneelIDFromCode cannot be unboxed into the int field
                    // and throws NullPointerException.
                    PersonnelID = scannedCode.getPersoneelIDFromCode();
                    break;
                case PERSONEEL:
                    ScanType = 2;
                    Code = scannedCode.getPersoneelIDFromCode() + "";
                    PersonnelID = scannedCode.getPersoneelIDFromCode();
                    break;
                default:
                    ScanType = 3;
                    Code = scannedCode.getCodeRaw();
                    break;
            }
        }
    }
    //</editor-fold>
}
