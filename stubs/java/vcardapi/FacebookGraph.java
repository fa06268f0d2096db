/*
 * Stand-in for Facebook's service (its Graph API), a sign-in service that can't be had here and is not
 * rebuilt. The web API stand-in's server serves it at /graph.facebook.com/; route() sends this JVM's https
 * requests for graph.facebook.com there. It knows the Facebook users it is given and issues each a token:
 * for such a token /me answers with the fields asked for that the user has; any other token gets Graph's
 * error answer.
 */
package vcardapi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FacebookGraph implements HttpHandler {
    private static final String HOST = "graph.facebook.com";
    private final Map<String, JsonObject> users = new HashMap<>();

    /** Routes this JVM's https requests for the Graph host to the server on that loopback port. */
    public static synchronized void route(int port) throws IOException {
        if (System.getProperty("facebook.graph") == null) {
            URL direct = new URL("https://" + HOST + "/");
            // Android's own http handler: unlike the JDK's, its connection sends a GET in chunked streaming mode.
            URLStreamHandler android = new com.android.okhttp.HttpHandler();
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return u.getHost().equals(HOST) ? new URL(null, System.getProperty("facebook.graph") + u.getFile(), android).openConnection()
                            : new URL(direct, u.toExternalForm()).openConnection();
                }
            });
        }
        System.setProperty("facebook.graph", "http://127.0.0.1:" + port + "/" + HOST);
    }

    /** A Facebook user (email may be null); returns the access token issued for them. */
    public synchronized String user(String id, String firstName, String lastName, String email) {
        JsonObject me = new JsonObject();
        me.addProperty("id", id);
        me.addProperty("first_name", firstName);
        me.addProperty("last_name", lastName);
        me.addProperty("name", firstName + " " + lastName);
        if (email != null) {
            me.addProperty("email", email);
        }
        // Tokens made here never expire, unlike Graph's access tokens.
        String token = UUID.randomUUID().toString().replace("-", "");
        users.put(token, me);
        return token;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        // Only /me is answered here, while Graph also serves other nodes, such as a user id, which
        // get a 404 here.
        if (!ex.getRequestURI().getPath().endsWith("/me")) {
            ApiServer.send(ex, 404, null, new byte[0]);
            return;
        }
        Map<String, String> p = ApiServer.params(ex);
        JsonObject user = users.get(p.get("access_token"));
        JsonObject answer = new JsonObject();
        if (user == null) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Invalid OAuth access token.");
            error.addProperty("type", "OAuthException");
            error.addProperty("code", 190);
            answer.add("error", error);
        } else {
            for (String field : p.getOrDefault("fields", "id,name").split(",")) {
                if (user.has(field)) {
                    answer.add(field, user.get(field));
                }
            }
        }
        ApiServer.send(ex, user == null ? 400 : 200, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
