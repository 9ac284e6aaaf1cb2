/*
 * Opens the single group "Noord", switches to its overview and checks that the overview lists the
 * group's fruit codes with a counter. Tapping the counter shows the fruit-code section, a code
 * scanned on the overview is refused with a toast, and the unregister button opens the removal
 * scan screen, whose everyone button asks for confirmation.
 */
package be.solbetix.pickapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import be.solbetix.pickapp.Enum.FragmentSelection;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The group overview. */
public class OverviewTest extends AppTestBase {

    @Test
    public void theOverviewShowsTodaysCodesInTabsAndItsScanButtonsOpenTheScanScreen() throws Exception {
        // The camera permission lets the unregister button open the scan screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        link();
        answers.put("GET /api/v2/Harvestgroup", wrap("[{\"HarvestGroupID\":7,\"Name\":\"Noord\"}]"));
        answers.put("GET /api/v2/HarvestGroup/7/template", wrap("[]"));
        answers.put("GET /api/PlukgroepFruit?PlukgroepID=7", "{\"Codes\":[{\"Code\":\"F-1\"},{\"Code\":\"F-2\"}]}");
        start();
        waitForScreen(FragmentSelection.TEMPLATE_SELECTIE);
        activity.changeFragment(FragmentSelection.OVERZICHT, "Noord");
        // Two codes give three rows and the counter text "2 codes".
        waitForRows(R.id.overzicht_listview_code_container, 3);
        assertEquals("2 codes", ((TextView) activity.findViewById(R.id.overzicht_textview_counter_codes)).getText().toString());

        // The fruit-code section stays hidden until the counter is tapped, and the personnel
        // section stays hidden after the tap.
        assertEquals(View.GONE, activity.findViewById(R.id.overzicht_linearlayout_fruitcode).getVisibility());
        click(R.id.overzicht_textview_counter_codes);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overzicht_linearlayout_fruitcode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.overzicht_linearlayout_personeel).getVisibility());

        // On the overview a scanned code is refused with the unsupported-type toast, not
        // registered.
        activity.dataScanned("F-3");
        assertEquals("Dit groep type is niet ondersteund in deze versie van de app!", ShadowToast.getTextOfLatestToast());

        click(R.id.overzicht_fontawesometextview_unregisterfruitcode);
        assertEquals(FragmentSelection.SCAN_REMOVE, screen());
        click(R.id.scan_imageview_everyone);
        // The everyone button opens a dialog whose message is dialig_stop_everyone.
        AlertDialog stopEveryone = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialig_stop_everyone), shadowOf(stopEveryone).getMessage().toString());
    }
}
