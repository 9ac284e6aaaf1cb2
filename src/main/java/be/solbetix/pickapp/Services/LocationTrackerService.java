/*
 * Foreground service that keeps location listeners for the GPS and network providers running while
 * the app allows it. A main-thread handler loop runs a pass every 20 seconds, or every 5 seconds
 * while location is not allowed. Each pass starts or stops tracking based on two shared flags in
 * StaticVariables. Starting tracking builds the location manager and both listeners on demand and,
 * on Android P and later, holds a partial CPU wakelock. Stopping releases the wakelock and drops
 * all three objects, so the next start rebuilds them. onStartCommand puts the service in the
 * foreground with a notification, and onDestroy ends the loop before tearing the listeners down.
 */
package be.solbetix.pickapp.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import be.solbetix.pickapp.Listeners.CustomerLocationListener;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.LogUtils;
import be.solbetix.pickapp.Static.StaticVariables;

import retrofit2.Retrofit;

public class LocationTrackerService  extends Service {

    private static final String STARTFOREGROUND_ACTION = "STARTFOREGROUND_ACTION";
    private static final String STOPFOREGROUND_ACTION = "STOPFOREGROUND_ACTION";

    /**
     * Fixed id of the foreground notification; startForeground needs a non-zero id, and reusing it
     * on each start command replaces the same notification instead of adding one.
     */
    private static final int NOTIFICATION_ID = 11000;
    /**
     * Serves as the notification channel id and also as the notification's title and ticker text.
     */
    private static final String CHANNEL_ID = "Harvest location";

    /**
     * Delay before the next loop pass, rewritten on every pass: 20000 ms while location is
     * allowed, 5000 ms otherwise. Because it is static, every instance of the service shares it.
     */
    private static int HANDLER_DELAY = 20000;
    // The wakelock makes sure the location listener is active, even if the screen gets locked
    private PowerManager.WakeLock cpuWakelock;

    private PowerManager.WakeLock gpsWakelock;

    private Retrofit retrofit = null;

    /**
     * Created on demand by startLocationTracking and set back to null by stopLocationListener, so
     * null means the next tracking pass must build it again.
     */
    private LocationManager locMan = null;
    /**
     * One listener per provider; both are built on the same location manager and are started and
     * stopped together.
     */
    private CustomerLocationListener gpsListener = null;
    private CustomerLocationListener networkListener = null;
    private int lastLocationNullCounter = 0;

    /**
     * Posts the loop on the main looper; onDestroy sets it to null, which is how the loop knows
     * not to reschedule itself.
     */
    private Handler handler = null;
    /**
     * One pass of the polling loop; it reposts itself at the end, so it repeats for as long as the
     * handler exists.
     */
    private Runnable locationLooper = new Runnable() {
        @Override
        public void run() {
            try {

                // Both flags are read again on every pass, so a change made elsewhere takes effect
                // within one delay: at most 20 seconds, or 5 seconds while location is not
                // allowed.
                if (StaticVariables.LocationAllowed) {

                    if (StaticVariables.DoLocationTracking) {
                        startLocationTracking();
                    }
                    else {
                        // Runs on every pass while tracking is off; each step checks for null
                        // first, so calls after the first only log.
                        stopLocationListener();
                    }

                    HANDLER_DELAY = 20_000;
                }
                else {
                    LogUtils.debug("Location is not allowed");
                    HANDLER_DELAY = 5_000;
                }
            }
            catch (Exception ex) {
                // The exception is logged and swallowed so the reschedule below still runs and one
                // failing pass does not end the loop.
                LogUtils.debug("Location failed to run: " + ex.getMessage());
            }

            // Null only after onDestroy, so this check ends the loop once the service is torn
            // down.
            if (handler != null) {
                handler.postDelayed(this, HANDLER_DELAY);
            }
        }
    };

    @Override
    public void onCreate() {
        // Posts the first pass as soon as the service is created; onStartCommand does not post it
        // again, so repeated start commands never add a second loop.
        createLocationHandler();
        super.onCreate();
    }



