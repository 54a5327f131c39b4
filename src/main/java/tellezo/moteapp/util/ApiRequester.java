/*
 * Sends one form-encoded POST per call on a new thread and hands the result to a ResponseListener
 * on the main thread through a Handler bound to the main looper. The result is posted once per
 * request: the body when the status is 200, and null when the status is anything else or any step
 * throws.
 */
package tellezo.moteapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Posts form-encoded requests on a background thread and hands the reply to the main thread.
 */
public class ApiRequester {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiRequester(Context context) {
    }

    /**
     * keys and values are parallel lists. The listener gets the body, or null when there is no
     * connection or the server answers with an HTTP error.
     */
    public void post(final String url, final ArrayList<String> keys, final ArrayList<String> values,
                     final Map<String, String> headers, final String secretKey,
                     final ResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless a 200 reply is read to the end, which is how every failure
                // reaches the listener.
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Pairs keys and values by index, so values needs at least as many entries as
                    // keys; a shorter list throws and the listener gets null. For keys [mobile,
                    // password] and values ["x y", "1&2"] the body is mobile=x+y&password=1%262.
                    for (int i = 0; i < keys.size(); i++) {
                        if (i > 0) form.append('&');
                        form.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=')
                                .append(URLEncoder.encode(values.get(i), "UTF-8"));
                    }

                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Set before the caller's headers, so a caller header with the same name
                    // replaces this value.
                    connection.setRequestProperty("Secret-Key", secretKey);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }

                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();

                    // Only 200 is read; any other code, including other 2xx codes, leaves body
                    // null.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream reply = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
                        in.close();
                        body = reply.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Copied into a final local so the main-thread Runnable can capture it.
                final String response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        }).start();
    }
}
