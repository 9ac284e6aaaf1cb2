/*
 * Single callback for the cancel click of a remove-code dialog.
 */
package be.solbetix.pickapp.Interfaces;

public interface RemoveCodeDialogInterface
{
    void removeCodeCancelClicked();
}
