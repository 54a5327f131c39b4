/*
 * Checks the team screen against the local ApiServer: a seeded user sees two members in order, an
 * unknown user sees the server's message and no adapter, a stopped server still lets the loading
 * dialog close, and with no network only a toast appears and no request is sent. JUnit runs
 * ServerTest's Before method first, so the base URL is already set here.
 */
package tellezo.moteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tellezo.moteapp.act.ClubActivity;

public class ClubActivityTest extends ServerTest {

    @Before
    public void loggedIn() {
        // Gives ANDROID_ID, which AppSettings.getDeviceId reads, a fixed value for these tests.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // commit, not apply, so the values are saved before the activity is built.
        prefs.edit().putString("user_id", "101").putString("user_token", "token").commit();
    }

    @Test
    public void showsTheLoggedInUsersMembers() throws Exception {
        ClubActivity activity = Robolectric.buildActivity(ClubActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.teamrec);
        // Waits for both rows, because the reply arrives on a background thread and is only bound
        // after the main looper runs.
        await(() -> list.getChildCount() == 2);

        String[][] rows = {{"Ravi Kumar", "9123456780"}, {"Meena Das", "9988776655"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.member_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.member_contact)).getText().toString());
        }
    }

    @Test
    public void unknownUserGetsTheServerMessage() throws Exception {
        // Replaces only user_id, leaving the token set in loggedIn unchanged.
        prefs.edit().putString("user_id", "999").commit();
        ClubActivity activity = Robolectric.buildActivity(ClubActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.msg);
        await(() -> message.getText().length() > 0);

        assertEquals("Unknown user", message.getText().toString());
        // A null adapter shows the list was never populated on this path.
        assertNull(((RecyclerView) activity.findViewById(R.id.teamrec)).getAdapter());
    }

    @Test
    public void failedRequestClosesTheLoadingDialog() throws Exception {
        server.stop();
        Robolectric.buildActivity(ClubActivity.class).setup();
        // The dialog opened during setup must close even though the listener receives null.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineToastsAndSendsNothing() throws Exception {
        goOffline();
        Robolectric.buildActivity(ClubActivity.class).setup();
        assertEquals("No network available", ShadowToast.getTextOfLatestToast());
        // Gives any stray background request time to reach the server before the count is read.
        Thread.sleep(300);
        assertEquals(0, server.requests.get());
    }
}
