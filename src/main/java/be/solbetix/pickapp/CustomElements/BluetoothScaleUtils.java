/*
 * Keeps a Bluetooth link to the weighing scale named in the app settings and passes each weight
 * reply to the overview fragment. initBluetoothConnectionToScale either connects at once to a
 * paired scale with a stored service UUID, or registers bluetoothSearchReceiver, which drives
 * discovery, bonding and an SDP UUID fetch until connect can run. connect, connected,
 * connectionFailed and connectionLost hand the link between an outgoing connect thread, a
 * listening accept thread and a reading thread, all guarded by this object's monitor, and setState
 * pushes each change to the activity. requestCurrentWeight stores the colli code and fragment that
 * the reading thread reports to, then sends a request, while a watchdog retries connect every
 * interval until the state is connected.
 */
package be.solbetix.pickapp.CustomElements;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.Enum.ColliCodeScanType;
import be.solbetix.pickapp.Enum.ScaleState;
import be.solbetix.pickapp.Fragments.OverzichtFragmentV2;
import be.solbetix.pickapp.MainActivity;
import be.solbetix.pickapp.R;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * The receiver and watchdog run on the main thread, while the three Thread subclasses call back
 * into connected, connectionFailed and connectionLost from inside blocks locked on this object,
 * which is why every method that swaps a thread field is synchronized.
 */
public class BluetoothScaleUtils {

    /**
     * Service name that AcceptThread publishes in the SDP record of its listening server socket.
     */
    private final String APP_NAME = "Solbetix pick app";
    /**
     * Set from the settings or from an ACTION_UUID broadcast just before each connect; the
     * ConnectThread and AcceptThread constructors read it, so it must be set before either is
     * created.
     */
    private UUID appUuid;
    private BluetoothAdapter bluetoothAdapter;

    private boolean scaleFoundDuringDiscovery = false;

    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;

    /**
     * Null means no watchdog is running; startWatchDog and stopWatchDog use this field as their
     * flag.
     */
    private Handler bluetoothWatchDog;
    /**
     * Delay in milliseconds, both before the first watchdog check and between checks, so 10000
     * gives a reconnect attempt about every 10 seconds.
     */
    private int bluetoothWatchDogInterval = 10000;

    /**
     * These three fields are set by requestCurrentWeight and read later by ConnectedThread when a
     * reply arrives, so each reply is attributed to the most recent request.
     */
    private String colliCode;
    private ColliCodeScanType colliCodeScanType;
    private OverzichtFragmentV2 overzichtFragmentV2;

    /**
     * Holds one of the STATE_ constants; after construction it changes only through setState,
     * while threads and the watchdog read it without the lock.
     */
    private int state;
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private int retrySearchCount = 0;

    //region CONSTRUCTOR AND INIT
    private Context context;
    private CustomAppCompatActivity activity;

