/*
 * Drives MainActivity against the mock server of AppTestBase: answers keyed "METHOD path" supply
 * the JSON, each request() call takes the next recorded request, and the tests assert the screen,
 * title and toasts. The tests cover linking the handheld by a QR whose part before ";;;;;" is the
 * API host and whose rest is the secret, refused link statuses, the single group opening its
 * templates by itself, codes ending "#####" matched against the loaded groups, other codes
 * searched on the server, and posting a new group. The tests that need it call link() before
 * start().
 */
package be.solbetix.pickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Fragments.ScanFragment;
import be.solbetix.pickapp.Models.Authentication.AuthenticationData;
import be.solbetix.pickapp.Static.StaticVariables;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Linking the handheld, listing groups, finding a group by scan and creating a group. */
public class LinkAndGroupsTest extends AppTestBase {

    /**
     * Once a group opens, the screen title is its name.
     */
    private String title() {
        return activity.getCurrentFragment().getTitle();
    }

    @Test
    public void theLinkQrScannedWithTheCameraLinksTheHandheld() throws Exception {
        // The permission lets the scan button open the camera scan screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Status 0 is an accepted link; the group list is answered because group selection loads
        // next.
        answers.put("GET /api/ScannerLink", "{\"Status\":0}");
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        start();
        click(R.id.link_fontawesometextview_scan);
        assertEquals(FragmentSelection.SCAN_LINK_DEVICE, screen());

        ScanFragment scanFragment = (ScanFragment) activity.getCurrentFragment().getCurrentFragment();
        // Hands the text over as a camera read would; the secret after ";;;;;" goes into the
        // query.
        scanFragment.parseData(apiHost() + ";;;;;s3cr3t", true);
        RecordedRequest request = request();
        assertEquals("/api/ScannerLink?secret=s3cr3t&clientId=" + activity.getAuthenticationData().getClientID(), request.getPath());
        waitForScreen(FragmentSelection.GROEP_SELECTIE);

        // A new AuthenticationData still sees the link, so it is stored beyond the activity's own
        // instance.
        assertTrue(new AuthenticationData(app).isScannerLinkedToServer());
        assertEquals("/api/v2/Harvestgroup", request().getPath());
        // Group selection is the bottom screen: back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedLinkIsToldAndLeavesTheHandheldUnlinked() {
        start();
        // Each toast text is index-aligned with the status in statuses.
        String[] expected = {"Client not found in your solbetix database", "De gescande QR code is reeds gebruikt", "Onbekende error"};
        int[] statuses = {-1, -2, -5};
        for (int i = 0; i < statuses.length; i++) {
            answers.put("GET /api/ScannerLink", "{\"Status\":" + statuses[i] + "}");
            activity.dataScanned(apiHost() + ";;;;;s3cr3t");
            String text = expected[i];
            waitFor(() -> ShadowToast.showedToast(text));
        }
        // With no answer for the link request, the app shows a toast starting "Error: ".
        answers.clear();
        activity.dataScanned(apiHost() + ";;;;;s3cr3t");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Error: "));

        // a code without ".api." is no link QR and asks nothing
        int requests = server.getRequestCount();
        activity.dataScanned("localhost;;;;;s3cr3t");
        idle();
        assertEquals(requests, server.getRequestCount());
        assertEquals(FragmentSelection.LINK_DEVICE, screen());
        assertFalse(new AuthenticationData(app).isScannerLinkedToServer());
    }

    @Test
    public void theOnlyGroupOpensByItselfOnTheFirstLoadOnly() {
        link();
        // A single group makes group selection open its templates without a tap.
        answers.put("GET /api/v2/Harvestgroup", wrap("[{\"HarvestGroupID\":7,\"Name\":\"Noord\"}]"));
        answers.put("GET /api/v2/HarvestGroup/7/template", wrap("[]"));
        start();
        waitForScreen(FragmentSelection.TEMPLATE_SELECTIE);
        assertEquals("Noord", title());
        assertEquals(7, StaticVariables.SelectedPlukgroep.getPlukgroepID());

        // back, once the templates are in (the loading dialog holds the back key until then)
        waitForRows(R.id.templateselectordialog_listview_groepen, 2);
        activity.onBackPressed();
        // After back the one-row group list stays instead of reopening by itself; tapping row 0
        // opens the group again.
        tapRow(R.id.plukgroepselectordialog_listview_groepen, 1, 0);
        assertEquals(FragmentSelection.TEMPLATE_SELECTIE, screen());
    }

