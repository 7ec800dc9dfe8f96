package com.evravan.jewelflowpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.evravan.jewelflowpro.server.Server.Err.ACK;
import static com.evravan.jewelflowpro.server.Server.Err.MSG;
import static com.evravan.jewelflowpro.server.Server.Err.PLAIN;

/** Checkout, orders, feedback, invitations, video-call schedules and custom (KAM) orders. */
final class OrderApi {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final Set<String> NOT_FIELDS = Set.of("user_id", "sales_person_id", "session_id", "device", "company_code", "client_type",
            "retailer", "distributor", "client_user_id", "hallmarking_stamp");
    private final Store s;
    private final Catalog c;

    OrderApi(Server srv) {
        s = srv.store;
        c = srv.catalog;
        for (JsonObject o : Store.objects(s.people, "orders")) seedOrder(o);
        for (JsonObject k : Store.objects(s.people, "kam_orders")) seedKam(k);
        srv.on("Finalize/check_only_availability", ACK, this::availability);
        srv.on("Finalize/check_availability", ACK, this::availability);
        srv.on("Finalize/update_inventory_cart", ACK, this::updateInventory);
        srv.on("Finalize/get_parameters", PLAIN, this::finalizeForm);
        srv.on("Finalize/get_retailer", PLAIN, r -> J.o("final_result", parties("retailers", r.has("distributor_client_master_id") ? r.s("distributor_client_master_id") : J.s(r.user(), "id"))));
        srv.on("Finalize/get_distributor", PLAIN, r -> J.o("final_result", parties("distributors", null)));
        srv.on("Finalize/myaccount_get_user_checkout_favourites", PLAIN, r -> J.o("data", r.user().has("favourites") ? r.user().get("favourites") : new JsonObject()));
        srv.on("Finalize/myaccount_set_user_checkout_favourites", ACK, this::setFavourites);
        srv.on("Finalize/review_order", PLAIN, this::review);
        srv.on("Finalize", PLAIN, this::finalizeOrder);
        srv.on("Feedback/get_parameters", PLAIN, r -> s.form("feedback"));
        srv.on("Feedback", PLAIN, this::feedback);
        srv.on("Orders", PLAIN, this::orders);
        srv.on("Orders/get_order_count", PLAIN, r -> J.o("count", String.valueOf(mine(r).size())));
        srv.on("Orders/get_order_status_count", PLAIN, this::statusCount);
        srv.on("Orders/order_pdf", PLAIN, this::orderPdf);
        srv.on("Orders/order_details", PLAIN, this::orderDetails);
        srv.on("Users_invite", PLAIN, this::invites);
        srv.on("Users_invite/set_users", PLAIN, this::invite);
        srv.on("VideoCalling/verifyUser", ACK, this::verifyCaller);
        srv.on("VideoCalling/fetch_masters", PLAIN, r -> videoMasters());
        srv.on("VideoCalling/fetch_time_slots", PLAIN, this::timeSlots);
        srv.on("VideoCalling/fetchPriceRange", PLAIN, this::priceRanges);
        srv.on("VideoCalling/addSchedule", ACK, this::schedule);
        srv.on("VideoCalling/completeVideoCall", PLAIN, this::completeCall);
        srv.on("VideoCalling/getAccessToken", PLAIN, this::accessToken);
        String kam = J.s(s.settings, "append_kam_path_folder") + "/";
        srv.on(kam + "fetch_fields_list", PLAIN, this::kamFields);
        srv.on(kam + "get_behalf_client_details", PLAIN, r -> {
            r.user();
            JsonArray a = new JsonArray();
            for (JsonObject cl : Store.objects(s.people, "kam_clients")) a.add(J.o("id", J.s(cl, "id"), "company_name", J.s(cl, "company_name")));
            return J.o("behalf_client_details", a);
        });
        srv.on(kam + "get_behalf_users_details", PLAIN, r -> {
            JsonObject cl = Store.find(Store.objects(s.people, "kam_clients"), "id", r.need("behalf_client_id"));
            if (cl == null) throw new Req.Bad("Client not found");
            return J.o("behalf_users_details", J.arr(cl, "users"));
        });
        srv.on(kam + "order", MSG, this::kamOrder);
        srv.on(kam + "kam_order_list", PLAIN, this::kamList);
        srv.on(kam + "fetch_completion_fields_list", PLAIN, r -> J.o("kam_order_completion_fields", s.forms.getAsJsonObject("kam").get("completion_fields").deepCopy()));
        srv.on(kam + "complete_kam_order", MSG, this::completeKam);
        srv.on(kam + "birthday_anniversary_report", PLAIN, this::kamReport);
    }

    static JsonObject statusDetails(Store s, String id) {
        JsonObject st = Store.find(Store.objects(s.people, "order_statuses"), "id", id);
        return J.o("status_name", J.s(st, "name"), "background_color", J.s(st, "bg"), "foreground_color", J.s(st, "fg"));
    }

