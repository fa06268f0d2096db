/*
 * Stand-in for the app's web API (Util/APIAccess, RecieveFrag's check_frnd and the logo images),
 * which can't be had here. A small HTTP server on 127.0.0.1 that keeps users, profiles, contacts,
 * logos and feedback in memory while it runs and answers with the JSON the app's models read.
 * Point the app at it with -Dvcard.server=http://127.0.0.1:<port>.
 * An answer with nothing to show (no contacts, no card found) is a 404 with an empty body.
 */
package vcardapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ApiServer {
    /** Search results per page; the app asks for the next page when 20 rows are left. */
    private static final int PAGE_SIZE = 30;
    /** Name and ISO 639-1 code, for the languages the app has texts for; ids are 1.. in this order. */
    private static final String[][] LANGUAGES = {{"English", "en"}, {"French", "fr"}};
    /** Name and ISO 3166 code; ids are 1.. in this order. */
    private static final String[][] COUNTRIES = {
            {"India", "IN"}, {"United States", "US"}, {"United Kingdom", "GB"}, {"Canada", "CA"},
            {"Australia", "AU"}, {"Germany", "DE"}, {"France", "FR"}, {"Spain", "ES"},
            {"Italy", "IT"}, {"Japan", "JP"}, {"Brazil", "BR"}, {"South Africa", "ZA"},
            {"United Arab Emirates", "AE"}, {"Singapore", "SG"}};
    /** Query parameter of user_detail_new and the profile's JSON name for it. */
    private static final String[][] PROFILE_TEXT = {
            {"firstname", "first_name"}, {"lastname", "last_name"}, {"profession", "profession"},
            {"desig", "desig"}, {"mobile", "mobile"}, {"email", "email"}, {"company", "company"},
            {"website", "website"}, {"fax", "fax"}, {"address", "address"}};

    private static class User {
        int id;
        String mobile = "";
        String email = "";
        JsonObject profile;
        Set<Integer> contacts = new LinkedHashSet<>();
    }

    private final HttpServer server;
    private final List<User> users = new ArrayList<>();
    private final Map<String, byte[]> logos = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Random random = new Random();
    private final FacebookGraph facebook = new FacebookGraph();
    private final Map<String, Map.Entry<Integer, String>> next = new HashMap<>();

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/graph.facebook.com/", facebook);
        server.start();
    }

    /** Starts a server on the port (0: any free port). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Facebook's service, served here. */
    public FacebookGraph facebook() {
        return facebook;
    }

    /** The feedback texts sent so far. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** For a test: the next request to the path gets this status and body (null: empty), as a failing server answers. */
    public synchronized void answerNext(String path, int status, String body) {
        next.put(path, new java.util.AbstractMap.SimpleEntry<>(status, body));
    }

    public static void main(String[] args) {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("vcard API stand-in at http://127.0.0.1:" + api.port());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (logos.containsKey(path)) {
            send(ex, 200, "image/jpeg", logos.get(path));
            return;
        }
        Map.Entry<Integer, String> forced = next.remove(path);
        if (forced != null) {
            send(ex, forced.getKey(), "application/json; charset=utf-8",
                    forced.getValue() == null ? new byte[0] : forced.getValue().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonElement answer;
        try {
            answer = answer(path, params(ex));
        } catch (IllegalArgumentException e) {
            send(ex, 400, null, new byte[0]);
            return;
        }
        if (answer == null) {
            send(ex, 404, null, new byte[0]);
        } else {
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer to an endpoint, or null when there is nothing to answer. */
    private JsonElement answer(String path, Map<String, String> p) {
        switch (path) {
            case "login":
                return login(required(p, "mobile"), false);
            case "login_email":
                return login(required(p, "user_email"), true);
            case "user_detail_new":
                return saveProfile(p);
            case "getlanglist":
                return list("lang_list", LANGUAGES, "name", "iso_code");
            case "getcountrylist":
                return list("country_list", COUNTRIES, "country_name", "country_code");
            case "contact_list": {
                User u = user(p.get("user_id"));
                return u == null || u.contacts.isEmpty() ? null : contacts(true, u);
            }
            case "addto_contact": {
                User u = user(p.get("user_id"));
                User c = user(p.get("contact_id"));
                boolean ok = u != null && c != null && u != c && u.profile != null && c.profile != null;
                if (ok) {
                    u.contacts.add(c.id);
                }
                return result(ok);
            }
            case "remove_contact": {
                User u = user(p.get("user_Id"));
                boolean removed = u != null && u.contacts.remove(Integer.parseInt(required(p, "freind_Id")));
                return contacts(removed, u);
            }
            case "search_contacts_new":
                return search(p);
            case "check_frnd": {
                User u = user(p.get("user_id"));
                return result(u != null && u.contacts.contains(Integer.parseInt(required(p, "contact_id"))));
            }
            case "sendmail": {
                String email = required(p, "email");
                int code = 1000 + random.nextInt(9000);
                // There is no mail server here: the code is printed instead of mailed.
                System.out.println("sendmail: code " + code + " for " + email);
                JsonObject o = new JsonObject();
                o.addProperty("code", code);
                return o;
            }
            case "sendfeedback":
                feedback.add(required(p, "feedback"));
                return result(true);
            default:
                return null;
        }
    }

    /** The user with that mobile or e-mail, made when new. */
    private JsonObject login(String key, boolean byEmail) {
        if (key.isEmpty()) {
            throw new IllegalArgumentException("empty login");
        }
        for (User u : users) {
            if (byEmail ? key.equalsIgnoreCase(u.email) : key.equals(u.mobile)) {
                return userAnswer(u);
            }
        }
        User u = new User();
        users.add(u);
        u.id = users.size();
        if (byEmail) {
            u.email = key;
        } else {
            u.mobile = key;
        }
        return userAnswer(u);
    }

    private JsonObject saveProfile(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null) {
            return result(false);
        }
        JsonObject pr = new JsonObject();
        pr.addProperty("user_id", u.id);
        for (String[] f : PROFILE_TEXT) {
            pr.addProperty(f[1], p.getOrDefault(f[0], ""));
        }
        String extra = p.get("extra_mob");
        pr.addProperty("extra_mob", extra == null || extra.isEmpty() ? null : extra);
        pr.addProperty("theme", p.getOrDefault("theme", "theme1"));
        pr.addProperty("privacy", Integer.parseInt(p.getOrDefault("privacy", "0")));
        String conId = p.getOrDefault("con_id", "0");
        int con = Integer.parseInt(conId);
        boolean known = con >= 1 && con <= COUNTRIES.length;
        pr.addProperty("country_id", conId);
        pr.addProperty("country_name", known ? COUNTRIES[con - 1][0] : "");
        pr.addProperty("country_code", known ? COUNTRIES[con - 1][1] : "");
        // The avatar is a Base64 JPEG, or the path of a logo kept here when the card is saved again.
        String avatar = p.get("avatar");
        String logo = null;
        if (avatar != null && logos.containsKey(avatar)) {
            logo = avatar;
        } else if (avatar != null && !avatar.isEmpty()) {
            byte[] image = Base64.getMimeDecoder().decode(avatar);
            logo = "vcard_logos/" + (logos.size() + 1) + ".jpg";
            logos.put(logo, image);
        }
        pr.addProperty("user_logo", logo);
        u.profile = pr;
        return userAnswer(u);
    }

    private JsonObject search(Map<String, String> p) {
        String text = p.getOrDefault("profession", "").trim().toLowerCase();
        String userId = required(p, "user_id");
        String con = p.getOrDefault("con_id", "0");
        int page = Integer.parseInt(p.getOrDefault("page_no", "1"));
        List<User> found = new ArrayList<>();
        for (User u : users) {
            JsonObject pr = u.profile;
            if (pr == null || String.valueOf(u.id).equals(userId) || pr.get("privacy").getAsInt() != 0
                    || !(con.equals("0") || con.equals(pr.get("country_id").getAsString()))) {
                continue;
            }
            String name = pr.get("first_name").getAsString() + " " + pr.get("last_name").getAsString();
            if (name.toLowerCase().contains(text) || pr.get("profession").getAsString().toLowerCase().contains(text)) {
                found.add(u);
            }
        }
        int last = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page < 1 || page > last) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (User u : found.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, found.size()))) {
            list.add(contact(u));
        }
        JsonObject o = result(true);
        o.add("contact_list", list);
        o.addProperty("current_page", page);
        o.addProperty("last_page", last);
        return o;
    }

    private JsonObject userAnswer(User u) {
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("mobile", u.mobile);
        user.addProperty("foreign_email", u.email);
        user.add("profile", u.profile == null ? JsonNull.INSTANCE : u.profile);
        JsonObject o = result(true);
        o.add("user", user);
        return o;
    }

    /** The result and the user's contacts, each with its id and profile. */
    private JsonObject contacts(boolean result, User u) {
        JsonArray list = new JsonArray();
        if (u != null) {
            for (int id : u.contacts) {
                list.add(contact(users.get(id - 1)));
            }
        }
        JsonObject o = result(result);
        o.add("contact_list", list);
        return o;
    }

    private static JsonObject contact(User u) {
        JsonObject c = new JsonObject();
        c.addProperty("id", u.id);
        c.add("profile", u.profile);
        return c;
    }

    private static JsonObject list(String name, String[][] items, String nameKey, String codeKey) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < items.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", i + 1);
            item.addProperty(nameKey, items[i][0]);
            item.addProperty(codeKey, items[i][1]);
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add(name, list);
        return o;
    }

    private static JsonObject result(boolean result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    /** The user with that id, or null; an id that is not a number is a bad request. */
    private User user(String id) {
        int i = Integer.parseInt(id);
        return i >= 1 && i <= users.size() ? users.get(i - 1) : null;
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    /** The query parameters and, for a form body, its fields. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String all = query == null ? "" : query;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type != null && type.contains("x-www-form-urlencoded")) {
            all += "&" + new String(body, StandardCharsets.UTF_8);
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : all.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return p;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
