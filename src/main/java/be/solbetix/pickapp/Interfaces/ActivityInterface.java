/*
 * Declares the callbacks a host activity offers its fragments: authentication data, fragment
 * switching by an int or a String tag, toolbar visibility, status and scale-state display, and
 * forwarding data to the current fragment.
 */
package be.solbetix.pickapp.Interfaces;

import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Enum.ScaleState;
import be.solbetix.pickapp.Models.Authentication.AuthenticationData;
import be.solbetix.pickapp.Models._BaseStatus;

public interface ActivityInterface
{
    public AuthenticationData getAuthenticationData();
    public void changeFragment(FragmentSelection selection, int content);
    public void changeFragment(FragmentSelection selection, String tag);
    void showToolbar();
    void hideToolbar();

    void showStatus(_BaseStatus status);

    public void updateScaleState(ScaleState state);

    void executeOnCurrentFragment(Object data);
}
