/*
 * Bundles a fragment with the toolbar state shown alongside it: its selection value, color, title
 * and left and right toolbar icons, all fixed at construction. A tag is generated on demand so
 * each store has its own identifying string.
 */
package be.solbetix.pickapp.CustomElements;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Enum.ToolbarIcon;

import java.util.UUID;

// Contains fragment and selection for a specific fragment
public class FragmentStore implements Parcelable {

    private Fragment currentFragment; // Current fragment
    private FragmentSelection currentFragmentSelection; // FragmentSelection
    private ToolbarIcon leftToolbarText, rightToolbarText; // The toolbar icons to show, null if unchanged icon
    private String title; // The title of the toolbar
    private int color; // The color of the fragment

    /**
     * Not set by the constructor; getTag fills it on first call.
     */
    private String tag;

    public FragmentStore(Fragment currentFragment, FragmentSelection currentFragmentSelection, int color, String title, ToolbarIcon leftToolbarText, ToolbarIcon rightToolbarText) {
        this.currentFragment = currentFragment;
        this.currentFragmentSelection = currentFragmentSelection;
        this.leftToolbarText = leftToolbarText;
        this.title = title;
        this.rightToolbarText = rightToolbarText;
        this.color = color;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Returns null instead of throwing when the fragment isn't a CustomFragment; a null fragment
     * also yields null.
     */
    public CustomFragment getCurrentCustomFragment() {
        try {
            return (CustomFragment) currentFragment;
        } catch (ClassCastException ce) {
            return null;
        }
    }

    public FragmentSelection getCurrentFragmentSelection() {
        return currentFragmentSelection;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public ToolbarIcon getLeftToolbarText() {
        return leftToolbarText;
    }

    public ToolbarIcon getRightToolbarText() {
        return rightToolbarText;
    }

    /**
     * Creates a random UUID once, so repeated calls on one instance return the same string while
     * separate stores get different ones in practice.
     */
    public String getTag() {
        if (tag == null)
            tag = UUID.randomUUID().toString();

        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected FragmentStore(Parcel in) {
    }

    public static final Creator<FragmentStore> CREATOR = new Creator<FragmentStore>() {
        @Override
        public FragmentStore createFromParcel(Parcel in) {
            return new FragmentStore(in);
        }

        @Override
        public FragmentStore[] newArray(int size) {
            return new FragmentStore[size];
        }
    };
}
