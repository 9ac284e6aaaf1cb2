/*
 * Drives the scan screen end to end for each scan method the settings offer, with the server's
 * answers queued through the test base. Most tests open the personnel overview of one group and
 * press start to reach SCAN_ADD. They then feed a code through one input path: typed keys, the
 * manual ID dialog, a broadcast intent or the camera. Success is judged by the PATCH that adds
 * person 42 to group 7, by which screen is current, and by the result panel. Time is moved on the
 * main looper to test how long the panel and the screen stay, and callbacks still pending are
 * counted after leaving.
 */
package be.solbetix.pickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Fragments.ScanFragment;
import be.solbetix.pickapp.Static.GeneralHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** The scan screen with each scanner, its manual input, result panel and time-out. */
public class ScanScreenTest extends AppTestBase {

    /** Starts on the personnel overview of group 7, where SCAN_ADD adds staff. */
    private void openPersonnel(int scanMethod) throws Exception {
        // The scan method is stored before the activity starts, so it is already in place when the
        // screens are built.
        new GeneralHelper(app).setScanMethod(scanMethod);
        link();
        // Answers are keyed by method and path: the group list, the group's empty personnel and
        // template lists, and the reply to adding person 42.
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        answers.put("GET /api/v2/HarvestGroup/7/personnel", wrap("[]"));
        answers.put("GET /api/v2/HarvestGroup/7/template", wrap("[]"));
        answers.put("PATCH /api/v2/HarvestGroup/7/personnel/42", wrap("{\"PersonnelID\":42,\"FirstName\":\"Jan\",\"LastName\":\"Claes\"}"));
        start();
        // Taps the first of the two listed groups; the answers above are all for group 7.
        tapRow(R.id.plukgroepselectordialog_listview_groepen, 2, 0);
        activity.changeFragment(FragmentSelection.OVERZICHT_PERSONEEL, "Noord");
        waitForRows(R.id.overzicht_listview_personeel_container, 1);
        // Takes the three requests made while opening, so the next request() in a test returns the
        // one its own input caused. The count check in the first test confirms that exactly three
        // were made.
        request();
        request();
        request();
    }

    @Test
    public void keyboardWedgeInputAddsStaffAndShowsTheResultPanel() throws Exception {
        openPersonnel(2);
        click(R.id.overzicht_fontawesometextview_start);
        assertEquals(FragmentSelection.SCAN_ADD, screen());

        // The virtual keyboard map turns each character into its key-down and key-up events, the
        // way a scanner that types like a keyboard would send them.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("42;;;;;42".toCharArray())) {
            activity.dispatchKeyEvent(key);
        }
        // Typing alone sends nothing: the count is still the three requests made while opening.
        assertEquals(3, server.getRequestCount());
        // Enter ends the code, and both its down and up events are dispatched.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("PATCH /api/v2/HarvestGroup/7/personnel/42 HTTP/1.1", request().getRequestLine());

