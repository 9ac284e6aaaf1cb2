/*
 * Empty abstract Fragment base; concrete fragments must implement the fragment interface.
 */
package be.solbetix.pickapp.Activities;

import androidx.fragment.app.Fragment;

import be.solbetix.pickapp.Interfaces.FragmentInterface;

public abstract class CustomFragment extends Fragment implements FragmentInterface {
}
