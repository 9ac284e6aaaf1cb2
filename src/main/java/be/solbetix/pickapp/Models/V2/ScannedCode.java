/*
 * Wraps a raw scanned string and classifies it by content: a ";;;;;" separator marks a personnel
 * code, a URL matching the colli pattern marks a colli code, "#####" marks a group code, and
 * anything else is generic. getType checks in that order, so the first match wins. The typed
 * getters parse their own part and throw InvalidParameterException when called on the wrong type,
 * so callers should check the type first; parse failures return null instead.
 */
package be.solbetix.pickapp.Models.V2;

import be.solbetix.pickapp.Models.PlukgroekColliCode.ColliCode;

import java.security.InvalidParameterException;

public class ScannedCode {

    private String code;

    public ScannedCode(String code) {
        this.code = code;
    }

    public String getCodeRaw() {
        return code;
    }

    public String getCodeParsed() {
        switch (getType()) {
            case COLLI_CODE:
                return getColliCodeFromCode().getCode();
            case PERSONEEL:
                return getPersoneelIDFromCode() + "";
            default:
                return getCodeRaw();
        }
    }

    /**
     * Builds id + ";;;;;" + id, so "42" becomes "42;;;;;42"; isPersonCode then matches and the ID
     * parses from the part before the separator.
     */
    public static ScannedCode getPersoneelCode(String id) {
        ScannedCode rc = new ScannedCode(id);
        rc.code = rc.code + ";;;;;" + id;
        return rc;
    }

    public CodeType getType() {


        if (isPersonCode())
            return CodeType.PERSONEEL;


        if (isColliCode())
            return CodeType.COLLI_CODE;


        if (isGroupCode())
            return CodeType.GROUP_CODE;


        return CodeType.GENERIC;
    }

    public boolean isPersonCode() {
        return code.contains(";;;;;");
    }

    public Integer getPersoneelIDFromCode() {
        if (isPersonCode()) {
            try {
                // Only the text before the first separator is parsed: "42;;;;;x" gives 42 and
                // "ab;;;;;" gives null.
                return Integer.parseInt(code.split(";;;;;")[0]);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        if (isColliCode()) {
            ColliCode colliCode = getColliCodeFromCode();
            if (colliCode == null) {
                throw new InvalidParameterException("Couldn't read personeelID from colliCode -> Very weird");
            }
            return colliCode.getPersoneelID();
        }

        throw new InvalidParameterException("Trying to read 'PersoneelID' from a non personeelCode. Code should do type check first");
    }

    public boolean isColliCode() {
        return code.matches("^https://amqr\\.app/\\d+/\\d+-[A-Za-z0-9]+$");
    }

    public ColliCode getColliCodeFromCode() {
        if (isColliCode() == false) {
            throw new InvalidParameterException("Trying to read 'ColliCode' from a non colli code. Code should do type check first");
        }

        // Once the prefix is stripped, "N/M-XYZ" splits into "N" and "M-XYZ"; the last part splits
        // on "-" into the number M and the text XYZ, giving ColliCode(XYZ, M). An M too large for
        // int gives null.
        String[] ret = code.replace("https://amqr.app/", "").split("/");
        if (ret.length > 1) {
            String[] split = ret[ret.length - 1].split("-");
            if (split.length == 2) {
                int i = 0;
                try {
                    i = Integer.parseInt(split[0]);
                } catch (NumberFormatException e) {
                    return null;
                }
                return new ColliCode(split[1], i);
            }
        }

        return null;
    }

    public boolean isGroupCode() {
        return code.contains("#####");
    }

    public Integer getGroupIDFromCode() {
        if (isGroupCode()) {
            try {
                return Integer.parseInt(code.split("#####")[0]);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        throw new InvalidParameterException("Trying to read 'GroupCode' from a non group code. Code should do type check first");
    }


    public enum CodeType {
        PERSONEEL,
        COLLI_CODE,
        GROUP_CODE,
        GENERIC
    }
}