        ViewFlipper flipper = activity.findViewById(R.id.scan_viewflipper);
        // Child 1 of the flipper is the result panel. While it is up, the success icon shows and
        // the main toolbar is hidden.
        waitFor(() -> flipper.getDisplayedChild() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_fontawesometextview_success).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_toolbar).getVisibility());
        // After one second of looper time the panel has flipped back to child 0 and the toolbar is
        // visible again, so the panel stays at most a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_toolbar).getVisibility());
    }

    /** On a screen of density 2, where a size in pixels and one in dp differ. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theManualIdDialogSendsAPersonnelCodeAndNothingWhenEmpty() throws Exception {
        // Turns on the toolbar's manual input button before the screen opens.
        new GeneralHelper(app).setShowManualInput(true);
        openPersonnel(3);
        click(R.id.overzicht_fontawesometextview_start);
        click(R.id.main_toolbar_manual_input);
        // Confirming the dialog with its field empty keeps the scan screen open and makes no
        // request beyond the three made while opening.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FragmentSelection.SCAN_ADD, screen());
        assertEquals(3, server.getRequestCount());

        click(R.id.main_toolbar_manual_input);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Both getDimension and getTextSize give pixels. At density 2, a pixel size applied in dp
        // or sp would come out twice as large, which a density-1 screen could not show.
        assertEquals(activity.getResources().getDimension(R.dimen._12sdp), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getTextSize(), 0.01);
        ((EditText) dialog.findViewById(R.id.personeel_id_manueel_textview_input)).setText("42");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The typed ID is handled as a personnel code, giving the same PATCH as a scanned badge
        // for person 42.
        assertEquals("PATCH /api/v2/HarvestGroup/7/personnel/42 HTTP/1.1", request().getRequestLine());
    }

    @Test
    public void theScanScreenBacksOutAfterAMinuteWithoutScans() throws Exception {
        openPersonnel(3);
        // one screen back: to the screen that opened it
        click(R.id.overzicht_fontawesometextview_start);
        // After 61 seconds without a scan the screen closes itself, and the overview that opened
        // it is current again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(FragmentSelection.OVERZICHT_PERSONEEL, screen());

        // a scan restarts the countdown
        click(R.id.overzicht_fontawesometextview_start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        // A scan 50 seconds in restarts the count. Fifty more seconds (100 in all) still leave
        // SCAN_ADD open, and 11 more, 61 after the scan, close it. The limit therefore lies
        // between 50 and 61 seconds after the last scan.
        activity.dataScanned("AB3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(FragmentSelection.SCAN_ADD, screen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(FragmentSelection.OVERZICHT_PERSONEEL, screen());
        // the screen left nothing behind that keeps running
        assertEquals(0, pendingCallbacksOf(ScanFragment.class));
    }

    @Test
    public void aUnitechBroadcastReachesTheCurrentScreen() {
        // Method 3 is the one whose broadcast action is sent below.
        new GeneralHelper(app).setScanMethod(3);
        link();
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        answers.put("GET /api/v2/HarvestGroup/", wrap("[]"));
        start();
        // Waits until both groups are listed, so the broadcast reaches a loaded group selection.
        waitForRows(R.id.plukgroepselectordialog_listview_groepen, 2);

        // The trailing newline in the extra does not stop 8##### from being read as the code of
        // group 8.
        app.sendBroadcast(new Intent("unitech.scanservice.data").putExtra("text", "8#####\n"));
        idle();
        // A group code scanned on group selection opens that group's template selection, titled
        // with the group's name.
        assertEquals(FragmentSelection.TEMPLATE_SELECTIE, screen());
        assertEquals("Zuid", activity.getCurrentFragment().getTitle());
    }

    @Test
    public void aDataWedgeBroadcastReachesTheZebraScanScreen() throws Exception {
        // With this manufacturer and method 1, the scan screen takes its codes from the intent
        // sent below.
        ShadowBuild.setManufacturer("Zebra Technologies");
        openPersonnel(1);
        click(R.id.overzicht_fontawesometextview_start);
        assertEquals(FragmentSelection.SCAN_ADD, screen());
        assertTrue(activity.findViewById(R.id.scan_viewflipper) != null);

        // The code is read from this extra of an intent carrying the app's own SCAN action. It
        // adds person 42 just as the typed code did.
        app.sendBroadcast(new Intent("be.solbetix.pickapp.SCAN").putExtra("com.symbol.datawedge.data_string", "42;;;;;42"));
        idle();
        assertEquals("PATCH /api/v2/HarvestGroup/7/personnel/42 HTTP/1.1", request().getRequestLine());
    }

    @Test
    public void theCameraScanScreenNeedsTheCameraPermission() throws Exception {
        openPersonnel(0);
        click(R.id.overzicht_fontawesometextview_start);
        // the host answers the request with the refusal
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, the start button leads to ERROR_CAMERA instead of the scanner.
        assertEquals(FragmentSelection.ERROR_CAMERA, screen());

        activity.onBackPressed();
        idle();
        // Once the permission is granted, the same button opens SCAN_ADD with the barcode_scanner
        // camera view.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.overzicht_fontawesometextview_start);
        assertEquals(FragmentSelection.SCAN_ADD, screen());
        assertTrue(activity.findViewById(R.id.barcode_scanner) != null);

        activity.onBackPressed();
        idle();
        // Leaving the camera screen leaves no pending callbacks counted for ScanFragment.
        assertEquals(0, pendingCallbacksOf(ScanFragment.class));
    }
}
