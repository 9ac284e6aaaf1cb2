/*
 * Pause start or end, carrying the fixed integer Values 1 and 2.
 */
package be.solbetix.pickapp.Enum;

public enum  PauseType
{
    START(1),
            END(2);
    public final int Value;

    PauseType(int value)
    {
        this.Value = value;
    }
}
