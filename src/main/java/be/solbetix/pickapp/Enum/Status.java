/*
 * Six status values, from NOT_IN_LIST to ERROR, with no attached data.
 */
package be.solbetix.pickapp.Enum;

public enum  Status {
    NOT_IN_LIST,
    PENDING,
    BEZIG,
    PAUZE,
    GESTOPT,
    ERROR
}
