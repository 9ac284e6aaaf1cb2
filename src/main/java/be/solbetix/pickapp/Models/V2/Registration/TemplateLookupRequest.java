/*
 * Builds a template lookup from a scan, mapping its type to ColliCodeScanType 1, 2 or 3 with the
 * matching parsed code.
 */
package be.solbetix.pickapp.Models.V2.Registration;

import be.solbetix.pickapp.Models.V2.ScannedCode;

public class TemplateLookupRequest {
    private int ColliCodeScanType;
    private String Code;

    public TemplateLookupRequest(ScannedCode scannedCode) {
        // There is no null check here, so scannedCode must not be null; group and generic codes
        // both send the raw text.
        switch (scannedCode.getType()) {
            case COLLI_CODE:
                ColliCodeScanType = 1;
                Code = scannedCode.getColliCodeFromCode().getCode();
                break;
            case PERSONEEL:
                ColliCodeScanType = 2;
                Code = scannedCode.getPersoneelIDFromCode() + "";
                break;
            case GROUP_CODE:
            case GENERIC:
            default:
                ColliCodeScanType = 3;
                Code = scannedCode.getCodeRaw();
                break;
        }
    }
}
