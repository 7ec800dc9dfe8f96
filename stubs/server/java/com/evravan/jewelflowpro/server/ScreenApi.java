package com.evravan.jewelflowpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import static com.evravan.jewelflowpro.server.Server.Err.ACK;
import static com.evravan.jewelflowpro.server.Server.Err.PLAIN;

/** Checkout clients and retailers, custom-order clients, bulk orders, own designs, the necklace builder, quick-search options and new products. */
final class ScreenApi {
    private final Store s;
    private final Catalog c;

    ScreenApi(Server srv) {
        s = srv.store;
        c = srv.catalog;
        srv.on("Finalize/get_client", PLAIN, this::clients);
        srv.on("Finalize/add_client", ACK, this::addClient);
        srv.on("Finalize/add_retailer", ACK, this::addRetailer);
        srv.on(J.s(s.settings, "append_kam_path_folder") + "/add_behalf_client", ACK, this::addKamClient);
        srv.on("BulkOrder", PLAIN, r -> mine(r, "bulk_orders", "No bulk orders found"));
        srv.on("SubmitYourOwnDesign", PLAIN, r -> mine(r, "syod", "No designs submitted yet"));
        srv.on("NecklaceBuilder", PLAIN, r -> J.o("top", parts("top"), "bottom", parts("bottom")));
        srv.on("QuickSearch/get_options", PLAIN, this::options);
        srv.on("ManageProduct/addProduct", ACK, this::addProduct);
    }

    /** The retail clients a salesperson can order for. */
    private JsonObject clients(Req r) {
        String me = J.s(r.user(), "id");
        JsonArray a = new JsonArray();
        for (JsonObject u : s.users)
            if (!J.s(u, "id").equals(me) && J.s(u, "user_type").equals("retailer"))
                a.add(J.o("client_user_id", J.s(u, "id"), "company_name", J.s(u, "company_name"), "user_name", J.s(u, "full_name")));
        if (a.isEmpty()) throw new Req.Bad("No clients found");
        return J.o("final_result", a);
    }

    private JsonObject addClient(Req r) {
        r.user();
        String mobile = r.need("mobile_no").replaceAll("\\D", ""), name = r.need("full_name"), company = r.need("company_name");
        if (mobile.length() < 10) throw new Req.Bad("Invalid mobile number");
        if (s.userByMobile(mobile) != null) throw new Req.Bad("This mobile number is already registered");
        String id = s.newId();
        s.users.add(J.o("id", id, "full_name", name, "mobile_no", mobile, "password", "", "email_id", r.s("email_id"), "user_type", "retailer",
                "client_type", "1", "client_id", id, "company_name", company, "city", r.s("city"), "country_code", "+91",
                "location_id", "1", "vc_presentor", "0", "user_slab_id", "1", "status", "N", "created", Store.now()));
        return J.o("ack", "1", "msg", "Client added", "client_user_id", id, "company_name", company, "user_name", name);
    }

    /** A retailer under the distributor named, else under the caller, as Finalize/get_retailer lists them. */
    private JsonObject addRetailer(Req r) {
        String distributor = r.has("distributor_client_master_id") ? r.s("distributor_client_master_id") : J.s(r.user(), "id");
        String name = r.need("company_name");
        for (JsonObject p : Store.objects(s.people, "retailers"))
            if (J.s(p, "name").equalsIgnoreCase(name) && J.s(p, "distributor").equals(distributor)) throw new Req.Bad("This retailer already exists");
        s.people.getAsJsonArray("retailers").add(J.o("id", s.newId(), "name", name, "distributor", distributor));
        return J.o("ack", "1", "msg", "Retailer added");
    }

