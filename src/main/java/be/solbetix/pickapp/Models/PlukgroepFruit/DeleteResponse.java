/*
 * Holds the status code, status message and FruitCode of a delete response; getBaseStatus wraps
 * the code and message in a new _BaseStatus on every call.
 */
package be.solbetix.pickapp.Models.PlukgroepFruit;

import be.solbetix.pickapp.Models._BaseStatus;

public class DeleteResponse
{
    private int Status;
    private String StatusMessage;
    private FruitCode Code;

    public int getStatus()
    {
        return Status;
    }

    public String getStatusMessage()
    {
        return StatusMessage;
    }

    public FruitCode getCode()
    {
        return Code;
    }

    public _BaseStatus getBaseStatus()
    {
        return new _BaseStatus(Status, StatusMessage);
    }
}
