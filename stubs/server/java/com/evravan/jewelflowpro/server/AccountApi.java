/*
 * Registers one handler per request path, in its constructor, on the Server it is given, tagging
 * each PLAIN, ACK or MSG, and answers from the Store and Catalog that Server holds. Handlers read
 * the request through Req, build Gson objects or arrays, and refuse input by throwing Req.Bad with
 * a message. Several calls change the shared Store. Login stamps last_login and device_id on the
 * user, and registration appends a user. Sessions and consumer mode are kept per user id, and
 * reset_password removes the codes held in otps for that mobile number.
 */
package com.evravan.jewelflowpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.evravan.jewelflowpro.server.Server.Err.ACK;
import static com.evravan.jewelflowpro.server.Server.Err.MSG;
import static com.evravan.jewelflowpro.server.Server.Err.PLAIN;

/** Start-up, log-in, registration, home screen, categories, contact and live-rate calls. */
final class AccountApi {
    private final Store s;
    private final Catalog c;

    AccountApi(Server srv) {
        s = srv.store;
        c = srv.catalog;
        srv.on("Currency", PLAIN, r -> s.form("currencies"));
        srv.on("UserRegistration/get_loc_data", PLAIN, this::places);
        srv.on("Setting/master_setting", PLAIN, r -> s.form("master_setting"));
        srv.on("Setting", PLAIN, r -> settings());
        srv.on("Color_setting", PLAIN, r -> colors());
        srv.on("CheckAppVersionUpdate", PLAIN, this::versionCheck);
        srv.on("Check_Session", ACK, r -> J.o("ack", s.randomIds.add(r.need("random_user_id")) ? "1" : "0"));
        srv.on("Login/genetare_login_otp", PLAIN, this::loginOtp);
        srv.on("Login", PLAIN, this::login);
        srv.on("Login/reset_password", ACK, this::resetPassword);
        srv.on("Login/change_password", ACK, this::changePassword);
        srv.on("UserRegistration/update_profile", ACK, this::updateProfile);
        srv.on("Session_Master", PLAIN, this::sessions);
        srv.on("Session_Master/addToSession", ACK, this::addSession);
        srv.on("CallUs", PLAIN, r -> s.form("call_us"));
        srv.on("Whatsapp", PLAIN, r -> s.form("whatsapp"));
        srv.on("ConsumerMode", MSG, this::consumerMode);
        srv.on("UserRegistration/get_registration_form_params", PLAIN, r -> s.form("registration"));
        srv.on("Register/get_parameters", PLAIN, r -> s.form("registration"));
        srv.on("UserRegistration/generate_verification_keys", PLAIN, this::verificationKeys);
        srv.on("UserRegistration", PLAIN, this::register);
        srv.on("Homescreen", PLAIN, this::home);
        srv.on("Custom_Home", PLAIN, r -> customHome());
        srv.on("SortParams", PLAIN, r -> s.catalog.getAsJsonArray("sort").deepCopy());
        srv.on("Live_rates_sc", PLAIN, this::liveRates);
        srv.on("rajdhani/Live_rates", PLAIN, this::liveRates);
        srv.on("Category", PLAIN, r -> c.tree(r.has("cat_id") ? r.s("cat_id") : "0", master(r)));
        srv.on("Collection", PLAIN, this::collections);
        srv.on("Collection/categories", PLAIN, r -> c.tree("c" + r.need("collection_id") + "-0", master(r)));
    }

    static String master(Req r) {
        String t = r.has("table") ? r.s("table") : r.s("which_master");
        return t.startsWith("inventory") ? "inventory_master" : "design_master";
    }

    private JsonArray places(Req r) {
        String table = r.need("table");
        List<JsonObject> all;
        String parent;
        switch (table) {
            case "countries": return s.form("countries");
            case "states": all = Store.objects(s.forms, "states"); parent = "country"; break;
            case "cities": all = Store.objects(s.forms, "cities"); parent = "state"; break;
            default: throw new Req.Bad("Unknown table: " + table);
        }
        String id = r.need("id");
        JsonArray out = new JsonArray();
        for (JsonObject o : all) if (J.s(o, parent).equals(id)) out.add(J.o("id", J.s(o, "id"), "name", J.s(o, "name")));
        if (out.isEmpty()) throw new Req.Bad("No " + table + " found");
        return out;
    }

    private JsonArray settings() {
        JsonObject all = s.settings.deepCopy();
        s.colors.entrySet().forEach(e -> all.add(e.getKey(), e.getValue()));
        return J.a(all);
    }

    private JsonObject colors() {
        JsonArray data = new JsonArray();
        s.colors.entrySet().forEach(e -> data.add(J.o("slug", e.getKey(), "code", e.getValue())));
        return J.o("data", data);
    }