    private JsonObject addKamClient(Req r) {
        r.user();
        String company = r.need("company_name");
        for (JsonObject cl : Store.objects(s.people, "kam_clients"))
            if (J.s(cl, "company_name").equalsIgnoreCase(company)) throw new Req.Bad("This client already exists");
        s.people.getAsJsonArray("kam_clients").add(J.o("id", s.newId(), "company_name", company, "mobile_no", r.need("mobile_no"), "mobile_country_code", "+91",
                "official_email_id", r.s("email_id"), "users", J.a(J.o("id", s.newId(), "full_name", r.need("full_name")))));
        return J.o("ack", "1", "msg", "Client added");
    }

    private JsonObject mine(Req r, String key, String none) {
        String me = J.s(r.user(), "id");
        JsonArray a = new JsonArray();
        for (JsonObject o : Store.objects(s.people, key)) if (J.s(o, "user_id").equals(me)) a.add(o);
        if (a.isEmpty()) throw new Req.Bad(none);
        return J.o("data", a);
    }

    private JsonArray parts(String side) {
        JsonArray a = new JsonArray();
        for (String id : J.strings(J.arr(s.catalog.getAsJsonObject("necklace_builder"), side))) {
            JsonObject p = c.product(id);
            if (p != null) a.add(J.o("id", id, "name", J.s(p, "product_name") + " (" + J.s(p, "search_item_code") + ")", "image", J.arr(p, "design_files").get(0)));
        }
        return a;
    }

    /** The distinct values of "piece" (diamond and stone piece counts) or "width" among the products. */
    private JsonObject options(Req r) {
        String type = r.need("type").toLowerCase(Locale.ROOT);
        TreeSet<Double> values = new TreeSet<>();
        for (Catalog.Item it : c.all("design_master")) {
            JsonObject p = it.p(), d = J.obj(p, "diamond");
            if (type.equals("width") && p.has("width")) values.add(J.d(p, "width"));
            if (type.equals("piece") && d != null) values.add(J.d(d, "pieces"));
            if (type.equals("piece")) for (JsonElement st : J.arr(p, "stones")) values.add(J.d(st.getAsJsonObject(), "pieces"));
        }
        if (values.isEmpty()) throw new Req.Bad("No " + type + " options found");
        JsonArray a = new JsonArray();
        for (double v : values) {
            String t = v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
            a.add(J.o("id", t, "value", t));
        }
        return J.o("data", a);
    }

    /** A new design in the category, priced like the category's first design but without stones. */
    private JsonObject addProduct(Req r) {
        r.user();
        String[] at = Catalog.place(r.need("cat_id")); // a collection's category adds to the collection too
        String cat = at[1], code = r.need("search_item_code").toUpperCase(Locale.ROOT), name = r.need("product_name");
        if (c.category(cat) == null) throw new Req.Bad("Please open a category to add a product to");
        double gross = J.dbl(r.need("gross_wt")), net = J.dbl(r.need("net_wt"));
        if (net <= 0 || net > gross) throw new Req.Bad("Net weight must be above 0 and not above gross weight");
        List<Catalog.Item> all = c.all("design_master");
        JsonObject template = all.get(0).p();
        for (Catalog.Item it : all) {
            if (J.s(it.p(), "search_item_code").equalsIgnoreCase(code)) throw new Req.Bad("Design no " + code + " already exists");
            if (J.s(it.p(), "cat_id").equals(cat) && template == all.get(0).p()) template = it.p();
        }
        JsonObject p = template.deepCopy();
        String id = s.newId();
        p.remove("diamond");
        for (String k : List.of("stones", "collections", "subproducts")) p.add(k, new JsonArray());
        if (!at[0].isEmpty()) p.add("collections", J.a(at[0]));
        p.add("design_files", J.a(code.toLowerCase(Locale.ROOT) + "_1.jpg"));
        J.o("id", id, "search_item_code", code, "mfg_code", code, "product_name", name, "cat_id", cat, "gross_wt", J.wt(gross), "net_wt", J.wt(net),
                "variant", "", "status", "1", "created", LocalDate.now().toString()).entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        c.add(p);
        return J.o("ack", "1", "msg", name + " added as design " + code, "id", id);
    }
}