    @Test
    public void aGroupCodeSelectsItsGroupFromTheList() {
        link();
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        answers.put("GET /api/v2/HarvestGroup/", wrap("[]"));
        start();
        waitForRows(R.id.plukgroepselectordialog_listview_groepen, 2);

        // Trace: group 9 is not in TWO_GROUPS, so the group is not found; "x" is not a number, so
        // no ID is found; 8 is the group "Zuid", which opens.
        activity.dataScanned("9#####");
        assertEquals("Groep niet gevonden op dit toestel", ShadowToast.getTextOfLatestToast());
        activity.dataScanned("x#####");
        assertEquals("GroepID kon niet in de code gevonden worden", ShadowToast.getTextOfLatestToast());
        activity.dataScanned("8#####");
        idle();
        assertEquals(FragmentSelection.TEMPLATE_SELECTIE, screen());
        assertEquals("Zuid", title());
    }

    @Test
    public void anyOtherCodeAsksTheServerForItsGroup() throws Exception {
        link();
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        answers.put("GET /api/PlukgroepSearch?data=AB12", "{\"StatusCode\":-1,\"StatusMessage\":\"Code onbekend\"}");
        answers.put("GET /api/PlukgroepSearch?data=42", "{\"StatusCode\":0,\"PlukgroepID\":8}");
        answers.put("GET /api/v2/HarvestGroup/", wrap("[]"));
        start();
        waitForRows(R.id.plukgroepselectordialog_listview_groepen, 2);
        // Consumes the group-list request, so the next request() returns the search.
        request();

        activity.dataScanned("AB12");
        // A plain code is searched with codeType 3. The employee-shaped "42;;;;;42" is sent
        // URL-encoded (each ';' becomes %3B) with codeType 2.
        assertEquals("/api/PlukgroepSearch?data=AB12&codeType=3", request().getPath());
        waitFor(() -> ShadowToast.showedToast("Code onbekend"));
        assertEquals(FragmentSelection.GROEP_SELECTIE, screen());

        activity.dataScanned("42;;;;;42");
        assertEquals("/api/PlukgroepSearch?data=42%3B%3B%3B%3B%3B42&codeType=2", request().getPath());
        // The server's PlukgroepID 8 is looked up in the loaded list and opens "Zuid".
        waitForScreen(FragmentSelection.TEMPLATE_SELECTIE);
        assertEquals("Zuid", title());
    }

    @Test
    public void withNoGroupsLoadedAScannedCodeFindsNoGroup() throws Exception {
        link();
        // A null list gives zero rows. The local code then misses, and the server's ID 8 also
        // matches nothing loaded, so both scans end in the same not-found toast.
        answers.put("GET /api/v2/Harvestgroup", wrap("null"));
        answers.put("GET /api/PlukgroepSearch?data=AB12", "{\"StatusCode\":0,\"PlukgroepID\":8}");
        start();
        waitForRows(R.id.plukgroepselectordialog_listview_groepen, 0);
        request();

        activity.dataScanned("8#####");
        assertEquals("Groep niet gevonden op dit toestel", ShadowToast.getTextOfLatestToast());
        activity.dataScanned("AB12");
        assertEquals("/api/PlukgroepSearch?data=AB12&codeType=3", request().getPath());
        // The second toast comes only after the search answer, so the test waits for the count to
        // reach 2.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Groep niet gevonden op dit toestel", ShadowToast.getTextOfLatestToast());
        assertEquals(FragmentSelection.GROEP_SELECTIE, screen());
    }

    @Test
    public void aNewGroupIsPostedAndGroupSelectionShowsAgain() throws Exception {
        link();
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        answers.put("POST /api/v2/Harvestgroup", wrap("{\"HarvestGroupID\":9,\"Name\":\"Oost\"}"));
        start();
        request();
        click(R.id.plukgroep_selector_fontawesometextview_add);
        assertEquals(FragmentSelection.GROEP_CREATE, screen());
        // The flag is cleared while the create screen shows and set again once group selection
        // returns.
        assertFalse(StaticVariables.ForceTextinputToScanInputField);

        click(R.id.plukgroep_create_fontawesometextview_create);
        // An empty name only toasts; the count stays at 1, the group-list request.
        assertEquals("Gelieve een naam in te vullen", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());

        ((EditText) activity.findViewById(R.id.plukgroep_create_edittext_name)).setText("Oost");
        click(R.id.plukgroep_create_fontawesometextview_create);
        RecordedRequest post = request();
        assertEquals("POST", post.getMethod());
        // A new group is posted with ID 0 and the typed name.
        assertEquals("{\"HarvestGroupID\":0,\"Name\":\"Oost\"}", post.getBody().readUtf8());
        waitForScreen(FragmentSelection.GROEP_SELECTIE);
        assertTrue(StaticVariables.ForceTextinputToScanInputField);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