    /**
     * The state is assigned directly rather than through setState, so no scale state is pushed to
     * the activity at construction.
     */
    public BluetoothScaleUtils(Context context, CustomAppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
        state = STATE_NONE;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Takes one of three paths: a paired scale with a stored UUID connects directly, a paired
     * scale without one asks for its UUIDs over SDP, and an unpaired scale is searched for by
     * discovery; the last two finish in bluetoothSearchReceiver. Nothing happens without a
     * configured scale name, and a disabled adapter first asks the user to enable it.
     */
    public void initBluetoothConnectionToScale(MainActivity mainActivity) {
        GeneralHelper generalHelper = new GeneralHelper(context);

        String scaleName = generalHelper.getBluetoothScaleName();
        if(scaleName == null) {
            LogUtils.debugBluetooth("Scalename not present in the settings -> Bluetooth can't be used");
            return;
        }

        if(bluetoothAdapter.isEnabled()) {
            LogUtils.debugBluetooth("Bluetooth adapter enabled ! YEAH");

            BluetoothDevice foundScaleDevice = getPairedDevice(scaleName);

            if(foundScaleDevice != null) {
                // Scale is available as paired device

                String uuid = generalHelper.getBluetoothServiceUuid();
                // A UUID stored by an earlier ACTION_UUID broadcast lets this path skip SDP and
                // connect at once.
                if(uuid != null) {
                    appUuid = UUID.fromString(uuid);
                    connect(foundScaleDevice);
                } else {
                    // The receiver is registered before the fetch so the ACTION_UUID result
                    // broadcast is caught; a false fetch result means no such broadcast will come,
                    // hence the toast.
                    registerBluetoothBroadcastReceiver();
                    boolean uuidFetchResult = foundScaleDevice.fetchUuidsWithSdp();
                    LogUtils.debugBluetooth("UUID Fetch result: " + uuidFetchResult);

                    if(!uuidFetchResult) {
                        Toast.makeText(context, R.string.cant_load_uuid_bluetooth_weighing_not_available, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Scale is not available as paired device -> search for it
                registerBluetoothBroadcastReceiver();

                // Results arrive as ACTION_FOUND broadcasts to the receiver registered just above;
                // when the start call returns false no results will come, so the user is told that
                // weighing is unavailable.
                boolean discoveryStartResult = bluetoothAdapter.startDiscovery();
                LogUtils.debug("Discovery start result: " + discoveryStartResult);
                if(!discoveryStartResult) {
                    Toast.makeText(context, R.string.cant_start_bluetooth_discovery_bluetooth_weighing_not_available, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            LogUtils.debugBluetooth("Bluetooth adapter disabled ! BOOEEE");

            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

            // A launcher is registered on each call made while the adapter is disabled; on
            // RESULT_OK the method is entered again and now takes the enabled branch, while any
            // other result ends the flow silently.
            ActivityResultLauncher<Intent> activityLauncher = mainActivity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if(result.getResultCode() == Activity.RESULT_OK) {
                            LogUtils.debugBluetooth("Enable granted -> Retrigger init to complete the flow");

                            initBluetoothConnectionToScale(mainActivity);
                        }
                    });

            activityLauncher.launch(enableBtIntent);
        }
    }

    /**
     * Returns the first match in the iteration order of getBondedDevices, or null when none match,
     * which includes the case of no bonded devices at all.
     */
    private BluetoothDevice getPairedDevice(String scaleName) {
        LogUtils.debugBluetooth("Loading list of bonded devices");

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        for(BluetoothDevice pairedDevice : pairedDevices) {
            LogUtils.debugBluetooth("Device: " + pairedDevice.getName());

            // The name match ignores case, so the configured name only needs to match the device
            // name letter for letter. A device whose name is not known yet is skipped.
            if(pairedDevice.getName() != null && pairedDevice.getName().toLowerCase().equals(scaleName.toLowerCase())) {
                return pairedDevice;
            }
        }

        return null;
    }

    /**
     * Posts a runnable that re-posts itself, so checks repeat every interval; the early return
     * means repeated connect calls still leave a single watchdog running.
     */
    private void startWatchDog() {
        if(bluetoothWatchDog != null) {
            LogUtils.debugBluetooth("Watchdog already running");
            return;
        }

        bluetoothWatchDog = new Handler();
        bluetoothWatchDog.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    GeneralHelper generalHelper = new GeneralHelper(context);

                    // Only acts while not connected, and reads the settings again on every run; it
                    // needs both a paired scale and a stored UUID, because it never starts
                    // discovery or SDP itself.
                    if(state != STATE_CONNECTED) {
                        LogUtils.debugBluetooth("Watchdog: State <> connected");

                        String scaleName = generalHelper.getBluetoothScaleName();
                        BluetoothDevice foundScaleDevice = getPairedDevice(scaleName);

                        if(foundScaleDevice != null) {
                            String uuid = generalHelper.getBluetoothServiceUuid();
                            if(uuid != null) {
                                appUuid = UUID.fromString(uuid);
                                connect(foundScaleDevice);
                            }
                        }
                    }
                } catch(Exception ex) {
                    // Any exception in the check is only logged, so the runnable still reaches the
                    // re-post below and the watchdog keeps running.
                    LogUtils.debugBluetooth("Watchdog failed: " + ex.getMessage());
                }

                try{
                    // Re-posting this same runnable continues the loop until stopWatchDog removes
                    // its callbacks.
                    bluetoothWatchDog.postDelayed(this, bluetoothWatchDogInterval);
                } catch (Exception e) {
                    LogUtils.debug("FocusHandler hidden input error: " + e.getMessage());
                    // If posting on the current handler fails, a new handler takes over the loop
                    // and the field points at it, so stopWatchDog still cancels the right one.
                    bluetoothWatchDog = new Handler();
                    bluetoothWatchDog.postDelayed(this, bluetoothWatchDogInterval);
                }
            }
        }, bluetoothWatchDogInterval);
    }

    /**
     * Removes every pending post, then clears the field so the next startWatchDog creates a fresh
     * handler.
     */
    private void stopWatchDog() {
        if(bluetoothWatchDog == null) {
            return;
        }
        bluetoothWatchDog.removeCallbacksAndMessages(null);
        bluetoothWatchDog = null;
    }

    private boolean receiversRegistered = false;
    /**
     * The filter covers the four actions that bluetoothSearchReceiver handles; the flag records
     * the registration so unregistering can be skipped when it never happened.
     */
    private void registerBluetoothBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_UUID);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

