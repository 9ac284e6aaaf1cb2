/*
 * Each test first opens the templates of the single group "Noord" through openTemplates with a
 * scan method: 3 in the hardware-scanner tests, 2 in the keyboard-wedge test, and 0 with the
 * camera permission in the camera tests. The tests then tap rows, press add or remove, or scan
 * codes, and read the request bodies and paths from the mock server. The selected template, kept
 * in StaticVariables.SelectedTemplate, decides whether a scan registers, removes or only toasts.
 * The last test covers the personnel overview, where staff are added by PATCH and removed by
 * DELETE.
 */
package be.solbetix.pickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import be.solbetix.pickapp.CustomElements.CustomAlertDialog;
import be.solbetix.pickapp.CustomViews.ListItemSelectorAdapter;
import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Fragments.ScanFragment;
import be.solbetix.pickapp.Static.GeneralHelper;
import be.solbetix.pickapp.Static.StaticVariables;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing a template, registering, removing a registration and the personnel list. */
public class RegistrationTest extends AppTestBase {

    /**
     * The VRK template has ID 11, FustTypeID 1 and fruit code F-100; the pallet template has ID
     * 12, FustTypeID 2 and fruit code F-200.
     */
    private static final String VRK = "{\"TemplateID\":11,\"HarvestGroupID\":7,\"Cultivation\":\"Appels\",\"Fust\":\"Kist\",\"FustTypeID\":1,\"CurrentFruitCode\":\"F-100\"}";
    private static final String PALLET = "{\"TemplateID\":12,\"HarvestGroupID\":7,\"Cultivation\":\"Peren\",\"Fust\":\"Pallet\",\"FustTypeID\":2,\"CurrentFruitCode\":\"F-200\"}";
    /**
     * Scanned on the pallet template, this link registers Code "AB3" with PersonnelID 12, taken
     * from the last segment "12-AB3".
     */
    private static final String COLLI = "https://amqr.app/5/12-AB3";
    private static final int TEMPLATES = R.id.templateselectordialog_listview_groepen;

    /** The one group opens by itself on its templates: people item, VRK, pallet, scan code item. */
    private void openTemplates(int scanMethod) throws Exception {
        // The scan method is stored before start(), so the screens read it when they build.
        new GeneralHelper(app).setScanMethod(scanMethod);
        link();
        answers.put("GET /api/v2/Harvestgroup", wrap("[{\"HarvestGroupID\":7,\"Name\":\"Noord\"}]"));
        answers.put("GET /api/v2/HarvestGroup/7/template", wrap("[" + VRK + "," + PALLET + "]"));
        start();
        // Four rows: the people item, VRK, pallet and the scan-code item.
        waitForRows(TEMPLATES, 4);
        // These two calls consume the group and template loads, so later request() calls see only
        // the test's own requests.
        request();
        request();
    }

    /**
     * Reads the highlight flag of the adapter's row at that position.
     */
    private boolean highlighted(int position) {
        return ((ListItemSelectorAdapter) ((ListView) activity.findViewById(TEMPLATES)).getAdapter()).getValues().get(position).isHighLight();
    }

    /**
     * The body the registration POST answers with: the template and its totals.
     */
    private String registrationResult(String template) {
        return wrap("{\"HarvestGroupTemplate\":" + template + ",\"TotalAmount\":1,\"TotalWeight\":0}");
    }

    @Test
    public void theListHoldsThePeopleItemTheTemplatesAndTheScanCodeItem() throws Exception {
        openTemplates(3);
        // Right after loading, the scan-code item (row 3) is selected and highlighted.
        assertTrue(StaticVariables.SelectedTemplate.isScanCodeButton());
        assertTrue(highlighted(3));

        // Tapping row 2 selects the pallet (ID 12) and moves the highlight there.
        tapRow(TEMPLATES, 4, 2);
        assertEquals(12, StaticVariables.SelectedTemplate.getTemplateID());
        assertTrue(highlighted(2));
        assertFalse(highlighted(3));

        // Row 0, the people item, opens the personnel overview under the group's title.
        answers.put("GET /api/v2/HarvestGroup/7/personnel", wrap("[]"));
        tapRow(TEMPLATES, 4, 0);
        assertEquals(FragmentSelection.OVERZICHT_PERSONEEL, screen());
        assertEquals("Noord", activity.getCurrentFragment().getTitle());
    }

