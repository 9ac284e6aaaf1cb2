/*
 * Four scale states, from UNUSED through DISCONNECTED and CONNECTING to CONNECTED.
 */
package be.solbetix.pickapp.Enum;

public enum ScaleState
{
    UNUSED,
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
