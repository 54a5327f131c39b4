/*
 * Stand-in for the app's API server, which is not available here: the JDK's HTTP server answering
 * the log-in, team and more-apps requests from one JSON data file (secret key, users with their
 * teams, apps). Every reply is JSON with "Success" "True" or "False".
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=apistub.ApiServer -Dexec.classpathScope=test
 * Arguments: [port, default 8080] [data file, default stubs/server/data.json]
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads the whole data file once in the constructor and starts listening on the loopback address
 * at once. Each request increments the requests counter. Its body is split into URL-decoded form
 * fields, dropping pairs without "=". The Secret-Key header is checked before the path picks a
 * reply. Refusals still return status 200. On an exception, the stack trace is printed and the
 * exchange is closed without a reply.
 */
public class ApiServer {
    public final AtomicInteger requests = new AtomicInteger();
    private final JSONObject data;
    private final HttpServer server;

    public ApiServer(int port, String dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("API stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        requests.incrementAndGet();
        try {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] reply = answer(exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Secret-Key"),
                    exchange.getRequestHeaders().getFirst("UserId"), form).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, String secretKey, String userId, Map<String, String> form)
            throws JSONException {
        if (!data.getString("secret_key").equals(secretKey)) return refuse("Invalid secret key");
        JSONArray users = data.getJSONArray("users");
        switch (path) {
            case "/login":
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("mobile").equals(form.get("mobile"))
                            && user.getString("password").equals(form.get("password"))) {
                        return success().put("UserId", user.getString("id"))
                                .put("Name", user.getString("name")).put("ref_code", user.getString("ref_code"));
                    }
                }
                return refuse("Invalid mobile number or password");
            case "/team":
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("id").equals(userId)) return success().put("Data", user.getJSONArray("team"));
                }
                return refuse("Unknown user");
            case "/more_apps":
                return success().put("Data", data.getJSONArray("apps"));
            default:
                return refuse("Unknown request");
        }
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("Success", "True");
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("Success", "False").put("Message", message);
    }
}
