/*
 * Declares resume, pause and destroy lifecycle hooks for a scanner setup.
 */
package be.solbetix.pickapp.Interfaces;

public interface ScannerSetupInterface
{
	void onResume();

	void onPause();

	void onDestroy();
}
