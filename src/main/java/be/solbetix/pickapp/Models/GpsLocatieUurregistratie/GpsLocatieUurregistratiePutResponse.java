/*
 * Reply to a position report, exposing a status code and a flag saying whether the client must
 * refresh.
 */
package be.solbetix.pickapp.Models.GpsLocatieUurregistratie;

public class GpsLocatieUurregistratiePutResponse {

    private int StatusCode;
    private boolean RefreshRequired;

    public int getStatusCode() {
        return StatusCode;
    }

    public boolean isRefreshRequired() {
        return RefreshRequired;
    }

}
