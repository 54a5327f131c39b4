/*
 * Exercises the home screen: each tile and menu item starts its screen or intent, the messenger
 * and subscribe items follow their status settings, the messenger link opens only once that
 * package is installed, and banners fill the top and bottom slots by their status settings and
 * only while online. Each check reads the started intent through Robolectric's shadow of the
 * activity.
 */
package tellezo.moteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tellezo.moteapp.act.ClubActivity;
import tellezo.moteapp.act.MainActivity;
import tellezo.moteapp.act.MoreActivity;
import tellezo.moteapp.act.NoteActivity;
import tellezo.moteapp.act.PayActivity;
import tellezo.moteapp.act.RecortActivity;
import tellezo.moteapp.act.WordActivity;

public class MainActivityTest extends ServerTest {

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent clickMenu(MainActivity activity, int id) {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(id);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity activity = launch();
        // tiles and screens are parallel arrays; tile i must open screens[i].
        int[] tiles = {R.id.rel_noti, R.id.rel_task, R.id.rel_his, R.id.rel_pay, R.id.rel_team};
        Class<?>[] screens = {NoteActivity.class, WordActivity.class, RecortActivity.class,
                PayActivity.class, ClubActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Also launches each opened screen from its intent, so its onCreate must run without
            // throwing.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
        }
    }

    @Test
    public void menuItemsFollowTheirStatusSettings() {
        // MenuBuilder gives a real Menu that onCreateOptionsMenu can inflate into and hide items
        // in.
        Menu shown = new MenuBuilder(context);
        launch().onCreateOptionsMenu(shown);
        assertTrue(shown.findItem(R.id.action_tele).isVisible());
        assertTrue(shown.findItem(R.id.action_subscribe).isVisible());

        // With the messenger status at "1" and the subscribe status empty, both items must be
        // hidden; the resource defaults used above leave both visible.
        prefs.edit().putString("telegram_menu_status", "1").putString("subscribe_menu_status", "").commit();
        Menu hidden = new MenuBuilder(context);
        launch().onCreateOptionsMenu(hidden);
        assertFalse(hidden.findItem(R.id.action_tele).isVisible());
        assertFalse(hidden.findItem(R.id.action_subscribe).isVisible());
    }

    @Test
    public void telegramLinkOpensOnlyWhenTheMessengerIsInstalled() {
        MainActivity activity = launch();
        // Without the messenger installed, no intent starts and a toast asks the user to install
        // it.
        assertEquals(null, clickMenu(activity, R.id.action_tele));
        assertEquals("Please install Telegram", ShadowToast.getTextOfLatestToast());

        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        // Registers the messenger package with the shadow PackageManager so the next click passes
        // the install check.
        shadowOf(context.getPackageManager()).installPackage(telegram);
        prefs.edit().putString("telegram_link", "https://t.me/motegroup").commit();
        Intent opened = clickMenu(activity, R.id.action_tele);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://t.me/motegroup", opened.getDataString());
    }

    @Test
    public void rateShareAndMoreAppsStartTheirIntents() {
        MainActivity activity = launch();
        // The rate item must open the store page for the app's own package id.
        assertEquals("market://details?id=tellezo.moteapp", clickMenu(activity, R.id.action_rate).getDataString());

        Intent chooser = clickMenu(activity, R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser; its text must contain the default share link
        // from resources.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.com/share"));

        assertEquals(MoreActivity.class.getName(), clickMenu(activity, R.id.action_more).getComponent().getClassName());
    }

    @Test
    public void bannersArePlacedByStatusAndOnlyOnline() {
        MainActivity activity = launch();
        ViewGroup top = activity.findViewById(R.id.maintop);
        // With default statuses each slot holds one banner, and the top one must be an AdView.
        assertTrue(top.getChildAt(0) instanceof AdView);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.mainbottom)).getChildCount());

        // A top status of "1" empties the top slot while the bottom keeps its banner.
        prefs.edit().putString("top_ad_status", "1").commit();
        activity = launch();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.maintop)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.mainbottom)).getChildCount());

        // Offline, the bottom slot stays empty even though its status is still the default.
        goOffline();
        assertEquals(0, ((ViewGroup) launch().findViewById(R.id.mainbottom)).getChildCount());
    }
}
