/*
 * Passes codes from a broadcast-sending scanner to the current activity. There is one shared
 * instance: getInstance rebinds it to the caller's context and activity, onResume registers its
 * receiver for ACTION_RECEIVE_DATA, and onPause unregisters it, so those two calls must come in
 * pairs. Each broadcast hands its data string, with line breaks removed, to the activity's
 * dataScanned.
 */
package be.solbetix.pickapp.CustomElements;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.BaseClasses.ScannerBase;
import be.solbetix.pickapp.Interfaces.ScannerSetupInterface;

/**
 * Zebra counterpart of UnitechScanner. The DataWedge profile sends each scan as a broadcast with
 * ACTION_RECEIVE_DATA as its intent action; the scanned text is in the DataWedge data string extra.
 */
public class ZebraScannerDataWedge extends ScannerBase {

    static final String ACTION_RECEIVE_DATA = "be.solbetix.pickapp.SCAN";
    static final String EXTRA_DATA_STRING = "com.symbol.datawedge.data_string";
    private Context context;
    private static ZebraScannerDataWedge single_instance = null;
    private CustomAppCompatActivity activity;

    private ZebraScannerDataWedge(Context context, CustomAppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public static ScannerSetupInterface getInstance(Context context, CustomAppCompatActivity activity) {
        if (single_instance == null) {
            single_instance = new ZebraScannerDataWedge(context, activity);
        } else {
            // On reuse the one receiver is pointed at the latest caller, so scans go to the
            // activity that asked last.
            single_instance.context = context;
            single_instance.activity = activity;
        }
        return single_instance;
    }

    @Override
    public void onResume() {
        context.registerReceiver(mScanReceiver, new IntentFilter(ACTION_RECEIVE_DATA));
    }

    @Override
    public void onPause() {
        context.unregisterReceiver(mScanReceiver);
    }

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getStringExtra(EXTRA_DATA_STRING);
            // A broadcast without the data string is dropped. "AB3\n" reaches the activity as
            // "AB3".
            if (s != null)
                activity.dataScanned(s.replace("\n", ""));
        }
    };

    @Override
    public void onDestroy() {
    }
}
