/*
 * Immutable reply holding a single integer status.
 */
package be.solbetix.pickapp.Models;

public class LinkScannerGetResponse {
    private int Status;

    public LinkScannerGetResponse(int status) {
        Status = status;
    }

    public int getStatus() {
        return Status;
    }
}
