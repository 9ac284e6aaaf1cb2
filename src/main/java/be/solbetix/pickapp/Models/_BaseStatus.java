/*
 * Status code and message pair. The no-argument constructor leaves code 0 and message null, and
 * afterwards only the code can be changed, through setStatusCode.
 */
package be.solbetix.pickapp.Models;

public class _BaseStatus {

    private int StatusCode;
    private String StatusMessage;

    public _BaseStatus() {}

    public _BaseStatus(int statusCode, String statusMessage) {
        StatusCode = statusCode;
        StatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public String getStatusMessage() {
        return StatusMessage;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

}
