/*
 * Holds a status code, status message and a Plukgroep, and, unlike the other responses, offers no
 * _BaseStatus conversion.
 */
package be.solbetix.pickapp.Models.Plukgroep;

@Deprecated
public class PostResponse
{
    private int Status;
    private String StatusMessage;
    private Plukgroep Plukgroep;

    public int getStatus()
    {
        return Status;
    }

    public String getStatusMessage()
    {
        return StatusMessage;
    }

    public Plukgroep getPlukgroep()
    {
        return Plukgroep;
    }
}