    private JsonObject versionCheck(Req r) {
        String type = r.need("app_type");
        if (!type.equals("android") && !type.equals("ios")) throw new Req.Bad("Unknown app type: " + type);
        int min = Integer.parseInt(J.s(s.forms, "min_android_build"));
        return J.o("force_update", r.num("version_no", 0) < min ? "1" : "0");
    }

    private JsonObject loginOtp(Req r) {
        JsonObject u = s.userByMobile(r.need("mobile_no"));
        if (u == null) throw new Req.Bad("This mobile number is not registered with us");
        s.otp(J.s(u, "mobile_no"));
        return J.o("msg", "OTP sent to " + J.s(u, "mobile_no"));
    }

    /** Mobile number with an OTP this server issued for it, or with the user's password. */
    private JsonObject login(Req r) {
        JsonObject u = s.userByMobile(r.need("mobile_no"));
        if (u == null) throw new Req.Bad("This mobile number is not registered with us");
        if (r.has("otp")) {
            if (!s.otps.getOrDefault(J.s(u, "mobile_no"), Set.of()).contains(r.s("otp"))) throw new Req.Bad("Invalid OTP");
        } else if (r.has("password")) {
            if (!r.s("password").equals(J.s(u, "password"))) throw new Req.Bad("Invalid mobile number or password");
        } else throw new Req.Bad("Please enter your password or OTP");
        String first = u.has("last_login") ? "0" : "1";
        u.addProperty("last_login", Store.now());
        u.addProperty("device_id", r.s("device_id"));
        String id = J.s(u, "id");
        return J.o("user_id", id, "full_name", J.s(u, "full_name"), "mobile_no", J.s(u, "mobile_no"), "email_id", J.s(u, "email_id"),
                "password", Base64.getEncoder().encodeToString(J.s(u, "password").getBytes(StandardCharsets.UTF_8)), "user_type", J.s(u, "user_type"),
                "client_type", J.s(u, "client_type"), "client_id", J.s(u, "client_id"), "location_id", J.s(u, "location_id"),
                "company_name", J.s(u, "company_name"), "city", J.s(u, "city"), "country_code", J.s(u, "country_code"),
                "vc_presentor", J.s(u, "vc_presentor"), "user_slab_id", J.s(u, "user_slab_id"), "user_expired", J.s(u, "status"),
                "first_login", first, "is_verified", "1", "is_cat_allocated", "1", "allow_mycatalogue", "1",
                "show_past_order", "1", "show_total_amt", "1", "show_material", "1", "show_wastage", "0", "referral_code", "REF" + id,
                "show_app_block_status", "0", "app_block_title", "", "app_block_desc", "",
                "in_cart_id_dm", J.a(c.inList(id, "", Store.CART, "design_master")), "in_cart_id_im", J.a(c.inList(id, "", Store.CART, "inventory_master")),
                "in_wishlist_id_dm", J.a(c.inList(id, "", Store.WISHLIST, "design_master")),
                "in_wishlist_id_im", J.a(c.inList(id, "", Store.WISHLIST, "inventory_master")));
    }

    /** A new password for a mobile number, with an OTP this server issued for it. */
    private JsonObject resetPassword(Req r) {
        JsonObject u = s.userByMobile(r.need("mobile_no"));
        if (u == null) throw new Req.Bad("This mobile number is not registered with us");
        if (!s.otps.getOrDefault(J.s(u, "mobile_no"), Set.of()).contains(r.need("otp"))) throw new Req.Bad("Invalid OTP");
        setPassword(u, r.need("new_password"));
        s.otps.remove(J.s(u, "mobile_no"));
        return J.o("ack", "1", "msg", "Your password has been reset. Please log in.");
    }

    private JsonObject changePassword(Req r) {
        JsonObject u = r.user();
        if (!r.need("old_password").equals(J.s(u, "password"))) throw new Req.Bad("Your current password is wrong");
        setPassword(u, r.need("new_password"));
        return J.o("ack", "1", "msg", "Your password has been changed");
    }

    private void setPassword(JsonObject u, String pass) {
        boolean mpin = J.s(s.settings, "register_password_style").equalsIgnoreCase("mpin");
        if (mpin ? !pass.matches("\\d{4}") : pass.length() < 6) throw new Req.Bad(mpin ? "MPIN must be 4 digits" : "Password must have at least 6 characters");
        u.addProperty("password", pass);
    }

    private JsonObject updateProfile(Req r) {
        JsonObject u = r.user();
        String email = r.s("email_id");
        JsonObject other = email.isEmpty() ? null : Store.find(s.users, "email_id", email);
        if (other != null && other != u) throw new Req.Bad("This email is already registered");
        u.addProperty("full_name", r.need("full_name"));
        u.addProperty("email_id", email);
        u.addProperty("company_name", r.s("company_name"));
        u.addProperty("city", r.s("city"));
        return J.o("ack", "1", "msg", "Your profile has been updated");
    }

