/*
 * Immutable description of an application version: an ID, a display name, a numeric version and
 * the owning application name. All four are set once through the constructor and read through
 * getters.
 */
package be.solbetix.pickapp.Models;

public class Version {

    // private fields
    private int VersionID;
    private String VersionName;
    private int VersionNumber;
    private String ApplicationName;

    public Version(int versionID, String versionName, int versionNumber, String applicationName) {
        VersionID = versionID;
        VersionName = versionName;
        VersionNumber = versionNumber;
        ApplicationName = applicationName;
    }

    public int getVersionID() {
        return VersionID;
    }

    public String getVersionName() {
        return VersionName;
    }

    public int getVersionNumber() {
        return VersionNumber;
    }

    public String getApplicationName() {
        return ApplicationName;
    }
}