    /** Turns ready-stock rows into rows of their design (all of them, or only the sold ones when soldOnly is set). */
    static int toDesigns(Catalog c, List<JsonObject> rows, Boolean soldOnly) {
        int n = 0;
        for (JsonObject row : rows) {
            if (!J.s(row, "which_master").equals("inventory_master")) continue;
            if (soldOnly != null && !c.status(c.itemOf(row)).equals("2")) continue;
            row.addProperty("which_master", "design_master");
            row.addProperty("inventory", "");
            c.reprice(row);
            n++;
        }
        return n;
    }

    private void seedOrder(JsonObject seed) {
        String id = J.s(seed, "id"), user = J.s(seed, "user_id");
        JsonArray items = new JsonArray();
        for (JsonElement e : J.arr(seed, "items")) {
            JsonObject line = e.getAsJsonObject();
            Catalog.Item it = c.item(J.s(line, "product"), J.s(line, "master"));
            items.add(c.newRow(it, user, "", "order", line));
        }
        LocalDateTime at = LocalDateTime.now().minusDays((long) J.d(seed, "days_ago"));
        s.orders.add(J.o("id", id, "voucher_no", "SO-" + id, "user_id", user, "session_id", "", "date", at.format(Store.STAMP), "status", J.s(seed, "status"),
                "fields", seed.get("fields"), "retailer", "", "distributor", "", "items", items));
    }

    private List<JsonObject> cart(Req r) {
        return s.cart(J.s(r.user(), "id"), r.s("session_id"), Store.CART);
    }

    private List<JsonObject> soldRows(List<JsonObject> rows) {
        List<JsonObject> sold = new ArrayList<>();
        for (JsonObject row : rows)
            if (J.s(row, "which_master").equals("inventory_master") && c.status(c.itemOf(row)).equals("2")) sold.add(row);
        return sold;
    }

    private JsonObject availability(Req r) {
        List<JsonObject> rows = cart(r);
        if (rows.isEmpty()) throw new Req.Bad("Your cart is empty");
        int sold = soldRows(rows).size();
        if (sold > 0) throw new Req.Bad(sold + " ready-stock product(s) in your cart are sold. Replace them with made-to-order designs?");
        return J.o("ack", "1", "msg", "All products are available");
    }

    private JsonObject updateInventory(Req r) {
        String user = J.s(r.user(), "id"), session = r.s("session_id");
        List<JsonObject> rows = cart(r), sold = soldRows(rows);
        if (sold.isEmpty()) throw new Req.Bad("Nothing to update");
        String msg;
        if (r.need("is_replace").equals("1")) {
            toDesigns(c, rows, true);
            msg = sold.size() + " product(s) replaced with made-to-order designs";
        } else {
            rows.removeAll(sold);
            msg = sold.size() + " sold product(s) removed from your cart";
        }
        return J.o("ack", "1", "msg", msg, "cart_total", c.totals(user, session),
                "in_cart_id_dm", J.a(c.inList(user, session, Store.CART, "design_master")), "in_cart_id_im", J.a(c.inList(user, session, Store.CART, "inventory_master")));
    }

    private JsonArray finalizeForm(Req r) {
        JsonObject favourites = J.obj(r.user(), "favourites");
        JsonArray form = Store.forUser(s.form("finalize"), r.user());
        if (favourites != null)
            for (JsonElement f : form) f.getAsJsonObject().addProperty("value", J.s(favourites, J.s(f.getAsJsonObject(), "short_code")));
        if (r.has("voucher_id")) {
            JsonObject order = Store.find(s.orders, "id", r.s("voucher_id"));
            if (order == null) throw new Req.Bad("Order not found");
            for (JsonElement f : form) {
                JsonObject field = f.getAsJsonObject();
                field.addProperty("value", J.s(order.getAsJsonObject("fields"), J.s(field, "short_code")));
            }
        }
        return form;
    }

    /** The user's checkout preferences: the values the checkout form opens with. */
    private JsonObject setFavourites(Req r) {
        JsonObject u = r.user(), fields = new JsonObject();
        for (JsonElement f : s.form("finalize")) {
            String k = J.s(f.getAsJsonObject(), "short_code");
            if (r.has(k)) fields.addProperty(k, r.s(k));
        }
        u.add("favourites", fields);
        return J.o("ack", "1", "msg", "Your preferences have been saved");
    }

    private JsonArray parties(String key, String distributor) {
        JsonArray a = new JsonArray();
        for (JsonObject p : Store.objects(s.people, key))
            if (distributor == null || J.s(p, "distributor").equals(distributor)) a.add(J.o("id", J.s(p, "id"), "name", J.s(p, "name")));
        if (a.isEmpty()) throw new Req.Bad("No " + key + " found");
        return a;
    }