    private JsonArray sessions(Req r) {
        String id = J.s(r.user(), "id");
        JsonArray out = new JsonArray();
        for (JsonObject ss : s.sessions)
            if (J.s(ss, "user_id").equals(id)) out.add(J.o("id", J.s(ss, "id"), "time_stamp", J.s(ss, "time_stamp"), "session_name", J.s(ss, "session_name")));
        if (out.isEmpty()) throw new Req.Bad("No session found, please create one");
        return out;
    }

    private JsonObject addSession(Req r) {
        String id = J.s(r.user(), "id"), name = r.need("session_name");
        for (JsonObject ss : s.sessions)
            if (J.s(ss, "user_id").equals(id) && J.s(ss, "session_name").equalsIgnoreCase(name)) throw new Req.Bad("A session with this name exists");
        String sid = s.newId();
        s.sessions.add(J.o("id", sid, "user_id", id, "session_name", name, "time_stamp", Store.now()));
        return J.o("ack", "1", "msg", "Session created", "session_id", sid);
    }

    private JsonObject consumerMode(Req r) {
        String id = J.s(r.user(), "id"), status = r.need("status");
        if (!status.equals("0") && !status.equals("1")) throw new Req.Bad("Unknown status: " + status);
        s.consumerMode.put(id, status);
        return J.o("ack", "1", "msg", status.equals("1") ? "Consumer mode is on" : "Consumer mode is off");
    }

    private JsonObject verificationKeys(Req r) {
        String mobile = r.need("mobile_no");
        if (s.userByMobile(mobile) != null) throw new Req.Bad("This mobile number is already registered");
        String email = r.s("email_id");
        if (!email.isEmpty() && Store.find(s.users, "email_id", email) != null) throw new Req.Bad("This email is already registered");
        s.otp(mobile.replaceAll("\\D", "")); // the reply says only where the codes went
        JsonObject o = J.o("mobile_key", "Code sent to " + mobile);
        if (!email.isEmpty()) {
            s.otp(email);
            o.addProperty("email_key", "Code sent to " + email);
        }
        return o;
    }

    private JsonObject register(Req r) {
        String mobile = r.need("mobile_no").replaceAll("\\D", ""), name = r.need("full_name"), pass = r.need("password");
        if (s.userByMobile(mobile) != null) throw new Req.Bad("This mobile number is already registered");
        if (r.has("confirm_password") && !r.s("confirm_password").equals(pass)) throw new Req.Bad("Passwords do not match");
        if (pass.length() < 6) throw new Req.Bad("Password must have at least 6 characters");
        if (J.s(s.settings, "app_otp_required").equalsIgnoreCase("yes") && (!sent(mobile, r.s("mobile_key")) || !r.s("email_id").isEmpty() && !sent(r.s("email_id"), r.s("email_key"))))
            throw new Req.Bad("Invalid verification code");
        String id = s.newId();
        s.users.add(J.o("id", id, "full_name", name, "mobile_no", mobile, "password", pass, "email_id", r.s("email_id"), "user_type", "retailer",
                "client_type", "1", "client_id", id, "company_name", r.s("company_name"), "city", placeName("cities", r.s("city")),
                "state", placeName("states", r.s("state")), "country_code", r.s("country_code"),
                "location_id", "1", "vc_presentor", "0", "user_slab_id", "1", "status", "N", "created", Store.now()));
        JsonObject user = s.users.get(s.users.size() - 1);
        for (JsonObject f : Store.objects(s.forms, "registration")) { // the names of the photos uploaded to the bucket
            String code = J.s(f, "short_code");
            if (J.s(f, "control_type").equals("VisitingCard")) {
                user.addProperty(code + "_front", r.s(code + "_front"));
                user.addProperty(code + "_back", r.s(code + "_back"));
            } else if (J.s(f, "control_type").equals("ProfilePic")) user.addProperty(code, r.s(code));
        }
        return J.o("success", "1", "message", "Welcome " + name + ", your account is ready. Please log in.", "user_id", id);
    }

    private boolean sent(String to, String code) {
        return s.otps.getOrDefault(to, Set.of()).contains(code);
    }

    /** The name of the state or city that the registration form sends by its id; anything else stays as sent. */
    private String placeName(String table, String id) {
        JsonObject place = Store.find(Store.objects(s.forms, table), "id", id);
        return place == null ? id : J.s(place, "name");
    }

