/*
 * NONE plus single and _ALL variants of start, pause and stop, with Values 0 through 6 in
 * declaration order.
 */
package be.solbetix.pickapp.Enum;

	public enum UurregistratieAppPutType
    {
            NONE(0),
            START(1),
            START_ALL(2),
            PAUZE(3),
            PAUZE_ALL(4),
            STOP(5),
            STOP_ALL(6);

    public final int Value;

    UurregistratieAppPutType(int value)
    {
        this.Value = value;
    }
}
