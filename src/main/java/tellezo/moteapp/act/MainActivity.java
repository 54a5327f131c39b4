/*
 * Home screen with optional banner ads, five tiles that each open another activity, and an options
 * menu. onCreate creates AppSettings and binds the views, adds ads when the device is connected
 * and settings allow them, and wires one click listener per tile. onCreateOptionsMenu shows or
 * hides two link items according to status settings. onOptionsItemSelected opens links stored in
 * settings, the store page, a share chooser or MoreActivity. The menu methods read settings, so
 * they rely on Android calling onCreate before the menu is built.
 */
package tellezo.moteapp.act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import tellezo.moteapp.R;
import tellezo.moteapp.util.AppSettings;
import tellezo.moteapp.util.NetworkChecker;

public class MainActivity extends AppCompatActivity {

    private AppSettings settings;
    private Context context;
    private NetworkChecker networkChecker;
    /**
     * These containers start empty, and banner views are added to them at run time.
     */
    private LinearLayout topAdLayout, bottomAdLayout;

    private RelativeLayout teamLayout, historyLayout, payLayout, taskLayout, notificationLayout;

    /**
     * Asks the package manager for the package's info with no extra flags. NameNotFoundException
     * means the package is not installed, so the method returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle("Remote Control");

        context = this;
        settings = new AppSettings(context);
        networkChecker = new NetworkChecker(context);
        topAdLayout = findViewById(R.id.maintop);
        bottomAdLayout = findViewById(R.id.mainbottom);
        notificationLayout = findViewById(R.id.rel_noti);
        taskLayout = findViewById(R.id.rel_task);
        teamLayout = findViewById(R.id.rel_team);
        historyLayout = findViewById(R.id.rel_his);
        payLayout = findViewById(R.id.rel_pay);

        // Same ad gating as the other screens: connected, a non-empty ad unit id, and a status of
        // "0" for each slot.
        if (networkChecker.isConnected()) {
            if (!settings.getAdUnitId().equalsIgnoreCase("")) {
                if (settings.getTopAdStatus().equalsIgnoreCase("0")) {
                    AdView topAdView = new AdView(context);
                    topAdView.setAdSize(AdSize.BANNER);
                    topAdView.setAdUnitId(settings.getAdUnitId());
                    topAdLayout.addView(topAdView);

                    final AdRequest topAdRequest = new AdRequest.Builder().build();
                    topAdView.loadAd(topAdRequest);
                }

                if (settings.getBottomAdStatus().equalsIgnoreCase("0")) {
                    AdView bottomAdView = new AdView(context);
                    bottomAdView.setAdSize(AdSize.BANNER);
                    bottomAdView.setAdUnitId(settings.getAdUnitId());
                    bottomAdLayout.addView(bottomAdView);

                    final AdRequest bottomAdRequest = new AdRequest.Builder().build();
                    bottomAdView.loadAd(bottomAdRequest);
                }
            }
        }

        // Each tile starts its activity on top of this one. This screen stays in the back stack,
        // so Back from any tile returns here.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NoteActivity.class);
                startActivity(intent);
            }
        });

        taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WordActivity.class);
                startActivity(intent);
            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecortActivity.class);
                startActivity(intent);
            }
        });

        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayActivity.class);
                startActivity(intent);
            }
        });

        teamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClubActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem tMenuItem = menu.findItem(R.id.action_tele);
        MenuItem sMenuItem = menu.findItem(R.id.action_subscribe);

        // Html.fromHtml renders "ads" as small superscript text after each title.
        tMenuItem.setTitle(Html.fromHtml("T-join<sup><small>ads</small></sup>"));
        sMenuItem.setTitle(Html.fromHtml("Subscribe<sup><small>ads</small></sup>"));

        // A status of exactly "0" (case is ignored) shows the item, and any other value hides it;
        // the same rule applies to the subscribe item below.
        if (settings.getTelegramMenuStatus().equalsIgnoreCase("0")) {
            tMenuItem.setVisible(true);
        } else tMenuItem.setVisible(false);

        if (settings.getSubscribeMenuStatus().equalsIgnoreCase("0")) {
            sMenuItem.setVisible(true);
        } else sMenuItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_tele:
                // The package is checked first. If it is missing, a toast asks for the install and
                // no intent is sent; if it is installed but nothing handles the link, a different
                // toast appears.
                if (isPackageInstalled(context, "org.telegram.messenger")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(settings.getTelegramLink())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(context, "Please install Telegram", Toast.LENGTH_LONG).show();

                return true;

            case R.id.action_subscribe:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(settings.getSubscribeLink())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }

                return true;

            case R.id.action_policy:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(settings.getPolicyLink())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
                return true;

            // Tries the market scheme first. If no app handles it, it falls back to the web store
            // address built with the same package name.
            case R.id.action_rate:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;

            case R.id.action_share:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // The shared text joins a title line, a description, the share link from settings
                // and the store address for this package.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Remote Control\n" + "In This App you can control the all gadgets with remote. " +
                        "check below link... " + settings.getShareLink() + "\n" +
                        "http://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                // The chooser asks the user to pick a target each time instead of using a default
                // app.
                Intent shareIntent = Intent.createChooser(sharingIntent, "share");
                startActivity(shareIntent);
                return true;

            case R.id.action_more:
                Intent i = new Intent(context, MoreActivity.class);
                startActivity(i);
                return true;

            // Items not handled above go to the default handling, and its result is returned.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
