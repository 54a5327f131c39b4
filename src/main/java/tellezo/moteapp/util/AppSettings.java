/*
 * Wraps the private moteapp SharedPreferences file: server, ad and menu settings read with a
 * fallback to a string resource, while session and account values are written by setters and read
 * back with an empty default. Writes use apply, which updates the in-memory values at once and
 * saves to disk in the background. encrypt derives its key from the stored secret key on each
 * call.
 */
package tellezo.moteapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import tellezo.moteapp.R;

/**
 * The app's stored settings and the logged-in user's data. Values that no screen writes fall
 * back to res/values/strings.xml.
 */
public class AppSettings {
    public static final String KEY_SUFFIX = "app";

    private final Context context;
    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        this.context = context;
        // The tests open the same moteapp file to seed settings, so renaming it would detach them.
        prefs = context.getSharedPreferences("moteapp", Context.MODE_PRIVATE);
    }

    private String get(String key, int defaultId) {
        // A stored value, even an empty string, wins over the resource; the resource is used only
        // while the key is absent.
        return prefs.getString(key, context.getString(defaultId));
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getBaseUrl() {
        return get("base_url", R.string.base_url);
    }

    public String getSecretKey() {
        return get("secret_key", R.string.secret_key);
    }

    public String getAdUnitId() {
        return get("ad_unit_id", R.string.ad_unit_id);
    }

    public String getTopAdStatus() {
        return get("top_ad_status", R.string.top_ad_status);
    }

    public String getBottomAdStatus() {
        return get("bottom_ad_status", R.string.bottom_ad_status);
    }

    public String getTelegramMenuStatus() {
        return get("telegram_menu_status", R.string.telegram_menu_status);
    }

    public String getSubscribeMenuStatus() {
        return get("subscribe_menu_status", R.string.subscribe_menu_status);
    }

    public String getTelegramLink() {
        return get("telegram_link", R.string.telegram_link);
    }

    public String getSubscribeLink() {
        return get("subscribe_link", R.string.subscribe_link);
    }

    public String getPolicyLink() {
        return get("policy_link", R.string.policy_link);
    }

    public String getShareLink() {
        return get("share_link", R.string.share_link);
    }

    /**
     * No resource fallback here: an absent code reads as an empty string.
     */
    public String getRefCode() {
        return prefs.getString("ref_code", "");
    }

    /**
     * Read from the system on each call, not stored in prefs.
     */
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setSessionCode(String sessionCode) {
        put("session_code", sessionCode);
    }

    public void setUserId(String userId) {
        put("user_id", userId);
    }

    /**
     * The user id that setUserId stored.
     */
    public String getUserKey() {
        // Returns an empty string before any login has stored an id; RequestHeaders sends this
        // value as the UserId header.
        return prefs.getString("user_id", "");
    }

    public void setUserToken(String token) {
        put("user_token", token);
    }

    public String getUserToken() {
        return prefs.getString("user_token", "");
    }

    public void setOwnRefCode(String refCode) {
        put("own_ref_code", refCode);
    }

    public void setUserName(String name) {
        put("user_name", name);
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public void setLoggedIn(boolean loggedIn) {
        // The one boolean stored here, so it writes directly instead of going through put.
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    public void setAppName(String name) {
        put("app_name", name);
    }

    public void setAppPackage(String packageName) {
        put("app_package", packageName);
    }

    public void setAppLink(String link) {
        put("app_link", link);
    }

    public void setAppLogo(String logo) {
        put("app_logo", logo);
    }

    /**
     * AES under the secret key, in Base64 without line breaks.
     */
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            // The secret key's UTF-8 bytes are the raw AES key, so they must be 16, 24 or 32 bytes
            // long; a 16-character ASCII key gives AES-128, and any other length makes init throw.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getSecretKey().getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every checked failure, such as a bad key length, is rethrown unchecked, so callers
            // never get null or an empty result.
            throw new IllegalStateException(e);
        }
    }
}
