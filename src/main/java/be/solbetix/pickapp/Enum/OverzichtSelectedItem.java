/*
 * Which overview list is selected: personnel, colli codes or fruit codes.
 */
package be.solbetix.pickapp.Enum;

public enum OverzichtSelectedItem
{
    PERSONEEL,
    COLLI_CODES,
    FRUIT_CODES
}
