/*
 * Drives the login screen through its two fields and its buttons against the local ApiServer. A
 * valid login must store the user's id, name, own referral code, mobile, a token equal to
 * HMAC-SHA256 of the id under the test key and the logged-in flag, then start MainActivity and
 * finish. A rejected login stores nothing, bad input or no network sends no request, and a failed
 * request only hides the dialog.
 */
package tellezo.moteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import tellezo.moteapp.act.Login_Activity;
import tellezo.moteapp.act.MainActivity;
import tellezo.moteapp.act.Regi_Activity;

public class LoginTest extends ServerTest {

    private Login_Activity launch() {
        // Builds the activity with the launcher intent, as if it were opened from the home screen.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Login_Activity.class, launcher).setup().get();
    }

    private void logIn(Login_Activity activity, String mobile, String password) {
        ((EditText) activity.findViewById(R.id.mobile_login)).setText(mobile);
        ((EditText) activity.findViewById(R.id.pass_login)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void userOfTheServerLogsInFromTheLauncher() throws Exception {
        Login_Activity activity = launch();
        logIn(activity, "9876543210", "secret1");
        // Waits for the activity to finish, after which every stored value below must already be
        // present.
        await(activity::isFinishing);

        assertEquals("101", prefs.getString("user_id", null));
        assertEquals("Asha Rao", prefs.getString("user_name", null));
        assertEquals("ASHA101", prefs.getString("own_ref_code", null));
        assertEquals("9876543210", prefs.getString("mobile", null));
        // Recomputes the expected token the way TokenBuilder.build does, over the user id "101",
        // so the stored token must match it exactly.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("moteapp-secret16".getBytes("UTF-8"), "HmacSHA256"));
        assertEquals(Base64.encodeToString(mac.doFinal("101".getBytes("UTF-8")), Base64.NO_WRAP),
                prefs.getString("user_token", null));
        assertTrue(prefs.getBoolean("logged_in", false));
        // The next started activity must be the home screen.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStoresNothing() throws Exception {
        Login_Activity activity = launch();
        logIn(activity, "9876543210", "wrong-pass");
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        // contains is used so that even an empty user_id written on rejection would fail the test.
        assertFalse(prefs.contains("user_id"));
        assertFalse(prefs.getBoolean("logged_in", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void invalidInputOrNoNetworkSendsNothing() throws Exception {
        Login_Activity activity = launch();
        // Nine digits fails the mobile check, and the message is read from the field's error.
        logIn(activity, "987654321", "secret1");
        assertEquals("enter valid mobile number!",
                ((EditText) activity.findViewById(R.id.mobile_login)).getError().toString());

        // Five characters is one short of the six the password check requires.
        logIn(activity, "9876543210", "12345");
        assertEquals("password must have 6 character long!",
                ((EditText) activity.findViewById(R.id.pass_login)).getError().toString());

        // With valid input but no network, only a toast is expected.
        goOffline();
        logIn(activity, "9876543210", "secret1");
        assertEquals("network not available", ShadowToast.getTextOfLatestToast());

        // None of the three attempts above may have reached the server.
        Thread.sleep(300);
        assertEquals(0, server.requests.get());
    }

    @Test
    public void failedRequestClosesTheLoadingDialog() throws Exception {
        Login_Activity activity = launch();
        server.stop();
        logIn(activity, "9876543210", "secret1");
        // The dialog must be showing right after the click, before the failed reply arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A failed request must leave the login screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerOpensTheRegistrationScreen() {
        Login_Activity activity = launch();
        activity.findViewById(R.id.register).performClick();
        assertEquals(Regi_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
