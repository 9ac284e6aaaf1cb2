/*
 * Read-only holder for a status code and message plus a Plukgroep ID and name; nothing in the
 * class assigns the fields.
 */
package be.solbetix.pickapp.Models.PlukgroepSearch;

public class GetResponse {
    private int StatusCode;
    private String StatusMessage;
    private Integer PlukgroepID;
    private String PlukgroepName;

    //<editor-fold desc="Getters">
    public int getStatusCode() {
        return StatusCode;
    }

    public String getStatusMessage() {
        return StatusMessage;
    }

    /**
     * Boxed Integer, so this can return null.
     */
    public Integer getPlukgroepID() {
        return PlukgroepID;
    }

    public String getPlukgroepName() {
        return PlukgroepName;
    }
    //</editor-fold>
}
