/*
 * Six toolbar icon choices, declared without values of their own.
 */
package be.solbetix.pickapp.Enum;

public enum ToolbarIcon
{
	BACK_ICON,
	ACTIVITEITEN_ICON,
	EVERYONE_ICON,
	REFRESH_ICON,
	SETTINGS_ICON,
	MANUAL_INPUT_ICON,

}