    @Test
    public void addOnAVrkTemplateRegistersAtOnce() throws Exception {
        openTemplates(3);
        answers.put("POST /api/v2/HarvestGroup/7/template/11/registration", registrationResult(VRK));

        click(R.id.template_selector_fontawesometextview_add);
        // With the scan-code item selected, add sends nothing and only toasts.
        assertEquals("Please scan a code to trigger the registration", ShadowToast.getTextOfLatestToast());

        tapRow(TEMPLATES, 4, 1);
        click(R.id.template_selector_fontawesometextview_add);
        RecordedRequest request = request();
        // On a VRK template, add posts at once with ScanType 3, no code and PersonnelID 0.
        assertEquals("{\"ScanType\":3,\"PersonnelID\":0}", request.getBody().readUtf8());
        waitFor(() -> ShadowToast.showedToast("code succesfully registered"));
    }

    @Test
    public void scannedCodesRegisterOnTheSelectedTemplateByTheirRules() throws Exception {
        openTemplates(3);
        answers.put("POST /api/v2/HarvestGroup/7/template/12/registration", registrationResult(PALLET));

        activity.dataScanned(COLLI);
        // A colli link needs a template other than the scan-code item, so this scan only toasts.
        assertEquals("A template selection is required for a colli code to work", ShadowToast.getTextOfLatestToast());
        tapRow(TEMPLATES, 4, 1);
        activity.dataScanned("42;;;;;42");
        // On VRK an employee code is refused too; the count of 2 is just the two loads, so neither
        // scan posted.
        assertEquals("Please select 'Persons' and than 'add' OR select a pallet template", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.getRequestCount());

        tapRow(TEMPLATES, 4, 2);
        activity.dataScanned(COLLI);
        // On the pallet template the colli posts ScanType 1, and the employee code "42;;;;;42"
        // posts ScanType 2 with 42 as both code and person.
        assertEquals("{\"ScanType\":1,\"Code\":\"AB3\",\"PersonnelID\":12}", request().getBody().readUtf8());
        activity.dataScanned("42;;;;;42");
        assertEquals("{\"ScanType\":2,\"Code\":\"42\",\"PersonnelID\":42}", request().getBody().readUtf8());

        // a failure the server reports is told with its code
        answers.put("POST /api/v2/HarvestGroup/7/template/12/registration", "{\"StatusCode\":-3,\"Success\":false,\"Message\":\"Kist al geregistreerd\"}");
        activity.dataScanned(COLLI);
        // A failed result is shown as its Message followed by " (ERROR CODE: -3)".
        waitFor(() -> ShadowToast.showedToast("Kist al geregistreerd (ERROR CODE: -3)"));

        // each scan's loading dialog closes, also when the next scan came before its answer
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void aGenericCodeSelectsTheTemplateOfItsFruitCode() throws Exception {
        openTemplates(3);
        // F-100 is VRK's CurrentFruitCode, so the template is picked locally (ID 11, row 1) and
        // the count stays at 2.
        activity.dataScanned("F-100");
        assertEquals(11, StaticVariables.SelectedTemplate.getTemplateID());
        assertTrue(highlighted(1));
        assertEquals(2, server.getRequestCount());

        String other = "{\"TemplateID\":13,\"HarvestGroupID\":7,\"Cultivation\":\"Kersen\",\"FustTypeID\":2,\"CurrentFruitCode\":\"F-300\"}";
        // F-300 matches no loaded template, so it is posted to template/scan with
        // ColliCodeScanType 3. The returned template 13 is added, making five rows with itself at
        // row 3, just before the scan-code item.
        answers.put("POST /api/v2/HarvestGroup/7/template/scan", wrap("{\"HarvestGroupTemplate\":" + other + ",\"ScannedCode\":\"F-300\"}"));
        activity.dataScanned("F-300");
        assertEquals("{\"ColliCodeScanType\":3,\"Code\":\"F-300\"}", request().getBody().readUtf8());
        waitForRows(TEMPLATES, 5);
        assertEquals(13, StaticVariables.SelectedTemplate.getTemplateID());
        assertTrue(highlighted(3));
    }

    @Test
    public void inCameraModeAddOpensTheScanScreenWhoseCodesRegister() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openTemplates(0);
        answers.put("POST /api/v2/HarvestGroup/7/template/12/registration", registrationResult(PALLET));
        tapRow(TEMPLATES, 4, 2);
        // In camera mode add opens the scan screen instead of posting.
        click(R.id.template_selector_fontawesometextview_add);
        assertEquals(FragmentSelection.SCAN_ADD, screen());

        ScanFragment scanFragment = (ScanFragment) activity.getCurrentFragment().getCurrentFragment();
        // The camera's code registers on the pallet, and the scan screen stays open for the next
        // code.
        scanFragment.parseData(COLLI, true);
        assertEquals("/api/v2/HarvestGroup/7/template/12/registration", request().getPath());
        waitFor(() -> ShadowToast.showedToast("code succesfully registered"));
        assertEquals(FragmentSelection.SCAN_ADD, screen());

        // the camera reads a code many times: a repeat of the last one is dropped
        scanFragment.parseData(COLLI, true);
        idle();
        // Three requests: the two loads and one registration.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void withAHardwareScannerRemoveOpensADialogAndTheNextScanRemoves() throws Exception {
        openTemplates(3);
        answers.put("DELETE /api/v2/HarvestGroup/7/template/12/colli/AB3", wrap("{\"HarvestGroupTemplate\":" + PALLET + "}"));
        tapRow(TEMPLATES, 4, 2);
        click(R.id.template_selector_fontawesometextview_remove);
        // With a hardware scanner, remove shows a dialog, and while it shows the next scan deletes
        // instead of registering.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        activity.dataScanned(COLLI);
        // The colli is deleted at the path template/12/colli/AB3, and the dialog then closes.
        assertEquals("DELETE", request().getMethod());
        waitFor(() -> ShadowToast.showedToast("code succesfully deleted"));
        assertFalse(dialog.isShowing());

        // the dialog is gone, so the next scan registers again
        answers.put("POST /api/v2/HarvestGroup/7/template/12/registration", registrationResult(PALLET));
        activity.dataScanned(COLLI);
        assertEquals("POST", request().getMethod());
    }

