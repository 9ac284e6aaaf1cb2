/*
 * Holds the status code, status message and ColliCode of a put response; getBaseStatus builds a
 * new _BaseStatus from the status code and message on every call.
 */
package be.solbetix.pickapp.Models.PlukgroekColliCode;

import be.solbetix.pickapp.Models._BaseStatus;

public class PutResponse
{
    private int Status;
    private String StatusMessage;
    private ColliCode ColliCode;

    public int getStatus()
    {
        return Status;
    }

    public String getStatusMessage()
    {
        return StatusMessage;
    }

    public ColliCode getColliCode()
    {
        return ColliCode;
    }

    public _BaseStatus getBaseStatus()
    {
        return new _BaseStatus(Status, StatusMessage);
    }
}