        receiversRegistered = true;
        context.registerReceiver(bluetoothSearchReceiver, filter);
    }

    /**
     * Any exception from unregistering is logged instead of thrown, so calling this more than once
     * does not crash the caller.
     */
    public void unregisterBluetoothBroadcastReceiver() {
        if(!receiversRegistered) {
            LogUtils.debugBluetooth("Skipping unregisterBluetoothReceivers as they are not registered");
            return;
        }
        try {
            context.unregisterReceiver(bluetoothSearchReceiver);
        } catch (Exception ex) {
            LogUtils.debugBluetooth("Failed to unregister bluetooth receiver: " + ex.getMessage());
        }
    }

    /**
     * Cancels only when an adapter exists, the BLUETOOTH_SCAN permission is granted and a
     * discovery is actually running.
     */
    public void stopBluetoothDiscovery() {
        if(bluetoothAdapter != null
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && bluetoothAdapter.isDiscovering()) {

            bluetoothAdapter.cancelDiscovery();
        }
    }
    //endregion

    public int getState() {
        return state;
    }

    //region SETTING UP CONNECTION
    public synchronized void setState(int state){
        // Maps the four internal states onto three UI states: LISTEN and NONE both show as
        // DISCONNECTED. Any other value is stored but not shown.
        this.state = state;
        LogUtils.debugBluetooth("Setting state: " + this.state);

        if(activity != null) {
            switch (state) {
                case STATE_CONNECTING:
                    activity.updateScaleState(ScaleState.CONNECTING);
                    break;
                case STATE_CONNECTED:
                    activity.updateScaleState(ScaleState.CONNECTED);
                    break;
                case STATE_LISTEN:
                case STATE_NONE:
                    activity.updateScaleState(ScaleState.DISCONNECTED);
                    break;
            }
        }
    }

    /**
     * Used after a failed or lost link: it drops the outgoing attempt and the reading thread and
     * reports LISTEN, which the UI shows as disconnected. An existing accept thread is kept rather
     * than replaced.
     */
    private synchronized void start() {
        if (connectThread != null){
            connectThread.cancel();
            connectThread = null;
        }

        if (acceptThread == null){
            acceptThread = new AcceptThread();
            acceptThread.start();
        }

        if(connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(STATE_LISTEN);
    }

    /**
     * The watchdog is stopped first so it cannot start a new connect while the threads are torn
     * down; the broadcast receiver stays registered and is removed by
     * unregisterBluetoothBroadcastReceiver.
     */
    public synchronized void stop(){
        stopWatchDog();

        if(connectThread != null){
            connectThread.cancel();
            connectThread = null;
        }

        if(acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }

        if(connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(STATE_NONE);
    }
    //endregion

    //region BROADCAST RECEIVER
    private BroadcastReceiver bluetoothSearchReceiver = new BroadcastReceiver() {
        // Handles four actions: discovery finished is only logged, a found device may be bonded, a
        // UUID result may start connect, and a PIN pairing request is answered in code.
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtils.debugBluetooth("Received message on bluetooth broadcast receiver");

            String action = intent.getAction();
            LogUtils.debugBluetooth("ACTION: " + action);

            GeneralHelper generalHelper = new GeneralHelper(context);

            if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                LogUtils.debugBluetooth("Discovery is FINISHED");
            } else if(BluetoothDevice.ACTION_FOUND.equals(action)) {

                LogUtils.debugBluetooth("----------------------- Device found -----------------------");

                BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if(foundDevice != null) {
                    LogUtils.debugBluetooth("DEVICE: " + foundDevice.getName() + " - " + foundDevice.getAddress());
                    LogUtils.debugBluetooth("------------------------------------------------------------");

                    String scaleName = generalHelper.getBluetoothScaleName();

                    // With no configured name every found device is asked for its UUIDs, so the
                    // ACTION_UUID branch alone decides which device gets connected.
                    if(scaleName == null) {
                        LogUtils.debugBluetooth("Name was NULL -> Triggering SDP search for this specific device");

                        foundDevice.fetchUuidsWithSdp();
                    } else {
                        if(foundDevice.getName() != null &&
                                foundDevice.getName().toLowerCase().equals(scaleName.toLowerCase())
                        ) {
                            LogUtils.debugBluetooth("FOUND scale");

                            // A true result means pairing has started asynchronously and no UUID
                            // fetch is requested here; only a false result falls back to fetching
                            // UUIDs at once.
                            boolean bondResult = foundDevice.createBond();
                            LogUtils.debugBluetooth("BOND result: " + bondResult);

                            if(!bondResult) {
                                // Bond could not be started -> fetch the service UUIDs directly
                                boolean uuidFetchResult = foundDevice.fetchUuidsWithSdp();
                                LogUtils.debugBluetooth("UUID Fetch result: " + uuidFetchResult);
                            }

                            // Cancelling discovery stops further ACTION_FOUND broadcasts once the
                            // scale has been matched.
                            bluetoothAdapter.cancelDiscovery();
                        }
                    }
                }
            } else if(action.equals(BluetoothDevice.ACTION_UUID)) {
                LogUtils.debugBluetooth("UUID Received");

                try {
                    // A missing array or device ends in a NullPointerException on first use, which
                    // the catch below logs as no UUIDs received.
                    Parcelable[] parcelUuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                    BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    LogUtils.debugBluetooth("UUIDFetchedReceiver: received device: " + foundDevice.getName());
                    for(Parcelable parcelUuid : parcelUuids) {
                        LogUtils.debugBluetooth("UUIDFetchedReceiver: Service found on " + foundDevice.getName() + "  | uuid:  " + parcelUuid);

                        // Only UUIDs whose text begins with this fixed prefix are accepted; each
                        // match is stored in the settings, so later inits and the watchdog connect
                        // without SDP. With several matches connect runs once for each, and each
                        // call replaces the previous attempt.
                        if(parcelUuid.toString().startsWith("00001101-")) {
                            generalHelper.setBluetoothServiceUuid(parcelUuid.toString());
                            appUuid = UUID.fromString(parcelUuid.toString());

                            connect(foundDevice);
                        }
                    }
                } catch (NullPointerException ex) {
                    LogUtils.debugBluetooth("UUIDFetchedReceiver: No UUIDs received ");
                }
            } else if(action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // A missing variant defaults to ERROR, so only the PIN variant is answered and
                // every other pairing request is left to the system.
                int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);

                if(type == BluetoothDevice.PAIRING_VARIANT_PIN) {
                    // Answers the request with a fixed PIN so no user input is needed;
                    // abortBroadcast keeps the broadcast from going on to lower-priority receivers
                    // when it is delivered as an ordered broadcast.
                    foundDevice.setPin("1234".getBytes());
                    abortBroadcast();
                }
            }
        }
    };
    //endregion

    //region THREADS

    // Thread for listening for incoming connections
    private class AcceptThread extends Thread {
        /**
         * Stays null when listening failed in the constructor.
         */
        private BluetoothServerSocket serverSocket;

        /**
         * Reads appUuid at construction time, so the listening service uses whatever UUID was set
         * when start() created this thread.
         */
        public AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = bluetoothAdapter.listenUsingRfcommWithServiceRecord(APP_NAME, appUuid);
            } catch (IOException e) {
                LogUtils.debugBluetooth("AcceptThread: Accept->Constructor exception: " + e.getMessage());
            }
            serverSocket = tmp;
        }

        /**
         * Accepts at most one incoming connection and then ends. A socket is handed to connected()
         * only while listening or connecting; when already connected or stopped it is closed, so a
         * second link never replaces the current one.
         */
        public void run() {
            BluetoothSocket socket = null;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                LogUtils.debugBluetooth("AcceptThread: Accept->Run exception: " + e.getMessage());

                try {
                    serverSocket.close();
                } catch (IOException ex) {
                    LogUtils.debugBluetooth("AcceptThread: Accept->Close exception: " + e.getMessage());
                }

                socket = null;
            }

            if(socket != null) {
                switch (state){
                    case STATE_LISTEN:
                    case STATE_CONNECTING:
                        connected(socket, socket.getRemoteDevice());
                        break;

                    case STATE_CONNECTED:
                    case STATE_NONE:
                        try {
                            socket.close();
                        } catch (IOException e) {
                            LogUtils.debugBluetooth("AcceptThread: Accept->CloseSocket exception: " + e.getMessage());
                        }
                        break;
                }
            }
        }

        /**
         * Closing the server socket makes a blocked accept() throw IOException, which ends run().
         */
        public void cancel() {
            try {
                serverSocket.close();
            } catch (IOException e) {
                LogUtils.debugBluetooth("AcceptThread: Accept->CloseServer exception: " + e.getMessage());
            }
        }
    }

    // Thread for making an outgoing connection to the device
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private final BluetoothSocket socket;

        /**
         * Builds an insecure RFCOMM socket to the service with appUuid, so the link does not
         * require an authenticated link key.
         */
        public ConnectThread(BluetoothDevice device) {
            this.device = device;

            BluetoothSocket tmp = null;

            try {
                tmp = device.createInsecureRfcommSocketToServiceRecord(appUuid);
            } catch (IOException e) {
                LogUtils.debugBluetooth("ConnectThread: Connect->Constructor exception: " + e.getMessage());
            }

            socket = tmp;
        }

        /**
         * connect() blocks until the link is up or fails; cancel() from another thread closes the
         * socket and makes it fail.
         */
        public void run() {
            try {
                socket.connect();
            } catch (IOException e) {
                LogUtils.debugBluetooth("ConnectThread: Connect->Run exception: " + e.getMessage());

                try {
                    socket.close();
                } catch (IOException ex) {
                    LogUtils.debugBluetooth("ConnectThread: Connect->CloseSocket exception: " + e.getMessage());
                }

                // Only the current attempt reports a failure: one that stop() or a new connect
                // cancelled does not start listening again.
                synchronized (BluetoothScaleUtils.this) {
                    if (connectThread == this)
                        connectionFailed();
                }
                return;
            }

            // The field is cleared under the lock before connected() runs, because connected()
            // cancels any non-null connectThread, which would close the very socket it is about to
            // use.
            synchronized (BluetoothScaleUtils.this) {
                connectThread = null;
            }

            connected(socket, device);
        }

        public void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.debugBluetooth("ConnectThread: Connect->Cancel exception: " + e.getMessage());
            }
        }
    }

    // Thread for sending & listening for incoming messages
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        /**
         * Both streams stay null if obtaining them fails.
         */
        public ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;

            InputStream tmpInputStream = null;
            OutputStream tmpOutputStream = null;

            try {
                tmpInputStream = socket.getInputStream();
                tmpOutputStream = socket.getOutputStream();
            } catch (IOException e) {
                LogUtils.debugBluetooth("ConnectedThread exception: " + e.getMessage());
            }

            inputStream = tmpInputStream;
            outputStream = tmpOutputStream;
        }

        /**
         * Each pass of the outer loop collects one reply: read once, sleep 100 ms, and keep
         * reading while bytes are waiting. A reply sent as "12." and then "5\r\n" within that
         * pause is joined into "12.5\r\n".
         */
        public void run() {
            byte[] buffer = new byte[1024];

            int bytes;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            try {
                while (socket.isConnected()) {
                    LogUtils.debugBluetooth("Connected thread - Started listing for messages:");

                    // Read at least once, then keep reading while more data is available
                    int i = 0;
                    while(inputStream.available() > 0 || i == 0) {
                        // read blocks until at least one byte arrives, so between replies the
                        // thread waits here.
                        bytes = inputStream.read(buffer);
                        byteArrayOutputStream.write(buffer, 0, bytes);

                        Thread.sleep(100);
                        i = 1;
                    }

                    // Decoded as UTF-8, then the buffer is reset so the next reply starts empty.
                    String incomingMessage = byteArrayOutputStream.toString("UTF-8");
                    byteArrayOutputStream.reset();

                    LogUtils.debugBluetooth("Received message: " + incomingMessage);

                    try {
                        // The whole reply must parse as one number. Surrounding whitespace and
                        // line endings are trimmed, so "12.5\r\n" gives 12.5, but "12.5 kg" fails:
                        // it shows a toast, plays the fail sound, and the next reply is read.
                        double parsedValue = Double.parseDouble(incomingMessage);

                        // The value is reported with the colli code, scan type and fragment stored
                        // by the latest requestCurrentWeight, whether or not this reply answered
                        // that request.
                        overzichtFragmentV2.codeScannedRegisterColliCode(colliCode, colliCodeScanType, parsedValue);
                    } catch (Exception ex) {
                        // This thread has no Looper, so the toast is made and shown on the UI thread.
                        activity.runOnUiThread(() -> Toast.makeText(context, "Failed to parse scale input", Toast.LENGTH_LONG).show());
                        GeneralHelper.playFailSong(context);
                        LogUtils.debugBluetooth("Couldn't parse response: " + ex.getMessage());
                    }
                }
            } catch (IOException e) {
                // Thrown when the socket is closed by cancel() or the link drops while reading.
                LogUtils.debugBluetooth("ConnectedThread: Read exception: " + e.getMessage());

                // Only the current link reports a loss: one that stop() or a new connect
                // cancelled does not start listening again.
                synchronized (BluetoothScaleUtils.this) {
                    if (connectedThread == this)
                        connectionLost();
                }
            } catch (InterruptedException e) {
                // An interrupted sleep ends the thread without reporting a lost connection.
                LogUtils.debugBluetooth("Read sleep interrupted: " + e.getMessage());
            }
        }

        /**
         * Runs on the caller's thread, not on this reading thread; a write failure is only logged.
         */
        public void write(byte[] buffer){
            try {
                LogUtils.debugBluetooth("ConnectedThread: Writing message to device");
                outputStream.write(buffer);
            } catch (IOException e) {
                LogUtils.debugBluetooth("ConnectedThread: Write exception: " + e.getMessage());
            }
        }

        /**
         * Closing the socket makes the blocked read throw IOException; callers clear or replace
         * the field under the lock first, so that path skips connectionLost.
         */
        public void cancel() {
            try{
                LogUtils.debugBluetooth("Cancelling");
                socket.close();
            } catch (IOException e) {
                LogUtils.debugBluetooth("ConnectedThread: Cancel exception: " + e.getMessage());
            }
        }
    }
    //endregion

    //region ACTIONS
    private synchronized void connect(BluetoothDevice device) {
        // Any reading thread is dropped and every call starts a new ConnectThread plus the
        // watchdog, so calling connect while connected tears the current link down and reconnects.
        LogUtils.debugBluetooth("Connect triggered");

        // A pending outgoing attempt is cancelled only when the state says CONNECTING and the
        // attempt has not just handed its socket to connected(). Each call then starts a fresh
        // ConnectThread.
        if (state == STATE_CONNECTING && connectThread != null){
            connectThread.cancel();
            connectThread = null;
        }

        if(connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(STATE_CONNECTING);

        // Started last, so a fast connection is not cancelled here and its CONNECTED state comes
        // after CONNECTING. The ConnectThread constructor reads appUuid, so appUuid must be set
        // before connect is called.
        connectThread = new ConnectThread(device);
        connectThread.start();

        LogUtils.debugBluetooth("Starting watchdog");
        startWatchDog();
    }

    /**
     * When not connected the scan is still registered at once with a null weight; otherwise the
     * weight is reported later by ConnectedThread once the scale replies.
     */
    public void requestCurrentWeight(String colliCodeVal, ColliCodeScanType scanType, OverzichtFragmentV2 overzichtFragmentV2Val) {
        LogUtils.debugBluetooth("Request current weight");
        colliCode = colliCodeVal;
        colliCodeScanType = scanType;
        overzichtFragmentV2 = overzichtFragmentV2Val;

        if (state != STATE_CONNECTED){
            Toast.makeText(context, R.string.scale_disconnected, Toast.LENGTH_LONG).show();
            overzichtFragmentV2.codeScannedRegisterColliCode(colliCode, scanType, null);
            return;
        } else {
            LogUtils.debug("Sending read weight request");
            // Sends the fixed request command, encoded with the platform default charset.
            write("*RDCWNT#".getBytes());
        }
    }

    /**
     * State and reading thread are read together under the lock, while the write itself happens
     * outside it so a blocking write does not hold up the other synchronized methods.
     */
    private void write(byte[] out){
        LogUtils.debugBluetooth("Write triggered");

        ConnectedThread r;

        synchronized (this) {
            if (state != STATE_CONNECTED){
                LogUtils.debugBluetooth("Write: State is different from connected: " + state);
                return;
            }

            r = connectedThread;
        }

        LogUtils.debugBluetooth("Sending: " + new String(out));

        r.write(out);
    }
    //endregion

    //region CONNECTION STATES

    //No messages could be sent / received
    private void connectionLost(){
        // Called by ConnectedThread from inside a block locked on this object, so start() runs
        // while holding that lock.
        LogUtils.debugBluetooth("Connection Lost");
        BluetoothScaleUtils.this.start();
    }

    //No connection could be made to the device
    private synchronized void connectionFailed(){
        // Called by ConnectThread only when the failing attempt is still the current one, and then
        // falls back to listening through start().
        LogUtils.debugBluetooth("Can't connect to the device");
        BluetoothScaleUtils.this.start();
    }

    //Manages the connection
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device){
        // connectThread is already null when the socket came from ConnectThread, which cleared it,
        // but may be set when AcceptThread delivered the socket, and is then cancelled. The accept
        // thread itself is left alone.
        if(connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if(connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        LogUtils.debugBluetooth("Connected to device: " + device.getName());

        // CONNECTED is set only after the reading thread has started, so write() never sees
        // CONNECTED with no thread to write through.
        setState(STATE_CONNECTED);
    }
    //endregion
}