    private void createLocationHandler() {
        // Bound to the main looper, so every pass and the listener calls it makes run on the main
        // thread.
        handler = new Handler(getMainLooper());

        handler.post(locationLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("Location Tracker V2 - onStartCommand");
        // Runs on every start request; repeating startForeground with the same id and channel
        // refreshes the existing notification.
        showNotification();

        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // restarts the loop, and the intent may arrive as null, which this method never reads.
        return START_STICKY;
    }

    private void showNotification() {
        // Tapping the notification opens MainActivity in a new task; CLEAR_TASK first removes any
        // activities already in that task.
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code is 0 and the intent is immutable, since nothing is filled in later;
        // Android 12 and later require an explicit mutability flag here.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Must run before startForeground below, because on Android O and later the notification's
        // channel has to exist by then.
        createNotificationChannel();

        // Pending Intent is used to bring the app back to the front.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(CHANNEL_ID)
                .setTicker(CHANNEL_ID)
                .setContentText("Harvest location tracking is active")
                .setSmallIcon(R.drawable.solbetix_start)
                .setContentIntent(pendingIntent).build();

        // From Android Q on the foreground service is started with the location service type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The overload that takes a service type exists only from Android Q; declaring the
            // location type matches a service that reads location in the foreground.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
        else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O; on older versions the channel id given to the
        // builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel that already exists keeps its first importance and only updates
            // name and description, so calling this on every start command does not reset user
            // settings.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Harvest location service", importance);

            channel.setDescription("Harvest location service notification");

            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Entry used by the loop: it keeps the existing manager and listeners and only creates what is
     * missing.
     */
    private void startLocationTracking() {
        startLocationTracking(false);
    }

    /// <summary>
    /// Start the location tracker if it has not started.
    /// </summary>
    private void startLocationTracking(boolean resetLocationListeners) {

        // The CPU wakelock is taken only on Android P and later; on older versions tracking runs
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Create the CPU wakelock if it's not created yet.
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            if (powerManager != null) {
                if (powerManager.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK)) {
                    // Acquired once, with no timeout, and held until stopLocationListener releases
                    // it; the null check keeps repeated passes from acquiring it again.
                    if (cpuWakelock == null) {
                        LogUtils.debug("Acquiring CPU wakelock");

                        cpuWakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "timeapp:LocationTrackingCpuWakelock");
                        cpuWakelock.acquire();
                    }
                }
                else {
                    LogUtils.debug("PARTIAL_WAKE_LOCK not available");
                }
            }
        }


        // With a reset, both listeners are unregistered from the old manager and all three objects
        // are dropped, so the steps below rebuild them from scratch.
        if (resetLocationListeners) {
            // Remove the existing locationmanager and the listeners
            if (locMan != null && gpsListener != null) {
                locMan.removeUpdates(gpsListener);
            }

            if (locMan != null && networkListener != null) {
                locMan.removeUpdates(networkListener);
            }

            locMan = null;
            gpsListener = null;
            networkListener = null;
        }

        // Gather the coordinates of the customer.
        if (locMan == null) {
            LogUtils.debug("Creating a locationManager object");
            // getSystemService can return null, which is why both listener steps below check
            // locMan before building.
            locMan = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }

        // Each listener receives the manager and provider name when it is constructed, so a new
        // manager needs new listeners; the reset path above ensures this.
        if (gpsListener == null && locMan != null) {
            LogUtils.debug("Creating GPS Listener object");
            gpsListener = new CustomerLocationListener(locMan, LocationManager.GPS_PROVIDER, getApplicationContext());
        }

        if (networkListener == null && locMan != null) {
            LogUtils.debug("Creating NETWORK Listener object");
            networkListener = new CustomerLocationListener(locMan, LocationManager.NETWORK_PROVIDER, getApplicationContext());
        }

        // startLocationListener is called on every loop pass, including on a listener created in
        // an earlier pass.
        if (gpsListener != null) {
            // After a reset this listener was just rebuilt, so the stop runs on a new object right
            // before it is started.
            if (resetLocationListeners) {
                gpsListener.stopLocationListener();
            }

            gpsListener.startLocationListener();
        }

        if (networkListener != null) {
            if (resetLocationListeners) {
                networkListener.stopLocationListener();
            }

            networkListener.startLocationListener();
        }
    }

    /**
     * Undoes startLocationTracking: it stops both listeners, releases any wakelock, then clears
     * the manager and listeners so the next start builds new ones.
     */
    private void stopLocationListener() {
        LogUtils.debug("Location listener is stopping");

        // Stop Listening to the GPS coordinates of the customer.
        if (gpsListener != null) {
            gpsListener.stopLocationListener();
        }

        if (networkListener != null) {
            networkListener.stopLocationListener();
        }

        if (cpuWakelock != null) {
            LogUtils.debug("Releasing CPU wakelock");
            // Pairs with the single acquire in startLocationTracking; clearing the field lets a
            // later tracking pass acquire a new lock.
            cpuWakelock.release();
            cpuWakelock = null;
        }

        if (gpsWakelock != null) {
            LogUtils.debug("Releasing GPS wakelock");
            gpsWakelock.release();
            gpsWakelock = null;
        }

        gpsListener = null;
        networkListener = null;
        locMan = null;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("Location tracker is destroyed");
        // STOP_FOREGROUND_REMOVE exists from Android N; on older versions the boolean form does
        // the same, leaving the foreground state and removing the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        else {
            stopForeground(true);
        }

        // The looper stops first, so no later pass starts tracking again.
        handler.removeCallbacks(locationLooper);
        handler = null;
        // Releases whatever wakelock and listeners the last pass still holds.
        stopLocationListener();

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses any bind request.
        return null;
    }
}
