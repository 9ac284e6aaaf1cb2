/*
 * Receives barcode data from a device scan service through broadcasts and passes each result to
 * the current activity's dataScanned. One shared instance is kept; each getInstance call rebinds
 * it to the caller's context and activity. onResume switches the service's scan2key setting off
 * and registers the receiver, onPause unregisters it, and onDestroy switches scan2key back on, so
 * these lifecycle calls must come in that order.
 */
package be.solbetix.pickapp.CustomElements;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.BaseClasses.ScannerBase;
import be.solbetix.pickapp.Interfaces.ScannerSetupInterface;

public class UnitechScanner extends ScannerBase {

    /**
     * Action of broadcasts carrying scan results, registered in onResume and the only action the
     * receiver handles.
     */
    static final String ACTION_RECEIVE_DATA = "unitech.scanservice.data";
    private Context context;
    private static UnitechScanner single_instance = null;
    private CustomAppCompatActivity activity;

    private UnitechScanner(Context context, CustomAppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Creates the instance on first call; later calls keep it but point it at the new context and
     * activity, so scans go to whichever activity asked last.
     */
    public static ScannerSetupInterface getInstance(Context context, CustomAppCompatActivity activity) {
        if (single_instance == null) {
            single_instance = new UnitechScanner(context, activity);
        } else {
            single_instance.setNewActivity(context, activity);
        }
        return single_instance;
    }

    private void setNewActivity(Context context, CustomAppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onResume() {
        // Unitech, disable scan2key
        Intent intent = new Intent();
        intent.setAction("unitech.scanservice.scan2key_setting");
        intent.putExtra("scan2key", false);
        context.sendBroadcast(intent);

        // Unitech, register listener
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_RECEIVE_DATA);
        // onPause must follow on the same context, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that context has not registered.
        context.registerReceiver(mScanReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        //unregister Unitech listener
        context.unregisterReceiver(mScanReceiver);
    }

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // Broadcasts without extras are ignored.
            if (bundle == null)
                return;
            switch (action) {
                case ACTION_RECEIVE_DATA:
                    String s = bundle.getString("text");
                    // Strips every newline, not just a trailing one: "AB12\n" becomes "AB12".
                    s = s.replace("\n", "");
                    activity.dataScanned(s);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unitech, enable scan2key
        Intent intent = new Intent();
        // Restores the scan2key setting that onResume switched off.
        intent.setAction("unitech.scanservice.scan2key_setting");
        intent.putExtra("scan2key", true);
        context.sendBroadcast(intent);
    }
}