    private JsonObject review(Req r) {
        List<JsonObject> rows = cart(r);
        if (rows.isEmpty()) throw new Req.Bad("Your cart is empty");
        JsonObject o = new JsonObject();
        for (String[] m : new String[][]{{"design_master", "Made to Order"}, {"inventory_master", "Ready Stock"}}) {
            double gross = 0, net = 0, stone = 0;
            int pcs = 0;
            for (JsonObject row : rows) {
                if (!J.s(row, "which_master").equals(m[0])) continue;
                int q = (int) J.d(row, "quantity");
                JsonObject d = J.obj(c.itemOf(row).p(), "diamond");
                pcs += q;
                gross += J.d(row, "gross_wt") * q;
                net += J.d(row, "net_wt") * q;
                stone += (d == null ? 0 : J.d(d, "cts") * 0.2) * q;
            }
            o.add(m[0], pcs == 0 ? new JsonArray() : J.a(J.o("title", m[1], "total_pcs", String.valueOf(pcs), "total_gross_wt", J.wt(gross),
                    "total_net_wt", J.wt(net), "total_stone_wt", J.wt(stone))));
        }
        return o;
    }

    /** Turns the cart into an order and empties the cart. */
    private JsonObject finalizeOrder(Req r) {
        JsonObject u = r.user();
        List<JsonObject> rows = cart(r);
        if (rows.isEmpty()) throw new Req.Bad("Your cart is empty");
        if (!soldRows(rows).isEmpty()) throw new Req.Bad("Some ready-stock products in your cart are sold; please update your cart");
        JsonObject fields = new JsonObject();
        r.p.forEach((k, v) -> {
            if (!NOT_FIELDS.contains(k)) fields.addProperty(k, v);
        });
        if (fields.size() > 0)
            for (JsonElement f : Store.forUser(s.form("finalize"), u)) {
                JsonObject field = f.getAsJsonObject();
                String code = J.s(field, "short_code").equals("client_master") ? "client_user_id" : J.s(field, "short_code"); // the chosen client comes as client_user_id
                if (J.s(field, "required").equals("1") && J.s(fields, code).isEmpty()) throw new Req.Bad("Please fill " + J.s(field, "field_name"));
            }
        String id = s.newId();
        JsonArray items = new JsonArray();
        rows.forEach(items::add);
        s.orders.add(J.o("id", id, "voucher_no", "SO-" + id, "user_id", J.s(u, "id"), "session_id", r.s("session_id"), "date", Store.now(), "status", "1",
                "fields", fields, "retailer", name("retailers", r.s("retailer")), "distributor", name("distributors", r.s("distributor")), "items", items));
        u.add("favourites", fields);
        rows.clear();
        return J.o("ack", "1", "msg", "Your order has been placed", "title", "Thank you for your order",
                "subtitle", "Order SO-" + id + " with " + items.size() + " product(s) has been placed.", "order_id", id, "voucher_no", "SO-" + id,
                "feedback_data", s.form("order_feedback"));
    }

    private String name(String key, String id) {
        JsonObject p = Store.find(Store.objects(s.people, key), "id", id);
        return p == null ? "" : J.s(p, "name");
    }

    private JsonObject feedback(Req r) {
        try {
            String user = J.s(r.user(), "id"), orderId = r.s("order_id");
            // General feedback names no order.
            JsonObject order = orderId.isEmpty() ? null : Store.find(s.orders, "id", orderId);
            if (!orderId.isEmpty() && (order == null || !J.s(order, "user_id").equals(user))) throw new Req.Bad("Order not found");
            if (!r.has("rating")) throw new Req.Bad("Please rate your experience");
            s.feedback.add(J.o("order_id", orderId, "user_id", user, "rating", r.s("rating"), "comments", r.s("comments"), "at", Store.now()));
            return J.o("feedback_data", "", "ack", "1", "msg", "Thank you for your feedback");
        } catch (Req.Bad b) {
            throw new Req.Bad(b.getMessage(), J.o("feedback_data", "", "error", b.getMessage()));
        }
    }

