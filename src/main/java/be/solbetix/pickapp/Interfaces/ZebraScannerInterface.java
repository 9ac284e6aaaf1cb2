/*
 * Callback receiving the raw string data of a scan.
 */
package be.solbetix.pickapp.Interfaces;

public interface ZebraScannerInterface
{
	void dataScanned(String rawData);
}
