/*
 * Tests the Bluetooth scale and location tracking through a real app start. openOverviewWithScale
 * sets the scale settings, permissions and adapter, links the device, serves the group data, and
 * moves to the overview of group 7. askTheConnectedScale waits for the paired scale to connect,
 * asks it for a weight, and checks the bytes written to its socket. Each scale test then writes a
 * reply into the socket's input and checks the colli registration sent to the server.
 */
package be.solbetix.pickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import be.solbetix.pickapp.CustomElements.BluetoothScaleUtils;
import be.solbetix.pickapp.Enum.ColliCodeScanType;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Fragments.OverzichtFragmentV2;
import be.solbetix.pickapp.Services.LocationTrackerService;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.StaticVariables;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Bluetooth scale and location tracking, from the app's start. */
public class DevicesTest extends AppTestBase {

    /** A scale named in the settings, paired or not; the app shows the overview of group 7. */
    private OverzichtFragmentV2 openOverviewWithScale(boolean paired) throws Exception {
        GeneralHelper helper = new GeneralHelper(app);
        helper.setBluetoothScaleEnabled(true);
        helper.setBluetoothScaleName("AM-Weegschaal");
        helper.setBluetoothServiceUuid("00001101-0000-1000-8000-00805f9b34fb");
        // The scale code needs the connect and scan permissions before it touches the adapter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        if (paired) {
            BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:55");
            // This name differs from the one in the settings only in letter case.
            shadowOf(scale).setName("am-weegschaal");
            // first a paired device whose name is not known yet
            shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(adapter.getRemoteDevice("00:11:22:33:44:66"), scale)));
        }

        link();
        // With one group and an empty template list, the test waits for template selection after
        // start.
        answers.put("GET /api/v2/Harvestgroup", wrap("[{\"HarvestGroupID\":7,\"Name\":\"Noord\"}]"));
        answers.put("GET /api/v2/HarvestGroup/7/template", wrap("[]"));
        answers.put("GET /api/PlukgroepFruit", "{\"Codes\":[]}");
        // The registration reply carries colli AB3 for person 12 with weight 12.5.
        answers.put("PUT /api/PlukgroepColliCode", "{\"Status\":0,\"StatusMessage\":\"Gekoppeld\",\"ColliCode\":{\"Code\":\"AB3\",\"PersoneelID\":12,\"Weight\":12.5}}");
        start();
        waitForScreen(FragmentSelection.TEMPLATE_SELECTIE);
        activity.changeFragment(FragmentSelection.OVERZICHT, "Noord");
        waitForScreen(FragmentSelection.OVERZICHT);
        // Three recorded requests are discarded, so the next request() returns the one the test
        // itself causes.
        request();
        request();
        request();
        return (OverzichtFragmentV2) activity.getCurrentFragment().getCurrentFragment();
    }

    /** Waits for the paired scale to connect, asks it for a weight and returns its socket. */
    private BluetoothSocket askTheConnectedScale() throws Exception {
        OverzichtFragmentV2 overview = openOverviewWithScale(true);
        TextView indicator = activity.findViewById(R.id.main_toolbar_scale);
        // updateScaleState turns the indicator green only for CONNECTED.
        waitFor(() -> indicator.getCurrentTextColor() == ContextCompat.getColor(activity, R.color.activity_green));

        BluetoothScaleUtils scaleUtils = ReflectionHelpers.getField(overview, "bluetoothScaleUtils");
        scaleUtils.requestCurrentWeight("https://qr-link.example/5/12-AB3", ColliCodeScanType.COLLICODE, overview);

        // the scale: reads the request
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(scaleUtils, "connectedThread"), "socket");
        byte[] asked = new byte[8];
        // Exactly eight bytes must have been written as the request.
        assertEquals(8, shadowOf(socket).getOutputStreamSink().read(asked));
        assertEquals("*RDCWNT#", new String(asked));
        return socket;
    }

    @Test
    public void aWeightFromThePairedScaleEndsInTheColliRegistration() throws Exception {
        BluetoothSocket socket = askTheConnectedScale();
        // The scale replies with a plain number and a line end. The registration must carry Weight
        // 12.5, and the list item must show "12.5".
        shadowOf(socket).getInputStreamFeeder().write("12.5\r\n".getBytes());

        assertEquals("{\"Type\":0,\"PlukgroepID\":7,\"PersoneelID\":12,\"Code\":\"AB3\",\"Weight\":12.5}", request().getBody().readUtf8());
        waitFor(() -> StaticVariables.ColliCodeListitems.size() == 1);
        assertEquals("12.5", StaticVariables.ColliCodeListitems.get(0).getWeight());
    }

    @Test
    public void aReplyThatIsNoNumberIsToldAndTheNextReplyIsRead() throws Exception {
        BluetoothSocket socket = askTheConnectedScale();
        // A reply with a unit does not parse, so a toast is expected. The reader must keep
        // reading, because the next plain reply still leads to a registration.
        shadowOf(socket).getInputStreamFeeder().write("12.5 kg\r\n".getBytes());
        waitFor(() -> ShadowToast.showedToast("Failed to parse scale input"));

        shadowOf(socket).getInputStreamFeeder().write("12.5\r\n".getBytes());
        assertEquals("/api/PlukgroepColliCode", request().getPath());
    }

    @Test
    public void aStoppedScaleStaysStoppedWhenItsClosedLinkFails() throws Exception {
        BluetoothSocket socket = askTheConnectedScale();
        BluetoothScaleUtils scaleUtils = ReflectionHelpers.getField(activity, "bluetoothScaleUtils");
        Thread reader = ReflectionHelpers.getField(scaleUtils, "connectedThread");
        // the scale answers, and its side of the link ends once the app has stopped the scale
        CountDownLatch stopped = new CountDownLatch(1);
        // The scale thread writes its reply and then blocks on the latch. This keeps its side of
        // the link open until the app has stopped the scale.
        Thread scale = new Thread(() -> {
            try {
                OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
                feeder.write("12.5\r\n".getBytes());
                stopped.await();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        scale.start();
        assertEquals("/api/PlukgroepColliCode", request().getPath());
        // Once the reply is handled, the test waits for the reader to block in a timed wait before
        // stopping.
        waitFor(() -> reader.getState() == Thread.State.TIMED_WAITING);

        // Stopping first and then releasing the scale's side makes the link fail after the stop.
        // The asserts check that the scale stays in STATE_NONE and does not listen again.
        scaleUtils.stop();
        stopped.countDown();
        reader.join(10_000);
        assertEquals(BluetoothScaleUtils.STATE_NONE, scaleUtils.getState());
        assertNull(ReflectionHelpers.getField(scaleUtils, "acceptThread"));
    }

    @Test
    public void withoutTheScaleTheColliIsRegisteredWithoutAWeight() throws Exception {
        OverzichtFragmentV2 overview = openOverviewWithScale(false);
        // With no paired scale, the app is expected to be searching for devices.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        BluetoothScaleUtils scaleUtils = ReflectionHelpers.getField(overview, "bluetoothScaleUtils");
        scaleUtils.requestCurrentWeight("https://qr-link.example/5/12-AB3", ColliCodeScanType.COLLICODE, overview);
        // Without a connection, the weight request shows the disconnected toast, and the
        // registration is sent without a Weight field.
        assertEquals(activity.getString(R.string.scale_disconnected), ShadowToast.getTextOfLatestToast());
        assertEquals("{\"Type\":0,\"PlukgroepID\":7,\"PersoneelID\":12,\"Code\":\"AB3\"}", request().getBody().readUtf8());
    }

    @Test
    public void withLocationAllowedTheServiceTracksTheBestFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        // With the permission already held, onCreate starts the tracking service at once.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationTrackerService.class.getName(), started.getComponent().getClassName());

        // Starting the command must put the service in the foreground with a notification.
        LocationTrackerService service = Robolectric.buildService(LocationTrackerService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        idle();

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network fix has accuracy 30 and the GPS fix 8. The best position must be the GPS fix
        // at latitude 50.2, the one with the smaller accuracy value.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 50.1, 30));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 50.2, 8));
        idle();
        assertEquals(50.2, StaticVariables.LocationTracking.getBestPosition().getLatitude(), 0);
        service.onDestroy();
        // After onDestroy, none of the service's nested or anonymous callbacks may still wait on
        // the main looper.
        assertEquals(0, pendingCallbacksOf(LocationTrackerService.class));
    }

    private static Location fix(String provider, double latitude, float accuracy) {
        // Every fix has the same longitude and the current time, so only provider, latitude and
        // accuracy differ.
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(4.4);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
