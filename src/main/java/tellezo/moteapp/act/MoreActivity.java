/*
 * Fetches a list of other apps from the server and shows them in a grid; tapping one opens its
 * link. When apps is empty, onCreate shows the loading dialog and calls loadApps, which posts the
 * encrypted key. The callback parses each Data entry into a RolModel appended to apps, copies that
 * entry's fields into AppSettings, and then binds the grid with setupGrid. Banner ads are added
 * under the same conditions as on the other screens.
 */
package tellezo.moteapp.act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import tellezo.moteapp.Conlist.RolModel;
import tellezo.moteapp.R;
import tellezo.moteapp.adapter.AppGridAdapter;
import tellezo.moteapp.util.ApiPaths;
import tellezo.moteapp.util.ApiRequester;
import tellezo.moteapp.util.AppSettings;
import tellezo.moteapp.util.LoadingDialog;
import tellezo.moteapp.util.NetworkChecker;
import tellezo.moteapp.util.ParamNames;
import tellezo.moteapp.util.RequestHeaders;
import tellezo.moteapp.util.ResponseListener;
import tellezo.moteapp.util.ServerConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreActivity extends AppCompatActivity {
    private Context context;
    private GridView moreGrid;
    /**
     * Shared by the parser, the adapter and the click listener. Grid positions index directly into
     * this list, so the adapter must show it in this order.
     */
    private ArrayList<RolModel> apps = new ArrayList<>();
    private AppSettings settings;
    private NetworkChecker networkChecker;
    private ApiRequester requester;
    private RequestHeaders requestHeaders;
    private String apiKey;
    private LoadingDialog loadingDialog;
    private LinearLayout topAdLayout, bottomAdLayout;

    private String baseUrl;

    /**
     * Creates a new adapter over apps on each call, so the grid reflects whatever the list holds
     * at that moment.
     */
    private void setupGrid() {
        AppGridAdapter adapter = new AppGridAdapter(MoreActivity.this, apps);
        moreGrid.setAdapter(adapter);
    }

    private void loadApps() {
        ArrayList<String> paramKeys = new ArrayList<>();
        ArrayList<String> paramValues = new ArrayList<>();

        String encryptedApiKey = settings.encrypt(apiKey);

        paramKeys.add(ParamNames.APP_KEY);
        paramValues.add(encryptedApiKey);

        requester.post(baseUrl + ApiPaths.MORE_APPS,
                paramKeys,
                paramValues,
                requestHeaders.getHeaders(context),
                settings.getSecretKey(),
                new ResponseListener() {
            @Override
            public void onResponse(String json) {

                try {
                    // Dismissed first, so the dialog closes on an empty reply or a parse failure
                    // too.
                    loadingDialog.dismiss();
                    // A null or empty body skips parsing, and the grid is still bound below with
                    // whatever apps holds.
                    if (json != null && !json.equalsIgnoreCase("")) {
                        JSONObject jsonObject = new JSONObject(json);
                        String success = jsonObject.getString("Success");

                        if (success.equalsIgnoreCase("True")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                RolModel rolModel = new RolModel();
                                rolModel.setAppName(object.getString("name"));
                                rolModel.setAppLink(object.getString("link"));
                                rolModel.setAppPackage(object.getString("package_name"));
                                rolModel.setAppLogo(object.getString("logo"));

                                // Every pass writes to the same settings entries, so after the
                                // loop they hold only the last entry's values; with three apps,
                                // settings keep the third.
                                settings.setAppName(object.getString("name"));
                                settings.setAppPackage(object.getString("package_name"));
                                settings.setAppLink(object.getString("link"));
                                settings.setAppLogo(object.getString("logo"));

                                // A missing field makes getString throw and ends the loop, but
                                // entries already added stay in the grid.
                                apps.add(rolModel);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sits outside the try, so the grid is bound after both success and failure,
                // possibly with no items.
                setupGrid();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        getSupportActionBar().setTitle("More Apps");

        context = this;
        moreGrid = findViewById(R.id.gridmore);

        settings = new AppSettings(context);
        networkChecker = new NetworkChecker(context);
        requester = new ApiRequester(context);
        requestHeaders = new RequestHeaders();
        loadingDialog = new LoadingDialog(context);

        // Built from the same two constants as the API key on the team screen, and sent only in
        // encrypted form.
        apiKey = ServerConfig.KEY_PREFIX + AppSettings.KEY_SUFFIX;

        topAdLayout = findViewById(R.id.moretop);
        bottomAdLayout = findViewById(R.id.morebottom);

        baseUrl = settings.getBaseUrl();

        // Loading does not depend on networkChecker; only the ads further down do.
        if (apps.size() == 0) {
            loadingDialog.show();
            loadApps();
        } else {
            setupGrid();
        }

        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The clicked position selects the entry in apps, and its link is opened by any
                // app that handles the URI; if none can, a toast appears.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(apps.get(position).getAppLink())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Ads are added only when connected, the ad unit id is non-empty and each slot's status
        // equals "0".
        if (networkChecker.isConnected()) {
            if (!settings.getAdUnitId().equalsIgnoreCase("")) {
                if (settings.getTopAdStatus().equalsIgnoreCase("0")) {
                    AdView topAdView = new AdView(this);
                    topAdView.setAdSize(AdSize.BANNER);
                    topAdView.setAdUnitId(settings.getAdUnitId());
                    topAdLayout.addView(topAdView);

                    final AdRequest topAdRequest = new AdRequest.Builder().build();
                    topAdView.loadAd(topAdRequest);
                }

                if (settings.getBottomAdStatus().equalsIgnoreCase("0")) {
                    AdView bottomAdView = new AdView(this);
                    bottomAdView.setAdSize(AdSize.BANNER);
                    bottomAdView.setAdUnitId(settings.getAdUnitId());
                    bottomAdLayout.addView(bottomAdView);

                    final AdRequest bottomAdRequest = new AdRequest.Builder().build();
                    bottomAdView.loadAd(bottomAdRequest);
                }
            }
        }
    }
}
