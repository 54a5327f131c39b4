package tellezo.moteapp.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers that name the logged-in account to the server.
 */
public class RequestHeaders {
    public Map<String, String> getHeaders(Context context) {
        AppSettings settings = new AppSettings(context);
        Map<String, String> headers = new HashMap<>();
        headers.put("UserId", settings.getUserKey());
        headers.put("Token", settings.getUserToken());
        return headers;
    }
}
