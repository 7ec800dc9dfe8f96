package com.evravan.jewelflowpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** The server's state, seeded from the data files; every change a call makes lives here. */
final class Store {
    static final String CART = "temp_cart", WISHLIST = "temp_wishlist";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final File dir;
    final String company = "SAMPLESTORE";
    final JsonObject settings, colors, catalog, forms, people;
    final List<JsonObject> users, sessions, orders = new ArrayList<>(), catalogues, invites, kamOrders = new ArrayList<>();
    final List<JsonObject> schedules = new ArrayList<>(), feedback = new ArrayList<>(), outbox = new ArrayList<>(), calls = new ArrayList<>();
    final Map<String, Set<String>> otps = new HashMap<>();
    final Set<String> randomIds = new HashSet<>();
    final Map<String, List<JsonObject>> carts = new HashMap<>();
    final Map<String, JsonObject> calculators = new HashMap<>();
    final Map<String, String> consumerMode = new HashMap<>();
    final List<JsonArray> rates = new ArrayList<>();
    final Random random = new Random();
    private int nextId = 10000;
    String url, wsUrl;

    Store(File dir) {
        this.dir = dir;
        JsonObject s = read("settings.json");
        settings = s.getAsJsonObject("settings");
        colors = s.getAsJsonObject("colors");
        catalog = read("catalog.json");
        forms = read("forms.json");
        people = read("people.json");
        users = objects(people, "users");
        sessions = objects(people, "sessions");
        catalogues = objects(people, "catalogues");
        invites = objects(people, "invites");
        for (JsonElement g : catalog.getAsJsonArray("live_rates")) {
            JsonArray group = new JsonArray();
            for (JsonElement r : g.getAsJsonArray()) {
                JsonObject rate = new JsonObject();
                r.getAsJsonObject().entrySet().forEach(e -> rate.addProperty(e.getKey(), e.getValue().getAsString()));
                rate.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
                group.add(rate);
            }
            rates.add(group);
        }
    }

    private JsonObject read(String name) {
        try {
            return JsonParser.parseString(Files.readString(new File(dir, name).toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static List<JsonObject> objects(JsonObject from, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : from.getAsJsonArray(key)) l.add(e.getAsJsonObject().deepCopy());
        return l;
    }

    /** Fills the settings that name this server's own address. */
    void address(String url, String wsUrl) {
        this.url = url;
        this.wsUrl = wsUrl;
        settings.addProperty("cdn", url);
        settings.addProperty("aws_endpoint", url);
        settings.addProperty("live_rate_socket_url", wsUrl);
        settings.addProperty("privacy_policy", url + "pages/privacy_policy");
        settings.addProperty("terms_and_conditions", url + "pages/terms_and_conditions");
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    JsonObject user(String id) {
        return find(users, "id", id);
    }

    JsonObject userByMobile(String mobile) {
        String digits = mobile.replaceAll("\\D", "");
        for (JsonObject u : users) {
            String m = J.s(u, "mobile_no");
            if (!digits.isEmpty() && (digits.equals(m) || digits.endsWith(m) && digits.length() - m.length() <= 3)) return u;
        }
        return null;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (J.s(o, key).equals(value)) return o;
        return null;
    }

    /** A new code for a mobile number or e-mail address, sent to it (the outbox and this server's output stand for the SMS or mail). */
    String otp(String to) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.computeIfAbsent(to, k -> new HashSet<>()).add(code);
        outbox.add(J.o("to", to, "code", code, "sent", now()));
        System.out.println("Code sent to " + to + ": " + code);
        return code;
    }

    /** "temp_cart"/"cart" and "temp_wishlist"/"wishlist"/"shortlist" name the two lists a user keeps. */
    static String table(String t) {
        String v = t.toLowerCase(java.util.Locale.ROOT).replace("temp_", "");
        if (v.equals("cart")) return CART;
        if (v.equals("wishlist") || v.equals("shortlist")) return WISHLIST;
        throw new Req.Bad("Unknown table: " + t);
    }

    List<JsonObject> cart(String user, String session, String table) {
        return carts.computeIfAbsent(user + "|" + session + "|" + table, k -> new ArrayList<>());
    }

    /** The row with this id in any of the user's lists. */
    JsonObject row(String user, String id) {
        for (Map.Entry<String, List<JsonObject>> e : carts.entrySet())
            if (e.getKey().startsWith(user + "|")) {
                JsonObject r = find(e.getValue(), "id", id);
                if (r != null) return r;
            }
        return null;
    }

    List<JsonObject> listOf(JsonObject row) {
        return cart(J.s(row, "user"), J.s(row, "session"), J.s(row, "table"));
    }

    JsonObject calculator(String user) {
        return calculators.computeIfAbsent(user, k -> people.getAsJsonObject("calculator").deepCopy());
    }

    JsonArray form(String key) {
        return forms.getAsJsonArray(key).deepCopy();
    }

    /** A form's fields as one user gets them: a field that names a user_type is for users of that type only. */
    static JsonArray forUser(JsonArray fields, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            JsonElement type = f.remove("user_type");
            if (type == null || type.getAsString().equals(J.s(user, "user_type"))) out.add(f);
        }
        return out;
    }
}
