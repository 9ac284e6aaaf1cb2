/*
 * Opens the settings the way a user does, from the link screen's settings icon. It checks the
 * pincode guard and that each control is stored and applied as soon as it changes. Two helpers
 * supply the input: one types into the latest dialog, the other delivers a spinner selection
 * directly. Each helper then idles the main looper so posted work finishes. Stored values are read
 * back through a new GeneralHelper, and their effect through the activity's window, orientation
 * and views. The last test checks the manifest entry that lets the system offer the app's scan
 * keyboard.
 */
package be.solbetix.pickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.widget.EditText;
import android.widget.Spinner;

import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Services.CustomInputMethodService;
import be.solbetix.pickapp.Static.GeneralHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings behind the pincode, and the scan keyboard. */
public class SettingsTest extends AppTestBase {

    private void answerPincode(String pincode) {
        // The pincode dialog's view is the EditText itself, which is why it can be cast directly.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pincode);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The user picks the item at position. */
    private void select(int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        spinner.setSelection(position);
        // setSelection alone does not deliver the selection to the listener at once, so the
        // listener is called directly. The view passed is null, so the listener must not depend on
        // it.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        idle();
    }

    @Test
    public void aStoredPincodeGuardsTheSettings() {
        new GeneralHelper(app).setPincode("1234");
        start();
        click(R.id.link_fontawesometextview_settings);
        // A wrong pincode shows the pincode_wrong toast and leaves the link screen current.
        answerPincode("0000");
        assertEquals(activity.getString(R.string.pincode_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(FragmentSelection.LINK_DEVICE, screen());

        click(R.id.link_fontawesometextview_settings);
        // Each tap on the icon asks again, and the right pincode opens the settings.
        answerPincode("1234");
        assertEquals(FragmentSelection.SETTINGS, screen());
    }

    @Test
    public void aPincodeIsCreatedAndDeletedOnTheSettingsScreen() {
        start();
        click(R.id.link_fontawesometextview_settings);
        // With no stored pincode the settings open without asking, and the edit control stays
        // hidden.
        assertEquals(FragmentSelection.SETTINGS, screen());
        assertEquals(View.GONE, activity.findViewById(R.id.settings_pincode_edit).getVisibility());

        click(R.id.settings_pincode_create);
        // Even a two-digit pincode is accepted and stored as typed. The screen then swaps the
        // create control for the edit control.
        answerPincode("55");
        assertEquals("55", new GeneralHelper(app).getPincode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_pincode_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.settings_pincode_create).getVisibility());

        click(R.id.settings_pincode_delete);
        // Deleting the pincode leaves nothing stored, so reading it back gives null.
        assertNull(new GeneralHelper(app).getPincode());
    }

    @Test
    public void eachControlStoresAtOnceAndTakesEffect() {
        start();
        click(R.id.link_fontawesometextview_settings);
        GeneralHelper helper = new GeneralHelper(app);

        // Position 1 of the orientation list is stored as 1 and requests landscape at once.
        select(R.id.settings_spinner_orientation, 1);
        assertEquals(1, helper.getScreenOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        select(R.id.settings_spinner_alwaysOn, 1);
        assertTrue(helper.getScreenAlwaysOn());
        // The keep-screen-on window flag follows the stored value without a restart.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        select(R.id.settings_spinner_showinput, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_toolbar_manual_input).getVisibility());

        // The positions in the scan method list match the stored values: position 2 gives method
        // 2.
        select(R.id.settings_spinner_scanMethod, 2);
        assertEquals(2, helper.getScanMethod());

        EditText closeAfter = activity.findViewById(R.id.settings_edittext_auto_close_group_after_scans);
        // Text changes are stored as they are typed, with no save step.
        closeAfter.setText("3");
        assertEquals(3, helper.getCloseAddAfterAmountScans());
        // Zero is not stored as 0 but as -1.
        closeAfter.setText("0");
        assertEquals(-1, helper.getCloseAddAfterAmountScans());

        // the scale: switched off and on again, it keeps the name that its field shows
        select(R.id.settings_spinner_bluetoothScaleEnabled, 1);
        ((EditText) activity.findViewById(R.id.settings_edittext_bluetooth_scale_name)).setText("AM-Weegschaal");
        // Switching the scale off clears its stored name.
        select(R.id.settings_spinner_bluetoothScaleEnabled, 0);
        assertNull(helper.getBluetoothScaleName());
        // Switching the scale on again stores the name that is still in the field.
        select(R.id.settings_spinner_bluetoothScaleEnabled, 1);
        assertTrue(helper.getBluetoothScaleEnabled());
        assertEquals("AM-Weegschaal", helper.getBluetoothScaleName());
    }

    @Test
    public void theScanKeyboardIsOfferedAsAnInputMethod() throws Exception {
        start();
        click(R.id.link_fontawesometextview_settings);
        click(R.id.settings_keyboard_setting);

        // GET_META_DATA makes the query include the service's meta-data, which InputMethodInfo
        // below reads.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(CustomInputMethodService.class.getName(), services.get(0).serviceInfo.name);
        // The service can only be bound by holders of BIND_INPUT_METHOD, which the system requires
        // of an input method service.
        assertEquals(android.Manifest.permission.BIND_INPUT_METHOD, services.get(0).serviceInfo.permission);
        // what the system reads to list it in the picker
        assertEquals(CustomInputMethodService.class.getName(), new InputMethodInfo(app, services.get(0)).getServiceName());
    }
}
