/*
 * Tests the app's plain rules under Robolectric, with no server and no screens. It covers how a
 * scanned string is typed and split, how the API host setting is expanded, which scan method a
 * device gets by default, and how the client ID and link secret are kept. Each test builds fresh
 * helper objects on the test application. A value written through one instance is read back
 * through another, which shows it is stored rather than held in the object.
 */
package be.solbetix.pickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import be.solbetix.pickapp.Models.Authentication.AuthenticationData;
import be.solbetix.pickapp.Models.V2.ScannedCode;
import be.solbetix.pickapp.Static.GeneralHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The rules that the scans, the link and the settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scannedCodesAreTypedAndParsedByTheirMarkers() {
        // A code that holds both the personnel marker and the group marker is typed as personnel,
        // so the personnel marker wins.
        assertEquals(ScannedCode.CodeType.PERSONEEL, new ScannedCode("7#####;;;;;7").getType());
        // A link whose last segment is number-dash-code is a colli code. For .../12-AB3 the part
        // after the dash, AB3, is the parsed code, and 12 before it is the personnel ID.
        assertEquals(ScannedCode.CodeType.COLLI_CODE, new ScannedCode("https://amqr.app/5/12-AB3").getType());
        assertEquals("AB3", new ScannedCode("https://amqr.app/5/12-AB3").getCodeParsed());
        assertEquals(12, (int) new ScannedCode("https://amqr.app/5/12-AB3").getPersoneelIDFromCode());
        // A second dash, or a query string after the code, makes the same kind of link fall back
        // to GENERIC.
        assertEquals(ScannedCode.CodeType.GENERIC, new ScannedCode("https://amqr.app/5/12-A-B").getType());
        assertEquals(ScannedCode.CodeType.GENERIC, new ScannedCode("https://amqr.app/5/12-AB3?x").getType());
        assertEquals(ScannedCode.CodeType.GROUP_CODE, new ScannedCode("8#####").getType());
        assertEquals(8, (int) new ScannedCode("8#####").getGroupIDFromCode());
        // A non-numeric ID in front of either marker gives null instead of throwing.
        assertNull(new ScannedCode("x#####").getGroupIDFromCode());
        assertNull(new ScannedCode("x;;;;;x").getPersoneelIDFromCode());
        // getPersoneelCode builds the badge form from a bare ID, with the ID on both sides of the
        // marker.
        assertEquals("42;;;;;42", ScannedCode.getPersoneelCode("42").getCodeRaw());
        assertEquals("42", ScannedCode.getPersoneelCode("42").getCodeParsed());
    }

    @Test
    public void theApiHostIsExpandedOnlyWithoutADot() {
        GeneralHelper helper = new GeneralHelper(app);
        // A value without a dot is taken as a short name and wrapped into the full API host.
        helper.setApiUrl("noord");
        assertEquals("api.noord.harvest-cloud.example", helper.getApiUrl());
        // An empty value leaves the host already in effect.
        helper.setApiUrl("");
        assertEquals("api.noord.harvest-cloud.example", helper.getApiUrl());
        // Any dot, even inside a path after a port, makes the value count as a full host, and it
        // is kept exactly as given.
        helper.setApiUrl("localhost:8443/.api./");
        assertEquals("localhost:8443/.api./", helper.getApiUrl());
    }

    @Test
    public void theScanMethodDefaultsToDataWedgeOnZebraDevicesOnly() {
        GeneralHelper helper = new GeneralHelper(app);
        // With Robolectric's default manufacturer the default is 0. After the manufacturer
        // changes, the same helper reports 1, so the default is worked out from Build on each read
        // rather than stored.
        assertEquals(0, helper.getScanMethod());
        ShadowBuild.setManufacturer("Motorola Solutions");
        assertEquals(1, helper.getScanMethod());
        // A stored choice overrides the device default.
        helper.setScanMethod(3);
        assertEquals(3, helper.getScanMethod());
    }

    @Test
    public void theClientIdIsMadeOnceAndTheSecretDecidesTheLink() {
        AuthenticationData first = new AuthenticationData(app);
        // A fresh install has no secret, so it is not linked; reading the client ID creates one.
        assertFalse(first.isScannerLinkedToServer());
        String clientId = first.getClientID();

        // a change made through an instance that has read nothing yet is kept
        new AuthenticationData(app).setClientSecret("LINK-1");
        AuthenticationData again = new AuthenticationData(app);
        // The ID read through the first instance comes back unchanged through a new one, so it is
        // created once and persisted.
        assertEquals(clientId, again.getClientID());
        assertEquals("LINK-1", again.getClientSecret());
        // Storing the secret is enough for the handheld to count as linked.
        assertTrue(again.isScannerLinkedToServer());

        new AuthenticationData(app).clearAuthenticationData();
        AuthenticationData cleared = new AuthenticationData(app);
        assertFalse(cleared.isScannerLinkedToServer());
        // Clearing drops the secret and the ID, so the next read creates a different client ID.
        assertNotEquals(clientId, cleared.getClientID());
    }
}
