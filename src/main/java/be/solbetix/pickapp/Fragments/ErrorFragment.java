/*
 * Shows an error screen whose layout depends on the FragmentSelection handed over through setData.
 * setData has to run before onCreateView, because the layout is chosen once when the view is
 * inflated. The scan, input-dialog and activity callbacks required by CustomFragment only write a
 * debug log line.
 */
package be.solbetix.pickapp.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.solbetix.pickapp.Activities.CustomFragment;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.LogUtils;

public class ErrorFragment extends CustomFragment {

    /**
     * Read only in onCreateView and null until setData runs, in which case the general error
     * layout is shown.
     */
    private FragmentSelection fragmentSelection;
    private ProgressDialog newVersionDialog;
    private Context context;
    private MainActivity mainActivity;

    //PERMISSIONS
    private final int PERMISSION_ALL = 3;
    private final String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public ErrorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The general layout is the default; it is replaced only when the selection is
        // ERROR_CAMERA, and every other value keeps it.
        View rootView = inflater.inflate(
                R.layout.error_general, container, false);
        //Layout change mapping
        if (fragmentSelection == FragmentSelection.ERROR_CAMERA) {
            rootView = inflater.inflate(
                    R.layout.error_no_camera_access, container, false);
        }


        return rootView;
    }

    /**
     * Call before the fragment's view is created, since onCreateView reads fragmentSelection only
     * once, at inflation.
     */
    public void setData(FragmentSelection fragmentSelection, MainActivity mainActivity, Context context) {
        this.fragmentSelection = fragmentSelection;
        this.mainActivity = mainActivity;
        this.context = context;
    }

    @Override
    public void codeScanned(ScannedCode scannedCode, FragmentSelection fragmentSelection) {
        LogUtils.debug("Error Fragment code scanned");
    }

    @Override
    public void generateIdInputDialog() {
        LogUtils.debug("Error Fragment generate input fragment");
    }

    @Override
    public void executeFromActivity(Object data) {
        LogUtils.debug("Error Fragment execute from Main");
    }

}
