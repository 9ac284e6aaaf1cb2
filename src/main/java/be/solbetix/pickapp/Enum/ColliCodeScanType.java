/*
 * Two scan kinds, colli code or personnel, with fixed integer Values.
 */
package be.solbetix.pickapp.Enum;

public enum ColliCodeScanType
{
    COLLICODE(0),
    PERSONEEL(1);

    public final int Value;

    ColliCodeScanType(int value)
    {
        this.Value = value;
    }
}