    /** The user's orders, newest first: tab "0" the last 30 days, tab "1" older ones. */
    private List<JsonObject> mine(Req r) {
        String user = J.s(r.user(), "id"), tab = r.has("date_tab_index") ? r.s("date_tab_index") : "0";
        LocalDateTime cut = LocalDateTime.now().minusDays(30);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.orders) {
            boolean recent = LocalDateTime.parse(J.s(o, "date"), Store.STAMP).isAfter(cut);
            if (J.s(o, "user_id").equals(user) && recent == tab.equals("0")) out.add(0, o);
        }
        return out;
    }

    private JsonArray orders(Req r) {
        List<JsonObject> mine = mine(r);
        int size = Math.max(1, r.num("page_size", 20)), page = Math.max(0, r.num("page", 0));
        JsonArray out = new JsonArray();
        for (JsonObject o : mine.subList(Math.min(mine.size(), page * size), Math.min(mine.size(), (page + 1) * size))) {
            double gross = 0, amount = 0;
            int pcs = 0;
            for (JsonElement e : J.arr(o, "items")) {
                JsonObject row = e.getAsJsonObject();
                int q = (int) J.d(row, "quantity");
                pcs += q;
                gross += J.d(row, "gross_wt") * q;
                amount += J.d(row, "price") * q;
            }
            JsonArray fields = new JsonArray();
            for (JsonElement f : s.form("finalize")) {
                String v = J.s(o.getAsJsonObject("fields"), J.s(f.getAsJsonObject(), "short_code"));
                if (!v.isEmpty()) fields.add(J.o("key", J.s(f.getAsJsonObject(), "field_name"), "value", v));
            }
            JsonObject u = s.user(J.s(o, "user_id")), session = Store.find(s.sessions, "id", J.s(o, "session_id"));
            out.add(J.o("id", J.s(o, "id"), "voucher_no", J.s(o, "voucher_no"), "order_date", LocalDateTime.parse(J.s(o, "date"), Store.STAMP).format(DAY),
                    "product_count", String.valueOf(J.arr(o, "items").size()), "client_id", J.s(u, "client_id"),
                    "can_cancel_order", J.s(o, "status").equals("1") ? "Yes" : "No", "client_name", J.s(u, "company_name"),
                    "session_name", J.s(session, "session_name"), "distributor", J.s(o, "distributor"), "retailer", J.s(o, "retailer"),
                    "voucher_type", "Order", "status_name", J.s(statusDetails(s, J.s(o, "status")), "status_name"), "finalize_fields_data", fields,
                    "total", J.o("label", J.a("Pieces", "Gross Wt", "Amount"), "values", J.a(String.valueOf(pcs), J.wt(gross), J.money(amount)))));
        }
        return out;
    }

    private JsonObject order(Req r) {
        JsonObject o = Store.find(s.orders, "id", r.need("order_id"));
        if (o == null) throw new Req.Bad("Order not found");
        return o;
    }

    private JsonArray statusCount(Req r) {
        JsonObject o = order(r);
        JsonArray out = new JsonArray();
        for (JsonObject st : Store.objects(s.people, "order_statuses"))
            out.add(J.o("order_id", J.s(o, "id"), "status_id", J.s(st, "id"), "status_name", J.s(st, "name"),
                    "count", J.s(o, "status").equals(J.s(st, "id")) ? String.valueOf(J.arr(o, "items").size()) : "0"));
        return out;
    }

    /** One order with its products as cart rows, for the order-detail screens. */
    private JsonObject orderDetails(Req r) {
        JsonObject o = order(r);
        if (r.has("user_id") && !J.s(o, "user_id").equals(J.s(r.user(), "id"))) throw new Req.Bad("Order not found");
        JsonArray items = new JsonArray();
        for (JsonElement e : J.arr(o, "items")) items.add(c.rowJson(e.getAsJsonObject()));
        return J.o("id", J.s(o, "id"), "voucher_no", J.s(o, "voucher_no"), "order_date", LocalDateTime.parse(J.s(o, "date"), Store.STAMP).format(DAY),
                "status_details", statusDetails(s, J.s(o, "status")), "fields", o.get("fields").deepCopy(), "retailer", J.s(o, "retailer"),
                "distributor", J.s(o, "distributor"), "product_details", items);
    }

    private Server.Reply orderPdf(Req r) {
        JsonObject o = order(r);
        List<String> lines = new ArrayList<>();
        JsonObject u = s.user(J.s(o, "user_id"));
        lines.add("Customer: " + J.s(u, "full_name") + ", " + J.s(u, "company_name"));
        lines.add("Date: " + LocalDateTime.parse(J.s(o, "date"), Store.STAMP).format(DAY) + "   Status: " + J.s(statusDetails(s, J.s(o, "status")), "status_name"));
        lines.add("");
        double amount = 0;
        for (JsonElement e : J.arr(o, "items")) {
            JsonObject row = e.getAsJsonObject(), p = c.itemOf(row).p();
            amount += J.d(row, "price") * J.d(row, "quantity");
            lines.add(J.s(p, "search_item_code") + "  " + J.s(p, "product_name") + "  " + J.s(row, "karat") + "  qty " + J.s(row, "quantity")
                    + "  gross " + J.s(row, "gross_wt") + " g  Rs " + J.s(row, "price"));
        }
        lines.add("");
        lines.add("Total: Rs " + J.money(amount));
        return new Server.Reply(200, "application/pdf", Media.pdf("Order " + J.s(o, "voucher_no"), lines));
    }

    private JsonArray invites(Req r) {
        JsonObject u = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject i : s.invites)
            if (J.s(i, "user_id").equals(J.s(u, "id"))) {
                JsonObject o = i.deepCopy();
                o.addProperty("full_name", J.s(u, "full_name"));
                out.add(o);
            }
        return out;
    }

    private JsonObject invite(Req r) {
        String user = J.s(r.user(), "id"), name = r.need("name"), to = r.need("invite_to");
        for (String k : List.of("mrp_mark_up_per", "dia_mark_up_per", "labour_mark_up_per"))
            if (r.has(k) && !r.s(k).matches("\\d+(\\.\\d+)?")) throw new Req.Bad("Please enter a valid mark-up");
        JsonObject inv;
        boolean edit = r.has("invite_id") && !r.s("invite_id").equals("0"); // the app sends "0" for a new one
        if (edit) {
            inv = Store.find(s.invites, "id", r.s("invite_id"));
            if (inv == null || !J.s(inv, "user_id").equals(user)) throw new Req.Bad("Invitation not found");
        } else {
            String id = s.newId();
            inv = J.o("id", id, "user_id", user, "ref_code", name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT) + id);
            s.invites.add(inv);
        }
        for (String k : List.of("mrp_mark_up_per", "dia_mark_up_per", "labour_mark_up_per", "display_type", "status")) inv.addProperty(k, r.s(k));
        inv.addProperty("name", name);
        inv.addProperty("invite_to", to);
        return J.o("ack", "1", "msg", edit ? "Invitation updated" : "Invitation created, code " + J.s(inv, "ref_code"), "invite_id", J.s(inv, "id"), "ref_code", J.s(inv, "ref_code"));
    }

    // ---- video calls ----

    private JsonObject verifyCaller(Req r) {
        String mobile = r.need("mobile_no");
        JsonObject u = s.userByMobile(mobile);
        if (u == null)
            return J.o("ack", "0", "otp", s.otp(mobile.replaceAll("\\D", "")), "error", "This number is not registered; enter the OTP sent to it");
        return J.o("ack", "1", "name", J.s(u, "full_name"), "email_id", J.s(u, "email_id"), "id", J.s(u, "id"));
    }

    private JsonObject video() {
        return s.forms.getAsJsonObject("video");
    }

    private List<String> days() {
        List<String> d = new ArrayList<>();
        for (int i = 1; i <= J.d(video(), "days_ahead"); i++) d.add(LocalDate.now().plusDays(i).format(DAY));
        return d;
    }

    private JsonObject videoMasters() {
        JsonArray desired = new JsonArray();
        for (JsonObject cat : c.categories()) {
            if (!J.s(cat, "parent_id").equals("0")) continue;
            JsonArray subs = new JsonArray();
            for (JsonObject sub : c.categories())
                if (J.s(sub, "parent_id").equals(J.s(cat, "id"))) subs.add(J.o("id", J.s(sub, "id"), "cat_name", J.s(sub, "cat_name")));
            desired.add(J.o("id", J.s(cat, "id"), "cat_name", J.s(cat, "cat_name"), "sub_cat", subs));
        }
        return J.o("date_allowed", J.a(days()), "location", video().get("locations").deepCopy(),
                "preferred_time_slot", video().get("preferred_time_slot").deepCopy(), "desired_product", desired);
    }

    private JsonObject timeSlots(Req r) {
        String loc = r.need("location_id"), date = r.need("date");
        if (Store.find(Store.objects(video(), "locations"), "id", loc) == null) throw new Req.Bad("Unknown location");
        if (!days().contains(date)) throw new Req.Bad("Please pick one of the offered dates");
        JsonArray free = new JsonArray();
        for (JsonObject slot : Store.objects(video(), "time_slots")) {
            boolean taken = false;
            for (JsonObject b : s.schedules)
                taken |= J.s(b, "location_id").equals(loc) && J.s(b, "date").equals(date) && J.s(b, "time_slot_id").equals(J.s(slot, "id"));
            if (!taken) free.add(J.o("id", J.s(slot, "id"), "time", J.s(slot, "time")));
        }
        if (free.isEmpty()) throw new Req.Bad("No free time slots on " + date);
        return J.o("time_slot", free, "language", video().get("languages").deepCopy());
    }

    private JsonObject priceRanges(Req r) {
        JsonArray out = new JsonArray();
        for (String id : r.need("selected_sub_cats").split(",")) {
            JsonObject cat = c.category(id.trim());
            if (cat == null) throw new Req.Bad("Unknown category " + id);
            JsonObject parent = c.category(J.s(cat, "parent_id"));
            out.add(J.o("cat_parent_id", J.s(parent, "id"), "cat_parent_name", J.s(parent, "cat_name"), "cat_id", J.s(cat, "id"),
                    "cat_name", J.s(cat, "cat_name"), "price_range", video().get("price_ranges").deepCopy()));
        }
        return J.o("result", out);
    }

    private JsonObject schedule(Req r) {
        JsonObject add;
        try {
            add = JsonParser.parseString(r.need("add")).getAsJsonObject();
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw new Req.Bad("Invalid schedule");
        }
        for (String k : List.of("date", "location_id", "time_slot_id"))
            if (J.s(add, k).isEmpty() || J.s(add, k).equals("0")) throw new Req.Bad("Please select " + k.replace("_id", "").replace('_', ' '));
        if (s.user(J.s(add, "user_id")) == null && J.s(add, "mobile").isEmpty()) throw new Req.Bad("Please log in to book a call");
        for (JsonObject b : s.schedules)
            if (J.s(b, "location_id").equals(J.s(add, "location_id")) && J.s(b, "date").equals(J.s(add, "date")) && J.s(b, "time_slot_id").equals(J.s(add, "time_slot_id")))
                throw new Req.Bad("This time slot was just booked; please pick another");
        String id = s.newId();
        add.addProperty("id", id);
        add.addProperty("room_id", "room_" + id);
        add.addProperty("status", "scheduled");
        s.schedules.add(add);
        JsonObject slot = Store.find(Store.objects(video(), "time_slots"), "id", J.s(add, "time_slot_id"));
        return J.o("ack", "1", "msg", "Your video call is booked for " + J.s(add, "date") + " at " + J.s(slot, "time"), "schedule_id", id);
    }

    private JsonObject completeCall(Req r) {
        JsonObject b = Store.find(s.schedules, "room_id", r.need("room_id"));
        if (b == null) throw new Req.Bad("Unknown room");
        b.addProperty("status", "completed");
        b.addProperty("completed_at", Store.now());
        return J.o("msg", "Call completed");
    }

    private final byte[] videoKeySecret = new java.security.SecureRandom().generateSeed(32);

    /** A video access token (a JWT with a video grant for the booked room, signed with this server's key). */
    private JsonObject accessToken(Req r) {
        JsonObject b = Store.find(s.schedules, "room_id", r.need("room_id"));
        if (b == null) throw new Req.Bad("Unknown room");
        long now = System.currentTimeMillis() / 1000;
        JsonObject grants = J.o("identity", J.s(r.user(), "id"), "video", J.o("room", r.need("room_name")));
        String head = b64(J.o("typ", "JWT", "alg", "HS256", "cty", "twilio-fpa;v=1").toString());
        String body = b64(J.o("jti", "local-" + now, "iss", "local", "sub", "local", "iat", new com.google.gson.JsonPrimitive(now), "exp", new com.google.gson.JsonPrimitive(now + 3600), "grants", grants).toString());
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            // The token is signed with a random key made each time this stub starts, and its iss
            // and sub claims are fixed to "local", so Twilio would reject it; a token the real
            // backend hands out is one Twilio accepts for joining the room.
            mac.init(new javax.crypto.spec.SecretKeySpec(videoKeySecret, "HmacSHA256"));
            String sig = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal((head + "." + body).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            return J.o("token", head + "." + body + "." + sig);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String json) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---- custom orders (KAM) ----

    private JsonObject kamStatus(String id) {
        return Store.find(Store.objects(s.people, "kam_statuses"), "id", id);
    }

    private void seedKam(JsonObject k) {
        JsonObject o = k.deepCopy();
        LocalDate at = LocalDate.now().minusDays((long) J.d(k, "days_ago"));
        o.addProperty("order_date", at.format(DAY));
        o.addProperty("client_due_date", at.plusDays((long) J.d(k, "due_in")).format(DAY));
        o.add("status_log", J.a(J.o("created_date", at.format(DAY), "order_status", "New", "status_id", "1", "type", "order")));
        s.kamOrders.add(o);
    }

    private JsonObject kamFields(Req r) {
        if (c.category(r.need("cat_id")) == null) throw new Req.Bad("Category not found");
        JsonObject f = s.forms.getAsJsonObject("kam");
        JsonObject old = r.has("is_repeat") ? Store.find(s.kamOrders, "id", r.s("is_repeat")) : null;
        JsonObject out = J.o("default_fields", Store.forUser(f.getAsJsonArray("default_fields"), r.user()), "category_fields", f.get("category_fields").deepCopy(),
                "general_fields", f.get("general_fields").deepCopy(), "image_fields", old != null ? J.arr(old, "images").deepCopy() : new JsonArray());
        if (old != null)
            for (String g : List.of("default_fields", "category_fields", "general_fields"))
                for (JsonElement e : out.getAsJsonArray(g))
                    e.getAsJsonObject().addProperty("value", J.s(old.getAsJsonObject("values"), J.s(e.getAsJsonObject(), "short_code")));
        return out;
    }

    private JsonObject kamOrder(Req r) {
        String user = J.s(r.user(), "id"), cat = r.need("cat_id");
        if (c.category(cat) == null) throw new Req.Bad("Category not found");
        JsonObject values = new JsonObject();
        JsonObject f = s.forms.getAsJsonObject("kam");
        for (String g : List.of("default_fields", "category_fields", "general_fields"))
            for (JsonElement e : Store.forUser(f.getAsJsonArray(g), r.user())) {
                JsonObject field = e.getAsJsonObject();
                String code = J.s(field, "short_code");
                String v = J.s(field, "control_type").equals("RangeTextfield") ? r.s("from_" + code) + "-" + r.s("to_" + code) : r.s(code);
                if (J.s(field, "required_field").equals("1") && (v.isEmpty() || v.equals("-"))) throw new Req.Bad("Please fill " + J.s(field, "field_name"));
                values.addProperty(code, v);
            }
        try {
            LocalDate.parse(J.s(values, "client_due_date"), DAY);
        } catch (java.time.format.DateTimeParseException e) {
            throw new Req.Bad("Please enter the due date as dd-mm-yyyy");
        }
        String id = s.newId(), today = LocalDate.now().format(DAY);
        String client = r.s("behalf_client_id");
        for (JsonObject cl : Store.objects(s.people, "kam_clients"))
            if (client.isEmpty() && Store.find(Store.objects(cl, "users"), "id", user) != null) client = J.s(cl, "id");
        s.kamOrders.add(J.o("id", id, "user_id", user, "client", client, "vendor", "5001", "cat_id", cat, "status", "1", "order_date", today,
                "client_due_date", values.get("client_due_date").getAsString(), "quantity", r.s("quantity"), "unit", r.has("unit_of_measurement") ? r.s("unit_of_measurement") : "gms",
                "from_wt", r.s("from_weight"), "to_wt", r.s("to_weight"), "reference_no", "REF-" + id, "values", values,
                "images", r.has("image_name") ? J.a(Arrays.asList(r.s("image_name").split(","))) : new JsonArray(),
                "status_log", J.a(J.o("created_date", today, "order_status", "New", "status_id", "1", "type", "order"))));
        return J.o("ack", "1", "msg", "Custom order KO-" + id + " placed", "order_id", id, "title", J.s(s.settings, "kam_confirmation_alert_title_without_feedback"),
                "subtitle", J.s(s.settings, "kam_confirmation_alert_subtitle_without_feedback"), "feedback_data", "");
    }

    private JsonObject kamJson(JsonObject o) {
        JsonObject st = kamStatus(J.s(o, "status"));
        JsonObject cat = c.category(J.s(o, "cat_id")), u = s.user(J.s(o, "user_id"));
        JsonObject client = Store.find(Store.objects(s.people, "kam_clients"), "id", J.s(o, "client"));
        JsonObject vendor = Store.find(Store.objects(s.people, "kam_vendors"), "id", J.s(o, "vendor"));
        long left = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(J.s(o, "client_due_date"), DAY));
        JsonArray selected = new JsonArray();
        List<JsonObject> fields = new ArrayList<>();
        for (String g : List.of("default_fields", "category_fields", "general_fields")) fields.addAll(Store.objects(s.forms.getAsJsonObject("kam"), g));
        for (JsonObject f : fields)
            if (!J.s(f, "short_code").equals("behalf_client_id")) // the client shows as client_details
                selected.add(J.o("field_id", J.s(f, "short_code"), "field_name", J.s(f, "field_name"), "field_value", J.s(o.getAsJsonObject("values"), J.s(f, "short_code")),
                        "short_code", J.s(f, "short_code")));
        if (client != null) {
            client = client.deepCopy();
            client.remove("users");
        }
        return J.o("id", J.s(o, "id"), "order_no_prefix", "KO-", "order_no", J.s(o, "id"), "order_no_suffix", "", "cat_id", J.s(o, "cat_id"),
                "cat_name", J.s(cat, "cat_name"), "order_date", J.s(o, "order_date"), "client_due_date", J.s(o, "client_due_date"),
                "client_due_date_days_left", String.valueOf(left), "karigar_due_date", J.s(o, "client_due_date"),
                "vendor_company_name", J.s(vendor, "vendor_company_name"), "vendor_id", J.s(o, "vendor"), "client_master_id", J.s(o, "client"),
                "order_status_id", J.s(o, "status"), "karigar_status_id", J.s(o, "status"), "reference_no", J.s(o, "reference_no"),
                "quantity", J.s(o, "quantity"), "unit_of_measurement", J.s(o, "unit"), "from_wt", J.s(o, "from_wt"), "to_wt", J.s(o, "to_wt"),
                "device_type", "android", "is_in_Order_Default_status", J.s(o, "status").equals("1") ? "1" : "0", "is_in_karigar_Default_status", "0",
                "order_status_name", J.s(st, "order_status"), "karigar_status_name", J.s(st, "order_status"), "show_share_button", "1", "show_default_order", "0",
                "user_name", J.s(u, "full_name"), "company_name", J.s(client, "company_name"), "place_by_whom", J.s(u, "full_name"),
                "karigar_completion_date", J.s(o, "completed_on"), "wt_variation_percent_lower", "5", "wt_variation_percent_upper", "5",
                "order_status_badge_bg_color", J.s(st, "bg"), "order_status_badge_fg_color", J.s(st, "fg"), "images", J.arr(o, "images"),
                "selected_value", selected, "status_log", J.arr(o, "status_log"), "client_details", client, "vendor_details", vendor);
    }

    private JsonObject kamList(Req r) {
        String user = J.s(r.user(), "id"), status = r.s("status");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : s.kamOrders) if (J.s(o, "user_id").equals(user)) mine.add(o);
        JsonArray groups = new JsonArray();
        for (JsonObject st : Store.objects(s.people, "kam_statuses")) {
            long n = mine.stream().filter(o -> J.s(o, "status").equals(J.s(st, "id"))).count();
            groups.add(J.o("id", J.s(st, "id"), "order_status", J.s(st, "order_status"), "is_selected", J.s(st, "id").equals(status) ? "1" : "0",
                    "order_count", String.valueOf(n), "order_status_badge_bg_color", J.s(st, "bg"), "order_status_badge_fg_color", J.s(st, "fg")));
        }
        JsonArray sort = J.a(J.o("sort", "order_date", "short_code", "newest", "label", "Order Date", "type", "Newest", "value", "1"),
                J.o("sort", "client_due_date", "short_code", "due_date", "label", "Due Date", "type", "Soonest", "value", "2"));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject o : mine) {
            if (!status.isEmpty() && !status.equals("0") && !J.s(o, "status").equals(status)) continue;
            if (r.has("order_no") && !J.s(o, "id").contains(r.s("order_no"))) continue;
            if (r.has("ref_no") && !J.s(o, "reference_no").toLowerCase().contains(r.s("ref_no").toLowerCase())) continue;
            if (r.has("category_id") && !Arrays.asList(r.s("category_id").replace(" ", "").split(",")).contains(J.s(o, "cat_id"))) continue;
            shown.add(o);
        }
        if (r.s("sort").equals("2")) shown.sort((a, b) -> LocalDate.parse(J.s(a, "client_due_date"), DAY).compareTo(LocalDate.parse(J.s(b, "client_due_date"), DAY)));
        else shown.sort((a, b) -> LocalDate.parse(J.s(b, "order_date"), DAY).compareTo(LocalDate.parse(J.s(a, "order_date"), DAY)));
        JsonArray list = new JsonArray();
        shown.forEach(o -> list.add(kamJson(o)));
        JsonObject out = J.o("status_group", groups, "sort", sort, "order_list", list);
        if (list.isEmpty()) out.addProperty("error", "No custom orders found");
        return out;
    }

    /** The caller's contacts whose birthday (mode B) or anniversary (mode A) falls in the month named, by day. */
    private JsonObject kamReport(Req r) {
        String user = J.s(r.user(), "id"), mode = r.need("mode"), key = mode.equals("B") ? "birth_date" : mode.equals("A") ? "anniversary_date" : null;
        if (key == null) throw new Req.Bad("Invalid report type");
        Month month;
        try {
            month = Month.valueOf(r.need("month").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new Req.Bad("Invalid month");
        }
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject p : Store.objects(s.people, "kam_contacts"))
            if (J.s(p, "user_id").equals(user) && !J.s(p, key).isEmpty() && LocalDate.parse(J.s(p, key), DAY).getMonth() == month) shown.add(p);
        shown.sort(Comparator.comparing(p -> LocalDate.parse(J.s(p, key), DAY).getDayOfMonth()));
        JsonArray list = new JsonArray();
        for (JsonObject p : shown) list.add(J.o("name", J.s(p, "name"), "date", J.s(p, key), "mobile_no", J.s(p, "mobile_no")));
        return J.o("report_list", list);
    }

    private JsonObject completeKam(Req r) {
        JsonObject o = Store.find(s.kamOrders, "id", r.need("kam_order_id"));
        if (o == null) throw new Req.Bad("Custom order not found");
        if (J.s(o, "status").equals("3")) throw new Req.Bad("This order is already completed");
        JsonObject done = new JsonObject(); // apart from the order's values: the completion's weight is not the ordered weight range
        for (JsonElement e : s.forms.getAsJsonObject("kam").getAsJsonArray("completion_fields")) {
            JsonObject f = e.getAsJsonObject();
            if (J.s(f, "required_field").equals("1") && !r.has(J.s(f, "short_code"))) throw new Req.Bad("Please fill " + J.s(f, "field_name"));
            done.addProperty(J.s(f, "short_code"), r.s(J.s(f, "short_code")));
        }
        o.add("completion", done);
        String today = LocalDate.now().format(DAY);
        o.addProperty("status", "3");
        o.addProperty("completed_on", today);
        J.arr(o, "status_log").add(J.o("created_date", today, "order_status", "Completed", "status_id", "3", "type", "karigar"));
        return J.o("ack", "1", "msg", "Custom order KO-" + J.s(o, "id") + " completed");
    }
}
