/*
 * Lets an activity pass a fragment a scanned code, ask it for an id input dialog, or forward
 * arbitrary data.
 */
package be.solbetix.pickapp.Interfaces;

import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Models.V2.ScannedCode;

public interface FragmentInterface
{
	void codeScanned(ScannedCode scannedCode, FragmentSelection selection);
	void generateIdInputDialog();

	void executeFromActivity(Object data);
}
