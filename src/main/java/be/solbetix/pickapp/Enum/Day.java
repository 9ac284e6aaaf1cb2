package be.solbetix.pickapp.Enum;

/**
 * Days of the week. Value is part of the auto-pause preference keys, so read Value rather than
 * ordinal().
 */
public enum Day
{
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7);

    public final int Value;

    Day(int value)
    {
        this.Value = value;
    }
}
