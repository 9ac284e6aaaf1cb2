/*
 * Chooses a scanner backend from the stored scan method setting and declares the pause, resume and
 * destroy hooks that each backend implements.
 */
package be.solbetix.pickapp.BaseClasses;

import android.content.Context;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.CustomElements.UnitechScanner;
import be.solbetix.pickapp.CustomElements.ZebraScannerDataWedge;
import be.solbetix.pickapp.Interfaces.ScannerSetupInterface;
import be.solbetix.pickapp.Static.GeneralHelper;

public abstract class ScannerBase implements ScannerSetupInterface {
    public static ScannerSetupInterface getInstance(Context context, CustomAppCompatActivity activity) {
        GeneralHelper helper = new GeneralHelper(context);
        int scanMethod = helper.getScanMethod();
        // Setting 1 gives the Zebra DataWedge scanner only on a Zebra device, otherwise the
        // Unitech scanner, as setting 3 does; any other value, such as 2, returns null, so callers
        // must check the result.
        switch (scanMethod) {
            case 1:
                if (GeneralHelper.isZebraDevice()) {
                    return ZebraScannerDataWedge.getInstance(context, activity);
                }
                // not a Zebra device: fall through to the Unitech scanner
            case 3:
                return UnitechScanner.getInstance(context, activity);
            default:
                return null;
        }
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();
}
