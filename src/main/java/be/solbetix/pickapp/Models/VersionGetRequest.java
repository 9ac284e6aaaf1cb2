/*
 * Holds a version code, version name and application type ID behind getters. With no constructor
 * arguments or setters, the fields start at 0 and null.
 */
package be.solbetix.pickapp.Models;

public class VersionGetRequest {

    private int VersionCode;
    private String VersionName;
    private int ApplicationTypeID;

    public int getVersionCode() {
        return VersionCode;
    }

    public String getVersionName() {
        return VersionName;
    }

    public int getApplicationTypeID() {
        return ApplicationTypeID;
    }
}
