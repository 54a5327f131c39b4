/*
 * Logs a user in with a mobile number and password. Each login click reads the fields, makes a
 * fresh UUID string, reads the stored referral code and builds mobileUrl. validateInput and a
 * connectivity check then gate submitLogin. submitLogin posts the fields together with a serial
 * built from random UUID characters wrapped around the encrypted mobileUrl. On a "True" reply it
 * saves the user's details and login flag in AppSettings, opens MainActivity and finishes; the
 * register link opens Regi_Activity instead.
 */
package tellezo.moteapp.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tellezo.moteapp.R;
import tellezo.moteapp.util.ApiRequester;
import tellezo.moteapp.util.AppSettings;
import tellezo.moteapp.util.KeyConfig;
import tellezo.moteapp.util.LoadingDialog;
import tellezo.moteapp.util.NetworkChecker;
import tellezo.moteapp.util.RequestHeaders;
import tellezo.moteapp.util.ResponseListener;
import tellezo.moteapp.util.ApiPaths;
import tellezo.moteapp.util.TokenBuilder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {
    private AppSettings settings;
    private Context context;
    private NetworkChecker networkChecker;

    private EditText mobileInput, passwordInput;
    /**
     * All of these are refilled on each login click. sessionUuid is the pool of characters that
     * randomString draws from, both for the serial and for the session code.
     */
    private String mobileNumber = "", password = "", sessionUuid = "", refCode = "", mobileUrl;

    private RequestHeaders requestHeaders;
    private ApiRequester requester;

    private String baseUrl;
    private LoadingDialog loadingDialog;
    private Button loginButton;
    private TextView registerView;

    private void submitLogin() {
        ArrayList<String> paramKeys = new ArrayList<>();
        ArrayList<String> paramValues = new ArrayList<>();

        String encryptedMobileCode = settings.encrypt(mobileUrl);
        // The serial is 2 random characters, then the encrypted mobile code, then 1 random
        // character. For example, drawing "a" and "4" and then "-" from the UUID gives "a4" +
        // encrypted code + "-".
        String serialNumber = randomString(2, sessionUuid) + encryptedMobileCode + randomString(1, sessionUuid);

        paramKeys.add(ApiPaths.PARAM_MOBILE);
        paramValues.add(mobileNumber);

        paramKeys.add(ApiPaths.PARAM_PASSWORD);
        paramValues.add(password);

        paramKeys.add(ApiPaths.PARAM_SERIAL);
        paramValues.add(serialNumber);

        paramKeys.add(ApiPaths.PARAM_REF_CODE);
        paramValues.add(refCode);

        paramKeys.add(ApiPaths.PARAM_TOKEN);
        paramValues.add("temp");


        requester.post(baseUrl + ApiPaths.LOGIN,
                paramKeys,
                paramValues,
                requestHeaders.getHeaders(context),
                settings.getSecretKey(),
                new ResponseListener() {
            @Override
            public void onResponse(String json) {
                try {
                    // Dismissed before parsing, so the dialog closes even when the body is empty
                    // or the JSON is invalid.
                    loadingDialog.dismiss();
                    if (json != null) {

                        if (!json.equalsIgnoreCase("")) {
                            JSONObject jsonObject = new JSONObject(json);
                            String success = jsonObject.getString("Success");

                            if (success.equalsIgnoreCase("True")) {
                                // The session code is six characters drawn from the same UUID that
                                // supplied the serial characters.
                                settings.setSessionCode(randomString(6, sessionUuid));
                                settings.setUserId(jsonObject.getString("UserId"));

                                // The token is computed from the stored user key and the secret
                                // key, and saved together with the reply's fields.
                                String userToken = TokenBuilder.build(settings.getUserKey(), settings.getSecretKey());
                                settings.setOwnRefCode(jsonObject.getString("ref_code"));
                                settings.setUserToken(userToken);
                                settings.setUserName(jsonObject.getString("Name"));
                                settings.setMobile(mobileNumber);
                                // The login flag is set only after UserId, ref_code and Name were
                                // all read. If any of them is missing, getString throws before
                                // this line, but setters that already ran keep the values they
                                // stored.
                                settings.setLoggedIn(true);

                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so Back from
                                // MainActivity does not return to the login form.
                                finish();

                            } else {
                                // A reply whose Success is not "True" shows the server's Message
                                // text and keeps the user on this screen.
                                Toast.makeText(context, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Picks length characters from key at random with SecureRandom, and repeats are allowed. A
     * length of 0 gives an empty string, and an empty key makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public String randomString(int length, String key) {
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();

        for (int i = 0; i < length; i++) {
            int number = random.nextInt(key.length());
            sb.append(key.substring(number, number + 1));
        }

        return sb.toString();
    }

    /**
     * Returns the text "true" or "false" rather than a boolean. Only the first failing field gets
     * an error mark, so a bad mobile number hides any password problem until the number is fixed.
     */
    public String validateInput() {
        // The mobile number must be exactly 10 characters. The password must be 6 or more
        // characters.
        if (!mobileNumber.isEmpty() && mobileNumber.length() == 10) {
            if (!password.isEmpty() && (password.length() >= 6)) {
                return "true";
            } else
                passwordInput.setError("password must have 6 character long!");

        } else {
            mobileInput.setError("enter valid mobile number!");
        }
        return "false";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Login");

        context = this;

        settings = new AppSettings(context);
        networkChecker = new NetworkChecker(context);
        requestHeaders = new RequestHeaders();
        requester = new ApiRequester(context);
        loadingDialog = new LoadingDialog(context);

        mobileInput = findViewById(R.id.mobile_login);
        passwordInput = findViewById(R.id.pass_login);
        loginButton = findViewById(R.id.login);
        registerView = findViewById(R.id.register);

        baseUrl = settings.getBaseUrl();

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login_Activity.this, Regi_Activity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                sessionUuid = UUID.randomUUID().toString();
                refCode = settings.getRefCode();
                // Rebuilt on every click from a constant prefix, the typed number and a string
                // resource, before validation runs.
                mobileUrl = KeyConfig.MOBILE_PREFIX + mobileNumber + getResources().getString(R.string.riiklo);

                // Connectivity is checked only after the input is valid. The loading dialog is
                // shown before submitLogin, and the login callback dismisses it.
                if (validateInput().equalsIgnoreCase("true")) {
                    if (networkChecker.isConnected()) {
                        loadingDialog.show();
                        submitLogin();
                    } else Toast.makeText(Login_Activity.this, "network not available", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
