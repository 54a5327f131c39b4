/*
 * Checks the more-apps grid reached from the home menu: it must list the server's two apps in
 * order and open the clicked app's link, while a secret key the server does not accept must leave
 * an empty grid and a closed dialog.
 */
package tellezo.moteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tellezo.moteapp.act.MainActivity;
import tellezo.moteapp.act.MoreActivity;

public class MoreActivityTest extends ServerTest {

    /**
     * Starts MoreActivity from the intent the home menu actually fires, so any extras it sets are
     * used.
     */
    private MoreActivity openFromHomeMenu() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_more);
        return Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheServersAppsAndOpensTheChosenOne() throws Exception {
        MoreActivity activity = openFromHomeMenu();
        GridView grid = activity.findViewById(R.id.gridmore);
        // Waits for both cells, since the reply arrives on a background thread.
        await(() -> grid.getChildCount() == 2);

        assertEquals("Torch", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("Notes", ((TextView) grid.getChildAt(1)).getText().toString());

        // Clicks the second cell; the opened intent must carry that app's link.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/apps/notes", opened.getDataString());
    }

    @Test
    public void refusalLeavesTheGridEmptyAndClosesTheDialog() throws Exception {
        // Seeds a different secret key, which getSecretKey returns in place of the resource
        // default.
        prefs.edit().putString("secret_key", "not-the-server16").commit();
        MoreActivity activity = openFromHomeMenu();
        GridView grid = activity.findViewById(R.id.gridmore);
        // Waits for the adapter rather than for children, because an empty grid never gets child
        // views.
        await(() -> grid.getAdapter() != null);

        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
