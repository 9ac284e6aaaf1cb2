/*
 * Holds the status, message and FruitCode of a put response plus two counts. The counts are boxed
 * Integers so that they can be absent, and getBaseStatus wraps the status and message in a new
 * _BaseStatus.
 */
package be.solbetix.pickapp.Models.PlukgroepFruit;

import be.solbetix.pickapp.Models._BaseStatus;

public class PutResponse
{
    private int Status;
    private String StatusMessage;
    private FruitCode Code;
    private Integer AmountColliCodes;
    private Integer AmountColliOrVrkFruitCode;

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

    /**
     * An absent count reads as 0 instead of failing when null is unboxed;
     * getAmountColliOrVrkFruitCode works the same way.
     */
    public int getAmountColliCodes()
    {
        return AmountColliCodes == null ? 0 : AmountColliCodes;
    }

    public int getAmountColliOrVrkFruitCode() 
    {
        return AmountColliOrVrkFruitCode == null ? 0 : AmountColliOrVrkFruitCode;
    }
}
