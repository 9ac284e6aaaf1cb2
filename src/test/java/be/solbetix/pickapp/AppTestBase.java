/*
 * Gives each Robolectric test a fresh app start against a local MockWebServer. Before each test it
 * resets the app's static state and starts the server, whose dispatcher answers with the first
 * matching entry of answers. A test fills answers, optionally calls link, and then calls start.
 * Its helpers drive the main looper, wait for conditions, take the recorded requests, and inspect
 * the screens and lists.
 */
package be.solbetix.pickapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Models.Authentication.AuthenticationData;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.SolbetixClientHelper;
import be.solbetix.pickapp.Static.SolbetixClientV2Helper;
import be.solbetix.pickapp.Static.StaticVariables;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity as the launcher does, against a MockWebServer that answers each
 * "METHOD /path" prefix in {@link #answers} with its JSON body (404 otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Two groups, 7 and 8, inside the standard success envelope.
     */
    protected static final String TWO_GROUPS = wrap("[{\"HarvestGroupID\":7,\"Name\":\"Noord\"},{\"HarvestGroupID\":8,\"Name\":\"Zuid\"}]");

    /**
     * The dispatcher reads this map on the server's thread while the test fills it. It keeps
     * insertion order, and the first matching prefix wins, so a longer prefix must be put before a
     * shorter one it starts with.
     */
    protected final Map<String, String> answers = Collections.synchronizedMap(new LinkedHashMap<>());
    protected MockWebServer server;
    protected Application app;
    protected MainActivity activity;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app keeps these in static fields, which outlive a test in the same sandbox.
        StaticVariables.ApiCommunicationProtocol = "http";
        StaticVariables.OpenGroupAutomatically = true;
        StaticVariables.SelectedPlukgroep = null;
        StaticVariables.SelectedTemplate = null;
        StaticVariables.DisableBack = false;
        StaticVariables.ForceTextinputToScanInputField = true;
        StaticVariables.LocationAllowed = false;
        StaticVariables.DoLocationTracking = false;
        StaticVariables.LocationTracking.clearLists();
        // The cached clients of both helper classes are cleared, so no client built in an earlier
        // test is reused.
        for (Class<?> helper : new Class<?>[]{SolbetixClientHelper.class, SolbetixClientV2Helper.class}) {
            ReflectionHelpers.setStaticField(helper, "retrofitWithoutAuthenticationToken", null);
            ReflectionHelpers.setStaticField(helper, "retrofitWithClientIdAndSecret", null);
        }

        // the camera screen's beep
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));

        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The key is the method, a space and the path with its query. Any answer whose key
                // starts this text matches.
                String call = request.getMethod() + " " + request.getPath();
                // Iterating a synchronizedMap needs its lock held. Without it, a put from the test
                // could break the loop.
                synchronized (answers) {
                    for (Map.Entry<String, String> answer : answers.entrySet()) {
                        if (call.startsWith(answer.getKey())) {
                            return new MockResponse().setBody(answer.getValue());
                        }
                    }
                }
                // Any call without an answer gets an empty 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void tearDownApp() throws Exception {
        server.shutdown();
    }

    /** The state a scanned link QR leaves: the API host and the accepted secret. */
    protected void link() {
        // This writes the settings before start, so onCreate sees a linked device and opens the
        // group selection.
        new GeneralHelper(app).setApiUrl(apiHost());
        AuthenticationData authenticationData = new AuthenticationData(app);
        authenticationData.getClientID();
        authenticationData.setClientSecret("secret");
    }

    protected String apiHost() {
        // No scheme is included, because setUpApp sets the protocol to http.
        return "localhost:" + server.getPort() + "/.api./";
    }

    protected MainActivity start() {
        // setup takes the activity through create, start and resume. idle then runs the work those
        // steps posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's answers to the server's replies meet the condition. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls up to 500 times, about 5 seconds of sleeping plus looper time, before failing. The
        // sleep lets the network and scale threads run between passes.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met");
    }

    protected RecordedRequest request() throws InterruptedException {
        // Requests come out in the order they arrived. If none arrives within 5 seconds, the test
        // fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        if (request == null) {
            fail("no request");
        }
        return request;
    }

    protected FragmentSelection screen() {
        return activity.getCurrentFragment().getCurrentFragmentSelection();
    }

    protected void waitForScreen(FragmentSelection selection) {
        // The screen must be on top and must also have created its view.
        waitFor(() -> screen() == selection && activity.getCurrentFragment().getCurrentFragment().getView() != null);
    }

    protected void click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    protected void waitForRows(int listId, int count) {
        waitFor(() -> {
            ListView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
    }

    /** Waits for the list to hold count rows, then taps the row at position. */
    protected void tapRow(int listId, int count, int position) {
        waitForRows(listId, count);
        ListView list = activity.findViewById(listId);
        // No row view is passed, and the position is reused as the row ID.
        list.performItemClick(null, position, position);
        idle();
    }

    /** How many messages wait on the main looper with a callback that the given class declares. */
    protected static int pendingCallbacksOf(Class<?> owner) {
        int count = 0;
        // Walks the queue's private linked list of messages. It counts callbacks whose class name
        // is the owner's name followed by "$", as the owner's nested and anonymous classes are
        // named.
        for (Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getCallback() != null && message.getCallback().getClass().getName().startsWith(owner.getName() + "$")) {
                count++;
            }
        }
        return count;
    }

    protected static String wrap(String data) {
        // wrap("[]") gives the success envelope with an empty Data array.
        return "{\"StatusCode\":0,\"Success\":true,\"Message\":\"OK\",\"Data\":" + data + "}";
    }
}
