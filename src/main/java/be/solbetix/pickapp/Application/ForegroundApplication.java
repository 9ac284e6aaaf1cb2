/*
 * Application subclass that only writes debug log lines when the process is created and
 * terminated, around the framework's own lifecycle calls.
 */
package be.solbetix.pickapp.Application;

import android.app.Application;
import android.content.Intent;

import be.solbetix.pickapp.Static.LogUtils;

public class ForegroundApplication extends Application {

    private static final String STOPFOREGROUND_ACTION = "STOPFOREGROUND_ACTION";
    private static final String STARTFOREGROUND_ACTION = "STARTFOREGROUND_ACTION";
    private Intent serviceIntent;

    @Override
    public void onCreate() {
        // A long separator line marks each new process start in the log, ahead of the framework's
        // onCreate.
        LogUtils.debug("--------------------------------------------------------------------------------------------------------------------------");
        LogUtils.debug("OnCreate - Application");
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        LogUtils.debug("Application terminated - Stopping service");
        super.onTerminate();
    }
}
