/*
 * Fetches the user's team from the server and shows it as a vertical list, with optional banner
 * ads above and below it. onCreate reads the base URL and device id from settings, builds the API
 * key, and adds ads when the device is connected and the settings allow them. It then either shows
 * the loading dialog and calls loadTeam, or binds members directly if the list already holds
 * entries. loadTeam posts the request, and its callback parses each returned entry into a RolModel
 * appended to members. The callback then calls showTeamList, or puts errorMessage into
 * messageView.
 */
package tellezo.moteapp.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import tellezo.moteapp.Conlist.RolModel;
import tellezo.moteapp.R;
import tellezo.moteapp.adapter.TeamAdapter;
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

public class ClubActivity extends AppCompatActivity {

    private AppSettings settings;
    private NetworkChecker networkChecker;
    private Context context;
    private LoadingDialog loadingDialog;
    private LinearLayout topLayout, bottomLayout;
    private ApiRequester requester;

    private RequestHeaders requestHeaders;
    private RecyclerView teamList;
    /**
     * Filled only by the loadTeam callback. It starts empty for each new instance, so onCreate
     * binds it without loading only if it already holds entries.
     */
    private ArrayList<RolModel> members = new ArrayList<>();

    private String baseUrl;
    private String deviceId;
    private String apiKey;
    private TextView messageView;
    /**
     * Set only when the reply's Success is anything other than "True". It is shown in messageView
     * when no members were parsed.
     */
    private String errorMessage;

    /**
     * Builds a new layout manager and adapter on each call. The adapter gets the members list
     * itself, so this runs only after parsing has finished.
     */
    private void showTeamList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        teamList.setLayoutManager(layoutManager);

        TeamAdapter adapter = new TeamAdapter(context, members);
        teamList.setAdapter(adapter);
    }


    /**
     * Posts the device id and the encrypted key to the team endpoint. The result arrives later in
     * the callback, not as a return value.
     */
    private void loadTeam() {
        ArrayList<String> paramKeys = new ArrayList<>();
        ArrayList<String> paramValues = new ArrayList<>();

        // Only the encrypted form of apiKey leaves the device. Keys and values are parallel
        // lists, so the value at index i belongs to the key at index i.
        String encryptedApiKey = settings.encrypt(apiKey);

        paramKeys.add(ApiPaths.PARAM_DEVICE_ID);
        paramValues.add(deviceId);

        paramKeys.add(ParamNames.APP_KEY);
        paramValues.add(encryptedApiKey);

        // Headers come from requestHeaders and the secret key from settings, and both are handed
        // to ApiRequester.post along with the parallel parameter lists.
        requester.post(baseUrl + ApiPaths.TEAM,
                paramKeys,
                paramValues,
                requestHeaders.getHeaders(context),
                settings.getSecretKey(),
                new ResponseListener() {
            @Override
            public void onResponse(String json) {
                try {
                    // The dialog opened in onCreate is dismissed first, so it closes even when the
                    // body is empty or parsing throws.
                    loadingDialog.dismiss();
                    if (json != null) {
                        // A null or empty body skips parsing, which leaves members empty and
                        // errorMessage unchanged.
                        if (!json.equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(json);
                            String success = jsonObject.getString("Success");
                            // The comparison ignores case, so "true" also passes. A missing
                            // Success key throws into the catch below.
                            if (success.equalsIgnoreCase("True")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");

                                // Every Data entry needs both name and contact, because getString
                                // throws on a missing key and stops the loop. Entries added before
                                // that point stay: if entry 3 of 5 lacks contact, entries 1 and 2
                                // are still shown.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    RolModel rolModel = new RolModel();
                                    rolModel.setMemberName(object.getString("name"));
                                    rolModel.setMemberContact(object.getString("contact"));

                                    members.add(rolModel);
                                }

                            } else {
                                errorMessage = "" + jsonObject.getString("Message");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs whether parsing succeeded or failed. At least one parsed member shows the
                // list; otherwise the stored error text is shown, and any exception here is
                // ignored.
                try {
                    if (members.size() > 0) {
                        showTeamList();
                    } else messageView.setText(errorMessage);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club);
        getSupportActionBar().setTitle("My Team");

        context = this;

        settings = new AppSettings(context);
        networkChecker = new NetworkChecker(context);

        requester = new ApiRequester(context);
        requestHeaders = new RequestHeaders();

        loadingDialog = new LoadingDialog(context);

        topLayout = findViewById(R.id.teamtop);
        bottomLayout = findViewById(R.id.teambottom);

        teamList = findViewById(R.id.teamrec);

        messageView = findViewById(R.id.msg);

        baseUrl = settings.getBaseUrl();
        deviceId = settings.getDeviceId();
        // The key is built from two constants and leaves the device only in the encrypted form
        // produced in loadTeam.
        apiKey = ServerConfig.KEY_PREFIX + AppSettings.KEY_SUFFIX;

        // Ads need a connection and a non-empty ad unit id, and each slot appears only when its
        // own status setting equals "0".
        if (networkChecker.isConnected()) {
            if (!settings.getAdUnitId().equalsIgnoreCase("")) {
                if (settings.getTopAdStatus().equalsIgnoreCase("0")) {
                    AdView topAdView = new AdView(context);
                    topAdView.setAdSize(AdSize.BANNER);
                    topAdView.setAdUnitId(settings.getAdUnitId());
                    topLayout.addView(topAdView);

                    final AdRequest topAdRequest = new AdRequest.Builder().build();
                    topAdView.loadAd(topAdRequest);
                }

                if (settings.getBottomAdStatus().equalsIgnoreCase("0")) {
                    AdView bottomAdView = new AdView(context);
                    bottomAdView.setAdSize(AdSize.BANNER);
                    bottomAdView.setAdUnitId(settings.getAdUnitId());
                    bottomLayout.addView(bottomAdView);

                    final AdRequest bottomAdRequest = new AdRequest.Builder().build();
                    bottomAdView.loadAd(bottomAdRequest);
                }
            }
        }

        // Connectivity is checked again for loading. When offline, only a toast appears and the
        // list stays empty.
        if (networkChecker.isConnected()) {
            if (members.size() == 0) {
                loadingDialog.show();
                loadTeam();
            } else {
                showTeamList();
            }
        } else {
            Toast.makeText(context, "No network available", Toast.LENGTH_SHORT).show();
        }
    }
}