    private JsonObject home(Req r) {
        String user = r.s("user_id");
        if (!user.isEmpty() && !user.equals("0") && s.user(user) == null) throw new Req.Bad("User not found");
        JsonObject home = s.forms.getAsJsonObject("home");
        JsonArray featured = new JsonArray();
        int pos = 0;
        for (JsonObject f : Store.objects(s.catalog, "featured")) {
            JsonArray items = new JsonArray();
            for (String id : J.strings(J.arr(f, "products"))) {
                Catalog.Item it = c.item(id, "design_master");
                if (it != null) items.add(c.matrixItem(it, user));
            }
            featured.add(J.o("id", J.s(f, "id"), "name", J.s(f, "name"), "featured_display_type", J.s(f, "featured_display_type"), "align", J.s(f, "align"),
                    "show_title", "Yes", "image_type", J.s(f, "image_type"), "branding_img", J.s(f, "branding_img"), "position", String.valueOf(++pos),
                    "show_view_all", "Yes", "view_all_based", "featured", "view_all_cat_id", "0", "product_count", String.valueOf(items.size()),
                    "design_inventory", "design_master", "dataArray", items));
        }
        JsonArray branding = new JsonArray();
        for (JsonElement b : home.getAsJsonArray("branding")) {
            JsonObject o = b.getAsJsonObject().deepCopy();
            o.addProperty("img_for", "android");
            branding.add(o);
        }
        JsonObject popup = home.getAsJsonObject("popup").deepCopy(), mine = null;
        for (JsonObject cat : s.catalogues) if (mine == null && !user.isEmpty() && J.s(cat, "user_id").equals(user)) mine = cat;
        popup.addProperty("link_my_catalogue", mine == null ? "No" : "Yes"); // the image opens the user's first catalogue
        if (mine != null) J.o("my_catalogue_id", J.s(mine, "id"), "catalogue_name", J.s(mine, "catalogue_name"), "product_count",
                String.valueOf(J.arr(mine, "products").size()), "which_master", J.s(mine, "which_master")).entrySet().forEach(e -> popup.add(e.getKey(), e.getValue()));
        return J.o("showWhatsAppIcon", "1", "enableNetWight", "1", "enableGrossWight", "1", "enableOrderHistory", "1", "show_max_discount", "0",
                "is_account_approved", "1", "force_offline_display_web_products", "0", "is_request_more_allow", "1", "show_styles_filter", "0",
                "default_karat_value", "", "NoPriceText", "Price on request", "sku_number_label", "Design No", "cart_label", "Cart",
                "disclaimerMobile", "Prices change with the gold rate.", "disclaimer", "Prices change with the gold rate and are confirmed at billing.",
                "is_two_step_login", "0", "is_add_order_qty", "1", "is_remove_tag_screw", "0", "is_gold_digit", "0",
                "show_app_block_status", "0", "app_block_title", "", "app_block_desc", "",
                "branding", branding, "featured_list", featured, "usp", home.get("usp").deepCopy(), "testimonial", home.get("testimonial").deepCopy(),
                "homescreen_popup", J.a(popup));
    }

    private JsonArray customHome() {
        JsonArray out = new JsonArray();
        for (JsonObject b : Store.objects(s.forms.getAsJsonObject("home"), "custom_home")) {
            Set<String> ids = c.subtree(J.s(b, "cat_id"));
            b.addProperty("product_count", String.valueOf(c.all("design_master").stream().filter(it -> ids.contains(J.s(it.p(), "cat_id"))).count()));
            out.add(b);
        }
        return out;
    }

    private JsonArray collections(Req r) {
        JsonArray out = new JsonArray();
        int pos = 0;
        for (JsonObject col : Store.objects(s.catalog, "collections")) {
            String id = J.s(col, "id");
            long count = c.all(master(r)).stream().filter(it -> J.strings(J.arr(it.p(), "collections")).contains(id)).count();
            out.add(J.o("id", id, "cat_name", J.s(col, "name"), "short_code", J.s(col, "short_code"), "position", String.valueOf(++pos),
                    "product_count", String.valueOf(count), "img_type", "0", "category_img", J.s(col, "img"), "story_android_img", J.s(col, "img"),
                    "category_desc", J.s(col, "desc"), "default_sort", "0", "show_homescreen", "1", "show_subcat", "Yes",
                    "subcategory", c.tree("c" + id + "-0", master(r))));
        }
        return out;
    }

    /** Rate groups keyed "1", "2", ... as JfLiveRates reads them; the home strip asks only for the first group. */
    private JsonArray liveRates(Req r) {
        JsonObject groups = new JsonObject();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).withZone(ZoneId.systemDefault());
        int n = r.s("mode").equals("home") ? 1 : s.rates.size();
        for (int i = 0; i < n; i++) {
            JsonArray g = new JsonArray();
            for (JsonElement e : s.rates.get(i)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("time_stamp", f.format(Instant.ofEpochSecond(Long.parseLong(J.s(o, "time_stamp")))));
                g.add(o);
            }
            groups.add(String.valueOf(i + 1), g);
        }
        return J.a(groups);
    }
}
