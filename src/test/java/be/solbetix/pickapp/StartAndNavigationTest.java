/*
 * Checks which screen the app starts on, how the toolbar follows each screen, and how back, the
 * toolbar's left icon and a start screen shape the stack of screens. The test base's link()
 * decides whether the handheld counts as linked, and the queued server answers decide between
 * group selection and the error screens. Posted screen changes are let through with idle(), or
 * waited for, before the screen and toolbar are read. isFinishing shows when back has left the
 * activity.
 */
package be.solbetix.pickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import be.solbetix.pickapp.Enum.FragmentSelection;
import be.solbetix.pickapp.Static.GeneralHelper;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

/** The start, the error screens and the navigation between screens. */
public class StartAndNavigationTest extends AppTestBase {

    private String toolbarText(int id) {
        // The toolbar shows its icons as text strings such as icon_back, so titles and icons are
        // both read as text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnlinkedHandheldOpensTheLinkScreen() {
        start();
        // Unlinked, the app opens LINK_DEVICE with the toolbar hidden and makes no request at all.
        assertEquals(FragmentSelection.LINK_DEVICE, screen());
        assertEquals(View.GONE, activity.findViewById(R.id.main_toolbar).getVisibility());
        assertEquals(0, server.getRequestCount());

        // the settings opened from there show the toolbar, with their title and back icon
        click(R.id.link_fontawesometextview_settings);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_toolbar).getVisibility());
        assertEquals(activity.getString(R.string.icon_settings), toolbarText(R.id.main_toolbar_title));
        assertEquals(activity.getString(R.string.icon_back), toolbarText(R.id.main_toolbar_left));
    }

    @Test
    public void aLinkedHandheldOpensGroupSelectionWithItsCredentials() throws Exception {
        link();
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        start();
        assertEquals(FragmentSelection.GROEP_SELECTIE, screen());
        // Linked, the first call is for the group list. It carries the secret set by link() and
        // the activity's client ID in the agro_ headers.
        RecordedRequest request = request();
        assertEquals("/api/v2/Harvestgroup", request.getPath());
        assertEquals("secret", request.getHeader("agro_clientSecret"));
        assertEquals(activity.getAuthenticationData().getClientID(), request.getHeader("agro_clientID"));
    }

    @Test
    public void backWalksTheScreensAndRestoresTheirToolbar() {
        link();
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        answers.put("GET /api/v2/HarvestGroup/8/template", wrap("[]"));
        start();
        // Taps the second group. The toolbar then takes the group's name as its title and shows a
        // back icon on the left.
        tapRow(R.id.plukgroepselectordialog_listview_groepen, 2, 1);
        waitForRows(R.id.templateselectordialog_listview_groepen, 2);
        assertEquals("Zuid", toolbarText(R.id.main_toolbar_title));
        assertEquals(activity.getString(R.string.icon_back), toolbarText(R.id.main_toolbar_left));

        // The hardware back key, sent as down and up, goes back one screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(FragmentSelection.GROEP_SELECTIE, screen());
        // Back on group selection the title is the default again, and the left icon is the
        // settings icon.
        assertEquals(activity.getString(R.string.title_default), toolbarText(R.id.main_toolbar_title));
        assertEquals(activity.getString(R.string.icon_settings), toolbarText(R.id.main_toolbar_left));
        assertFalse(activity.isFinishing());

        // the toolbar's back icon does the same; on the last screen back leaves the app
        activity.findViewById(R.id.main_toolbar_left).performClick();
        idle();
        // On group selection the left icon opens the settings; on the settings screen it goes
        // back.
        assertEquals(FragmentSelection.SETTINGS, screen());
        activity.findViewById(R.id.main_toolbar_left).performClick();
        idle();
        assertEquals(FragmentSelection.GROEP_SELECTIE, screen());
        activity.onBackPressed();
        // Back on the first screen finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStartScreenBeginsAFreshStack() {
        link();
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        start();
        waitForRows(R.id.plukgroepselectordialog_listview_groepen, 2);
        click(R.id.main_toolbar_left);
        assertEquals(FragmentSelection.SETTINGS, screen());
        // LINK_DEVICE starts a new stack, so the screens beneath it are dropped and a single back
        // finishes the activity.
        activity.changeFragment(FragmentSelection.LINK_DEVICE, R.string.title_default);
        idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerErrorShowsTheGeneralErrorScreenAndBackLeavesIt() {
        link();
        start();
        // With no answer queued for the group list, start() ends on the general error screen.
        waitForScreen(FragmentSelection.ERROR_GENERAL);
        // The answer is added only after the error shows, so only a later call can receive it.
        answers.put("GET /api/v2/Harvestgroup", TWO_GROUPS);
        // The error screen turns the toolbar background to activity_red.
        assertEquals(ContextCompat.getColor(activity, R.color.activity_red),
                ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.main_toolbar).getBackground()).getColor());
        // Back from the error screen loads the groups again, and the list fills with the two
        // groups answered only now.
        activity.onBackPressed();
        waitFor(() -> {
            ListView groups = activity.findViewById(R.id.plukgroepselectordialog_listview_groepen);
            return groups != null && groups.getAdapter() != null && groups.getAdapter().getCount() == 2;
        });
        assertEquals(FragmentSelection.GROEP_SELECTIE, screen());
    }

    @Test
    public void theVersionErrorScreenCannotBeLeftWithBack() {
        start();
        // The version error is shown over the link screen, with no link needed.
        GeneralHelper.versionError(activity);
        idle();
        assertEquals(FragmentSelection.ERROR_VERSION_NUMBER, screen());
        // Back is ignored here: the screen stays and the activity does not finish.
        activity.onBackPressed();
        idle();
        assertEquals(FragmentSelection.ERROR_VERSION_NUMBER, screen());
        assertFalse(activity.isFinishing());
    }
}