    @Test
    public void removeOnATypeThatCannotBeRemovedLeavesScansRegistering() throws Exception {
        openTemplates(3);
        // Remove with the scan-code item selected only toasts and opens no dialog, so a later scan
        // still posts.
        click(R.id.template_selector_fontawesometextview_remove);
        assertEquals("This type is not supported for delete", ShadowToast.getTextOfLatestToast());

        answers.put("POST /api/v2/HarvestGroup/7/template/12/registration", registrationResult(PALLET));
        tapRow(TEMPLATES, 4, 2);
        activity.dataScanned(COLLI);
        assertEquals("POST", request().getMethod());
    }

    @Test
    public void withAKeyboardWedgeTheRemoveDialogReadsTheCodeInItsHiddenInput() throws Exception {
        openTemplates(2);
        answers.put("DELETE /api/v2/HarvestGroup/7/template/12/colli/AB3", wrap("{\"HarvestGroupTemplate\":" + PALLET + "}"));
        tapRow(TEMPLATES, 4, 2);
        click(R.id.template_selector_fontawesometextview_remove);
        // With method 2 the dialog shows an input that takes the wedge's typed code.
        EditText hidden = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_scan_textinput);
        assertEquals(View.VISIBLE, hidden.getVisibility());

        hidden.setText(COLLI);
        // Enter sends the typed code as a DELETE, and the input is cleared afterwards.
        hidden.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("DELETE /api/v2/HarvestGroup/7/template/12/colli/AB3 HTTP/1.1", request().getRequestLine());
        assertEquals("", hidden.getText().toString());
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After closing, CustomAlertDialog leaves no pending callback behind.
        assertEquals(0, pendingCallbacksOf(CustomAlertDialog.class));
    }

    @Test
    public void inCameraModeTheRemoveScanScreenRemoves() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openTemplates(0);
        answers.put("DELETE /api/v2/HarvestGroup/7/template/12/colli/42", wrap("{\"HarvestGroupTemplate\":" + PALLET + "}"));
        tapRow(TEMPLATES, 4, 2);
        click(R.id.template_selector_fontawesometextview_remove);
        assertEquals(FragmentSelection.SCAN_REMOVE, screen());

        ((ScanFragment) activity.getCurrentFragment().getCurrentFragment()).parseData("42;;;;;42", true);
        RecordedRequest request = request();
        assertEquals("DELETE /api/v2/HarvestGroup/7/template/12/colli/42 HTTP/1.1", request.getRequestLine());
        waitFor(() -> ShadowToast.showedToast("code succesfully deleted"));
    }

    @Test
    public void thePersonnelOverviewListsAddsAndRemovesStaffByScan() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        openTemplates(0);
        // One person gives two rows: row 0 is the header named R.string.name and row 1 is An
        // Peeters.
        answers.put("GET /api/v2/HarvestGroup/7/personnel", wrap("[{\"PersonnelID\":3,\"FirstName\":\"An\",\"LastName\":\"Peeters\"}]"));
        answers.put("PATCH /api/v2/HarvestGroup/7/personnel/42", wrap("{\"PersonnelID\":42,\"FirstName\":\"Jan\",\"LastName\":\"Claes\"}"));
        answers.put("DELETE /api/v2/HarvestGroup/7/personnel/3", wrap("{\"PersonnelID\":3}"));
        tapRow(TEMPLATES, 4, 0);
        waitForRows(R.id.overzicht_listview_personeel_container, 2);
        // Consumes the personnel GET.
        request();
        assertEquals("An Peeters", StaticVariables.PersoneelListitems.get(1).getNaam());

        click(R.id.overzicht_fontawesometextview_start);
        assertEquals(FragmentSelection.SCAN_ADD, screen());
        ScanFragment scanFragment = (ScanFragment) activity.getCurrentFragment().getCurrentFragment();
        // "AB3" is not employee-shaped, so nothing is sent.
        scanFragment.parseData("AB3", true);
        assertEquals("The scanned code is not a valid employee code", ShadowToast.getTextOfLatestToast());
        scanFragment.parseData("42;;;;;42", true);
        assertEquals("PATCH /api/v2/HarvestGroup/7/personnel/42 HTTP/1.1", request().getRequestLine());
        // The patched person is appended, so the list grows from 2 to 3.
        waitFor(() -> StaticVariables.PersoneelListitems.size() == 3);
        assertEquals("Jan Claes", StaticVariables.PersoneelListitems.get(2).getNaam());

        // Back reloads the overview from the same GET answer, so it shows two rows again.
        activity.onBackPressed();
        waitForRows(R.id.overzicht_listview_personeel_container, 2);
        request();
        click(R.id.overzicht_fontawesometextview_stop);
        assertEquals(FragmentSelection.SCAN_REMOVE, screen());
        ((ScanFragment) activity.getCurrentFragment().getCurrentFragment()).parseData("3;;;;;3", true);
        assertEquals("DELETE /api/v2/HarvestGroup/7/personnel/3 HTTP/1.1", request().getRequestLine());
        waitFor(() -> StaticVariables.PersoneelListitems.size() == 1);
        assertEquals(activity.getString(R.string.name), StaticVariables.PersoneelListitems.get(0).getNaam());
    }
}
