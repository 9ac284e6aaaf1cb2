/*
 * Label colours read by ListItemSelectorAdapter; NONE leaves the colour unchanged.
 */
package be.solbetix.pickapp.Enum;

public enum  ListItemSelectorColor
{
NONE,
	GREEN,
	ORANGE,
	GRAY;
}
