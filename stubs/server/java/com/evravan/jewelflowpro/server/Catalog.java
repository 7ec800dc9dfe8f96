/*
 * Builds, from the catalogue JSON held by Store, the product, category-tree and cart-row JSON that
 * the app's grid, full-screen view and cart screens read, pricing each design or ready-stock piece
 * on the server. An Item pairs a design with an optional inventory piece whose own fields win over
 * the design's. Prices come from price(): net weight times the karat rate, labour as a fixed
 * amount or a rate per gram, diamond and stone carats times their rates, and tax as a percentage
 * of the rounded subtotal, each rounded to two decimals. A grid request goes through list(), which
 * picks a base set by mode, narrows it by status, category subtree, collection, weights, karat,
 * tone, codes and keywords, then sorts it. Cart and wishlist rows are made by newRow, priced again
 * by reprice whenever their choices change, shown by rowJson and summed by totals.
 */
package com.evravan.jewelflowpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Products, their prices and the JSON shapes the grid, full-screen view and cart read. */
final class Catalog {
    static final String SMALL = "uploads/design_uploads/small_image/";
    static final List<String> CODES = List.of("search_item_code", "gross_wt", "net_wt", "size", "karat", "karat_rate", "labour_charges", "karat_cost", "total_cost");
    static final List<String> LABELS = List.of("Design No", "Gross Wt", "Net Wt", "Size", "Karat", "Rate", "Labour", "Metal Value", "Total");

    /** A design, or a ready-stock piece of a design when inv is set. */
    record Item(JsonObject p, JsonObject inv) {
        String id() {
            return J.s(inv != null ? inv : p, "id");
        }

        String master() {
            return inv != null ? "inventory_master" : "design_master";
        }

        String get(String k) {
            return inv != null && inv.has(k) ? J.s(inv, k) : J.s(p, k);
        }

        double gross() {
            return J.dbl(get("gross_wt"));
        }

        double net() {
            return J.dbl(get("net_wt"));
        }
    }

    /** One priced configuration of a product. */
    record Price(double rate, double metal, double labour, double diamond, double stones, double subtotal, double tax, double total) {
    }

    private static final Pattern IN_COLLECTION = Pattern.compile("c(\\d+)-(\\d+)");
    private final Store s;
    private final List<JsonObject> live, stock;

    Catalog(Store s) {
        this.s = s;
        live = Store.objects(s.catalog, "products");
        stock = Store.objects(s.catalog, "inventory");
    }

    JsonObject product(String id) {
        JsonObject p = Store.find(live, "id", id);
        return p == null || p.has("deleted") ? null : p;
    }

    Item item(String id, String master) {
        if ("inventory_master".equals(master)) {
            JsonObject inv = Store.find(stock, "id", id);
            JsonObject p = inv == null ? null : product(J.s(inv, "design"));
            return p == null ? null : new Item(p, inv);
        }
        JsonObject p = product(id);
        return p == null ? null : new Item(p, null);
    }

    List<Item> all(String table) {
        List<Item> l = new ArrayList<>();
        if ("inventory_master".equals(table)) {
            for (JsonObject inv : stock) {
                JsonObject p = product(J.s(inv, "design"));
                if (p != null) l.add(new Item(p, inv));
            }
        } else for (JsonObject p : live) if (!p.has("deleted")) l.add(new Item(p, null));
        return l;
    }

    void add(JsonObject p) {
        live.add(p);
    }

    List<JsonObject> categories() {
        return Store.objects(s.catalog, "categories");
    }

    JsonObject category(String id) {
        return Store.find(categories(), "id", id);
    }

    /** The category and all categories below it. */
    Set<String> subtree(String id) {
        Set<String> ids = new HashSet<>(List.of(id));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : categories())
                if (ids.contains(J.s(c, "parent_id")) && ids.add(J.s(c, "id"))) grew = true;
        }
        return ids;
    }

    JsonObject top(JsonObject p) {
        JsonObject c = category(J.s(p, "cat_id"));
        while (c != null && !J.s(c, "parent_id").equals("0")) c = category(J.s(c, "parent_id"));
        return c;
    }

    double karatRate(String karat) {
        for (JsonElement k : s.catalog.getAsJsonArray("karats"))
            if (J.s(k.getAsJsonObject(), "name").equalsIgnoreCase(karat)) return J.d(k.getAsJsonObject(), "rate");
        return 0;
    }

    JsonObject diamondGroup(String name) {
        return Store.find(Store.objects(s.catalog, "diamond_groups"), "name", name);
    }

    Price price(JsonObject p, String karat, double net, String group) {
        double rate = karatRate(karat), metal = net * rate;
        JsonObject lab = p.getAsJsonObject("labour");
        double labour = J.s(lab, "type").equals("Fixed") ? J.d(lab, "rate") : J.d(lab, "rate") * net;
        double diamond = 0, stones = 0;
        JsonObject d = J.obj(p, "diamond");
        if (d != null) {
            JsonObject g = diamondGroup(group.isEmpty() ? J.s(d, "group") : group);
            diamond = J.d(d, "cts") * J.d(g == null ? diamondGroup(J.s(d, "group")) : g, "rate");
        }
        for (JsonElement st : J.arr(p, "stones")) stones += J.d(st.getAsJsonObject(), "cts") * J.d(st.getAsJsonObject(), "rate");
        double sub = round(metal + labour + diamond + stones), tax = round(sub * J.d(s.catalog.getAsJsonObject("tax"), "tax_percentage") / 100);
        return new Price(rate, round(metal), round(labour), round(diamond), round(stones), sub, tax, round(sub + tax));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    Price price(Item it) {
        return price(it.p(), it.get("karat"), it.net(), "");
    }

    String status(Item it) {
        return it.get("status");
    }

    JsonObject statusDetails(String id) {
        JsonObject st = Store.find(Store.objects(s.catalog, "statuses"), "id", id);
        return J.o("status_name", J.s(st, "status_name"), "background_color", J.s(st, "background_color"), "foreground_color", J.s(st, "foreground_color"));
    }

    /** Ids the user has in a list, split by master. */
    Set<String> inList(String user, String session, String table, String master) {
        Set<String> ids = new HashSet<>();
        for (JsonObject r : s.cart(user, session, table))
            if (J.s(r, "which_master").equals(master)) ids.add(J.s(r, master.equals("design_master") ? "product" : "inventory"));
        return ids;
    }

    int cartQty(String user, Item it) {
        int q = 0;
        for (JsonObject r : s.cart(user, "", Store.CART))
            if (J.s(r, "which_master").equals(it.master()) && J.s(r, it.inv() != null ? "inventory" : "product").equals(it.id())) q += (int) J.d(r, "quantity");
        return q;
    }

    private void labelValues(JsonObject o, Item it, String karat, String size, double gross, double net, Price pr) {
        List<String> values = List.of(J.s(it.p(), "search_item_code"), J.wt(gross), J.wt(net), size, karat, J.money(pr.rate()),
                J.money(pr.labour()), J.money(pr.metal()), J.money(pr.total()));
        JsonObject idx = new JsonObject();
        for (int i = 0; i < CODES.size(); i++) idx.addProperty(CODES.get(i), String.valueOf(i));
        idx.addProperty("mfg_code", "");
        idx.addProperty("certification_charges", "");
        idx.addProperty("hallmarking_charges", "");
        o.add("short_code", J.a(CODES));
        o.add("label", J.a(LABELS));
        o.add("values", J.a(values));
        o.add("default_indexes", idx);
    }

    /** Labour as the full-screen view prices it again on a change: type "2" is a rate per gram, any other type a fixed amount. */
    private JsonArray labourDetails(JsonObject p, Price pr) {
        JsonObject lab = p.getAsJsonObject("labour");
        return J.a(J.o("type", J.s(lab, "type").equals("Fixed") ? "3" : "2", "labour_name", J.s(lab, "name"), "rate", J.money(J.d(lab, "rate")), "amount", J.money(pr.labour())));
    }

    /** A product as the grid, the home blocks and the recommendations read it. */
    JsonObject matrixItem(Item it, String user) {
        JsonObject p = it.p();
        Price pr = price(it);
        Set<String> cart = inList(user, "", Store.CART, it.master()), wish = inList(user, "", Store.WISHLIST, it.master());
        JsonObject o = J.o("design_master_id", J.s(p, "id"), "inventory_master_id", it.inv() == null ? "" : it.id(), "design_inventory", it.master(),
                "product_name", J.s(p, "product_name"), "search_item_code", J.s(p, "search_item_code"), "mfg_code", J.s(p, "mfg_code"),
                "design_files", J.arr(p, "design_files").get(0).getAsString(), "image_path", SMALL, "user_expired", "N", "status_popup_text", "",
                "min_order_quantity", J.s(p, "min_order_quantity"), "max_order_quantity", "100", "in_cart", cart.contains(it.id()) ? "1" : "0",
                "in_wishlist", wish.contains(it.id()) ? "1" : "0", "in_cart_qty", String.valueOf(cartQty(user, it)), "default_product_bg_color", "#FFFFFF",
                "image_height_type", "DEFAULT", "gross_wt", J.wt(it.gross()), "net_wt", J.wt(it.net()), "size", it.get("size"), "karat", it.get("karat"),
                "karat_rate", J.money(pr.rate()), "labour_charges", J.money(pr.labour()), "karat_cost", J.money(pr.metal()), "total_cost", J.money(pr.total()));
        labelValues(o, it, it.get("karat"), it.get("size"), it.gross(), it.net(), pr);
        o.add("status_details", statusDetails(status(it)));
        o.add("labour_details", labourDetails(p, pr));
        return o;
    }

    /** A product with everything the full-screen view reads (FsvUtil.addProduct). */
    JsonObject fullItem(Item it, String user, boolean nested) {
        JsonObject p = it.p();
        Price pr = price(it);
        JsonObject o = matrixItem(it, user);
        JsonObject cat = category(J.s(p, "cat_id"));
        o.add("design_files", J.arr(p, "design_files"));
        o.addProperty("category_name", J.s(cat, "cat_name"));
        o.addProperty("cat_alias", J.s(cat, "short_code"));
        o.addProperty("large_image_path", "uploads/design_uploads/large_image/");
        o.addProperty("small_image_path", SMALL);
        o.addProperty("zoom_image_path", "uploads/design_uploads/zoom_image/");
        o.addProperty("video_url", "");
        o.addProperty("mirrar_status", J.s(p, "mirrar_type").isEmpty() ? "0" : "1"); // a try-on type turns the try-on button on
        o.addProperty("mirrar_type", J.s(p, "mirrar_type"));
        o.addProperty("cart_quantity", o.get("in_cart_qty").getAsString());
        List<String> karats = it.inv() != null ? List.of(it.get("karat")) : J.strings(J.arr(p, "karats"));
        List<String> sizes = it.inv() != null ? (it.get("size").isEmpty() ? List.of() : List.of(it.get("size"))) : J.strings(J.arr(p, "sizes"));
        o.add("selection_multiple_grosswt", J.a(J.wt(it.gross())));
        o.add("selection_karat_catalogue", J.a(karats));
        o.add("selection_size_catalogue", J.a(sizes));
        o.add("selection_piece_catalogue", new JsonArray());
        o.add("selection_tone_catalogue", J.arr(p, "tones"));
        JsonArray kr = new JsonArray(), kw = new JsonArray();
        JsonObject fine = new JsonObject();
        for (String k : karats) {
            kr.add(J.o("karat_value", k, "rate", J.money(karatRate(k))));
            kw.add(J.o("karat_name", k, "weight", J.wt(it.net())));
            for (JsonElement e : s.catalog.getAsJsonArray("karats"))
                if (J.s(e.getAsJsonObject(), "name").equals(k)) fine.addProperty(k, J.s(e.getAsJsonObject(), "purity"));
        }
        o.add("karat_rates", kr);
        o.add("wt_value_based_on_karat", kw);
        o.add("karat_fine_perc", fine);
        JsonArray sw = new JsonArray();
        for (int i = 0; i < sizes.size(); i++)
            sw.add(J.o("size_name", sizes.get(i), "weight", J.wt(it.net() + 0.05 * (i - sizes.indexOf(it.get("size"))))));
        o.add("wt_value_based_on_size", sw);
        JsonObject d = J.obj(p, "diamond");
        JsonObject dia = new JsonObject(), colors = new JsonObject(), clarities = new JsonObject();
        if (d != null) for (JsonObject g : Store.objects(s.catalog, "diamond_groups")) {
            dia.add(J.s(g, "name"), J.o("clarity_id", J.s(g, "clarity_id"), "clarity_name", J.s(g, "clarity_name"), "color_id", J.s(g, "color_id"), "color_name", J.s(g, "color_name")));
            colors.add(J.s(g, "color_name"), J.o("color_id", J.s(g, "color_id"), "color_name", J.s(g, "color_name")));
            clarities.add(J.s(g, "clarity_name"), J.o("clarity_id", J.s(g, "clarity_id"), "clarity_name", J.s(g, "clarity_name")));
        }
        o.add("selection_diamond_catalogue", dia);
        o.add("selection_diamond_color_catalogue", colors);
        o.add("selection_diamond_clarity_catalogue", clarities);
        JsonObject group = d == null ? null : diamondGroup(J.s(d, "group"));
        JsonArray variants = new JsonArray();
        if (p.has("variant") && !p.get("variant").isJsonNull())
            for (JsonObject v : live)
                if (!v.has("deleted") && J.s(v, "cat_id").equals(J.s(p, "cat_id")) && v.has("variant") && !v.get("variant").isJsonNull())
                    variants.add(J.o("product_id", J.s(v, "id"), "variant_name", J.s(v, "variant")));
        o.add("selection_variant_catalogue", variants);
        o.add("defaults", J.o("gross_wt", J.wt(it.gross()), "net_wt", J.wt(it.net()), "karat", it.get("karat"), "piece", "", "size", it.get("size"),
                "tone", J.s(p, "tone"), "certification", "", "hallmarking", "", "diamond_group", d == null ? "" : J.s(d, "group"),
                "diamond_color", group == null ? "" : J.s(group, "color_name"), "diamond_clarity", group == null ? "" : J.s(group, "clarity_name"),
                "size_divider", "1", "variant", variants.size() > 0 ? J.s(p, "variant") : ""));
        o.add("labour_details", labourDetails(p, pr));
        o.add("other_label", new JsonArray());
        o.add("other_values", new JsonArray());
        o.add("taxes", J.a(J.o("id", J.s(s.catalog.getAsJsonObject("tax"), "id"), "tax_name", J.s(s.catalog.getAsJsonObject("tax"), "tax_name"),
                "tax_percentage", J.s(s.catalog.getAsJsonObject("tax"), "tax_percentage"), "total_cost", J.money(pr.subtotal()), "final_cost", J.money(pr.total()))));
        materials(o, it, pr);
        List<String[]> sel = new ArrayList<>();
        sel.add(new String[]{"selection_karat_catalogue", "Karat"});
        if (!sizes.isEmpty()) sel.add(new String[]{"selection_size_catalogue", "Size"});
        sel.add(new String[]{"selection_tone_catalogue", "Tone"});
        if (d != null) sel.add(new String[]{"selection_diamond_catalogue", "Diamond Quality"});
        if (variants.size() > 0) sel.add(new String[]{"selection_variant_catalogue", "Variant"});
        JsonArray sp = new JsonArray();
        for (String[] x : sel) sp.add(J.o("short_code", x[0], "custom_label", x[1]));
        o.add("selection_position", sp);
        JsonArray mp = new JsonArray();
        for (String[] x : new String[][]{{"material", "Material"}, {"shape", "Shape"}, {"color", "Color"}, {"clarity", "Clarity"}, {"cts", "Cts"},
                {"weight", "Wt"}, {"pieces", "Pcs"}, {"rate", "Rate"}, {"total", "Amount"}})
            mp.add(J.o("short_code", x[0], "custom_label", x[1]));
        o.add("material_position", mp);
        if (!nested) {
            JsonArray subs = new JsonArray();
            for (String sid : J.strings(J.arr(p, "subproducts"))) {
                JsonObject sub = product(sid);
                if (sub != null) subs.add(fullItem(new Item(sub, null), user, true));
            }
            o.add("subproducts", subs);
            JsonArray rec = new JsonArray();
            JsonObject top = top(p);
            for (Item x : all("design_master"))
                if (rec.size() < 4 && x != null && !x.id().equals(J.s(p, "id")) && top != null && top.equals(top(x.p()))) rec.add(matrixItem(x, user));
            o.add("recommended_products", J.a(J.o("id", "0", "name", "You may also like", "featured_display_type", "product_based", "align", "1",
                    "show_title", "Yes", "image_type", "0", "branding_img", "", "position", "1", "product_count", String.valueOf(rec.size()), "dataArray", rec)));
        }
        return o;
    }

    String collectionNames(JsonObject p) {
        List<String> names = new ArrayList<>();
        for (JsonObject c : Store.objects(s.catalog, "collections")) if (J.strings(J.arr(p, "collections")).contains(J.s(c, "id"))) names.add(J.s(c, "name"));
        return String.join(", ", names);
    }

    /** The parts that are not metal; the full-screen view prices the metal itself from the karat rate and the net weight. */
    private void materials(JsonObject o, Item it, Price pr) {
        JsonObject p = it.p();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        JsonArray totals = new JsonArray();
        JsonObject d = J.obj(p, "diamond");
        if (d != null) {
            JsonObject g = diamondGroup(J.s(d, "group"));
            JsonObject rates = new JsonObject(), colors = new JsonObject(), clarities = new JsonObject();
            for (JsonObject x : Store.objects(s.catalog, "diamond_groups")) {
                rates.addProperty(J.s(x, "name"), J.money(J.d(x, "rate")));
                colors.add(J.s(x, "color_name"), J.o("color_id", J.s(x, "color_id"), "color_name", J.s(x, "color_name")));
                clarities.add(J.s(x, "clarity_name"), J.o("clarity_id", J.s(x, "clarity_id"), "clarity_name", J.s(x, "clarity_name")));
            }
            double cts = J.d(d, "cts");
            groups.put("Diamond", J.a(J.o("id", "d" + J.s(p, "id"), "material_master_id", "2", "cts", J.num(cts, 2), "weight", J.wt(cts * 0.2),
                    "pieces", J.s(d, "pieces"), "other_charges", "0", "slab_id", "1", "mat_name", "Diamond", "mat_type_id", "2", "mat_calc_type", "Cts",
                    "mat_unit", "cts", "rate", J.money(J.d(g, "rate")), "type", "Diamond", "subtotal", J.money(pr.diamond()), "total", J.money(pr.diamond()),
                    "shape_id", J.s(s.catalog.getAsJsonObject("shapes"), J.s(d, "shape")), "shape_name", J.s(d, "shape"),
                    "cut_id", J.s(s.catalog.getAsJsonObject("cuts"), J.s(d, "cut")), "cut_name", J.s(d, "cut"), "color_id", J.s(g, "color_id"),
                    "clarity_id", J.s(g, "clarity_id"), "color_name", J.s(g, "color_name"), "clarity_name", J.s(g, "clarity_name"),
                    "seive_size_name", "+2", "sieve_size_id", "1", "diamond_group_rates", rates,
                    "selection_diamond_color_catalogue", colors, "selection_diamond_clarity_catalogue", clarities)));
            totals.add(J.o("mat_type_id", "2", "name", "Diamond", "cts", J.num(cts, 2), "weight", J.wt(cts * 0.2), "pieces", J.s(d, "pieces"),
                    "other_charges", "0", "total", J.money(pr.diamond())));
        }
        JsonArray stones = new JsonArray();
        double cts = 0, pcs = 0;
        for (JsonElement e : J.arr(p, "stones")) {
            JsonObject st = e.getAsJsonObject();
            cts += J.d(st, "cts");
            pcs += J.d(st, "pieces");
            stones.add(J.o("id", "s" + J.s(p, "id") + stones.size(), "material_master_id", "3", "cts", J.num(J.d(st, "cts"), 2), "weight", J.wt(J.d(st, "cts") * 0.2),
                    "pieces", J.s(st, "pieces"), "other_charges", "0", "slab_id", "1", "mat_name", J.s(st, "name"), "mat_type_id", "3", "mat_calc_type", "Cts",
                    "mat_unit", "cts", "rate", J.money(J.d(st, "rate")), "type", "Color Stone", "subtotal", J.money(J.d(st, "cts") * J.d(st, "rate")),
                    "total", J.money(J.d(st, "cts") * J.d(st, "rate")), "shape_id", J.s(s.catalog.getAsJsonObject("shapes"), J.s(st, "shape")), "shape_name", J.s(st, "shape")));
        }
        if (stones.size() > 0) {
            groups.put("Color Stone", stones);
            totals.add(J.o("mat_type_id", "3", "name", "Color Stone", "cts", J.num(cts, 2), "weight", J.wt(cts * 0.2), "pieces", J.num(pcs, 0),
                    "other_charges", "0", "total", J.money(pr.stones())));
        }
        JsonObject m = new JsonObject();
        groups.forEach(m::add);
        o.add("material", J.a(m));
        o.add("total", totals);
    }

    /**
     * The items a grid request names: its mode picks the base set (category, collection, featured list, catalogue,
     * order, search), then status, filter and search keys narrow it and sort orders it.
     */
    List<Item> list(Req r, String user) {
        String mode = r.s("mode"), table = r.s("table").equals("inventory_master") ? "inventory_master" : "design_master";
        List<Item> base;
        if (mode.startsWith("order")) {
            JsonObject order = Store.find(s.orders, "id", r.need("order_id"));
            if (order == null) throw new Req.Bad("Order not found");
            base = orderItems(List.of(order));
        } else if (mode.contains("past_order")) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : s.orders) if (J.s(o, "user_id").equals(user)) mine.add(o);
            base = orderItems(mine);
        } else if (mode.contains("catalogue")) {
            JsonObject c = Store.find(s.catalogues, "id", r.need("catalogue_id"));
            if (c == null) throw new Req.Bad("Catalogue not found");
            base = new ArrayList<>();
            for (String id : J.strings(J.arr(c, "products"))) {
                Item it = item(id, J.s(c, "which_master"));
                if (it != null) base.add(it);
            }
        } else if (mode.toLowerCase().startsWith("featuredbased")) {
            JsonObject f = Store.find(Store.objects(s.catalog, "featured"), "id", r.need("featured_id"));
            if (f == null) throw new Req.Bad("Featured list not found");
            Set<String> ids = new HashSet<>(J.strings(J.arr(f, "products")));
            base = new ArrayList<>();
            for (Item it : all(table)) if (ids.contains(J.s(it.p(), "id"))) base.add(it);
        } else base = all(table);

        Set<String> statuses = new HashSet<>();
        for (String k : List.of("design_status", "inventory_status"))
            if (r.has(k)) statuses.addAll(Arrays.asList(r.s(k).split(",")));
        String cat = r.s("cat_id");
        List<Item> out = new ArrayList<>();
        for (Item it : base) {
            JsonObject p = it.p();
            if (!statuses.isEmpty() && !statuses.contains(status(it))) continue;
            if (!cat.isEmpty() && !cat.equals("0") && !mode.startsWith("order")) {
                boolean in = false;
                for (String c : cat.split(",")) in |= inCategory(c.trim(), p);
                if (!in) continue;
            }
            if (r.has("collection_id") && !J.strings(J.arr(p, "collections")).contains(r.s("collection_id"))) continue;
            if (!matches(r, it)) continue;
            out.add(it);
        }
        if (mode.startsWith("newest") && !out.isEmpty()) {
            String latest = out.stream().map(it -> J.s(it.p(), "created")).max(String::compareTo).get();
            String from = java.time.LocalDate.parse(latest).minusDays(30).toString();
            out.removeIf(it -> J.s(it.p(), "created").compareTo(from) < 0);
        }
        out.sort(sorter(r.s("sort")));
        return out;
    }

    private List<Item> orderItems(List<JsonObject> orders) {
        Map<String, Item> items = new LinkedHashMap<>();
        for (JsonObject o : orders)
            for (JsonElement e : J.arr(o, "items")) {
                Item it = item(J.s(e.getAsJsonObject(), "product"), "design_master");
                if (it != null) items.putIfAbsent(it.id(), it);
            }
        return new ArrayList<>(items.values());
    }

    private boolean matches(Req r, Item it) {
        JsonObject p = it.p();
        if (!range(r, "gross_wt", it.gross()) || !range(r, "net_wt", it.net())) return false;
        if (r.has("min_weight") || r.has("max_weight")) {
            double max = J.dbl(r.s("max_weight"));
            if (it.gross() < J.dbl(r.s("min_weight")) || max > 0 && it.gross() > max) return false;
        }
        JsonObject d = J.obj(p, "diamond");
        if ((r.has("min_2") || r.has("max_2")) && (d == null || !within(J.d(d, "cts"), r.s("min_2"), r.s("max_2")))) return false;
        List<String> karats = it.inv() != null ? List.of(it.get("karat")) : J.strings(J.arr(p, "karats"));
        if (karats.stream().noneMatch(k -> oneOf(r.s("karat"), k)) || J.strings(J.arr(p, "tones")).stream().noneMatch(t -> oneOf(r.s("tone"), t))) return false;
        if (r.has("collection") && J.strings(J.arr(p, "collections")).stream().noneMatch(c -> oneOf(r.s("collection"), c))) return false;
        String code = r.has("item_code") ? r.s("item_code") : r.s("search_item_code");
        if (!code.isEmpty()) {
            String sic = J.s(p, "search_item_code");
            if (r.s("state").equals("1") ? !sic.equalsIgnoreCase(code) : !sic.toLowerCase().contains(code.toLowerCase())) return false;
        }
        if (r.has("mfg_code") && !J.s(p, "mfg_code").toLowerCase().contains(r.s("mfg_code").toLowerCase())) return false;
        for (String k : List.of("keyword", "keywords"))
            if (r.has(k)) {
                String hay = (J.s(p, "product_name") + " " + J.s(p, "search_item_code") + " " + J.s(category(J.s(p, "cat_id")), "cat_name") + " " + collectionNames(p)).toLowerCase();
                if (Arrays.stream(r.s(k).toLowerCase().split(",")).noneMatch(w -> hay.contains(w.trim()))) return false;
            }
        return true;
    }

    private static boolean range(Req r, String key, double v) {
        return within(v, r.s("min_" + key), r.s("max_" + key));
    }

    private static boolean within(double v, String min, String max) {
        return (min.isEmpty() || v >= J.dbl(min) - 1e-9) && (max.isEmpty() || v <= J.dbl(max) + 1e-9);
    }

    private static boolean oneOf(String csv, String v) {
        if (csv.isEmpty()) return true;
        for (String x : csv.split(",")) if (x.trim().equalsIgnoreCase(v)) return true;
        return false;
    }

    /** Sort codes are the "value" of each SortParams entry; "0" keeps the catalogue order. */
    Comparator<Item> sorter(String sort) {
        Comparator<Item> byId = Comparator.comparing(Item::id);
        switch (sort) {
            case "1": return Comparator.comparing((Item it) -> J.s(it.p(), "created")).reversed().thenComparing(byId);
            case "2": return Comparator.comparingDouble(Item::gross).thenComparing(byId);
            case "3": return Comparator.comparingDouble(Item::gross).reversed().thenComparing(byId);
            case "4": return Comparator.comparingDouble((Item it) -> price(it).total()).thenComparing(byId);
            case "5": return Comparator.comparingDouble((Item it) -> price(it).total()).reversed().thenComparing(byId);
            default: return byId;
        }
    }

    /** The collection ("" for none) and the category that a category id or a collection's category id ("c<collection>-<category>") names. */
    static String[] place(String id) {
        Matcher m = IN_COLLECTION.matcher(id);
        return m.matches() ? new String[]{m.group(1), m.group(2)} : new String[]{"", id};
    }

    boolean inCollection(JsonObject p, String collection) {
        return collection.isEmpty() || J.strings(J.arr(p, "collections")).contains(collection);
    }

    /** Whether a design lies below the category that a category id or a collection's category id names. */
    boolean inCategory(String id, JsonObject p) {
        String[] at = place(id);
        return inCollection(p, at[0]) && subtree(at[1]).contains(J.s(p, "cat_id"));
    }

    /** The categories below a category id or a collection's category id ("0" or "c<collection>-0": the top). */
    JsonArray tree(String parent, String table) {
        String[] at = place(parent);
        return tree(at[1], at[0], table);
    }

    /**
     * Category nodes as CategoryUtil parses them, counting the items of the master that lie below each node; within a
     * collection, only its items, and each node gets an id of its own that names the collection too.
     */
    private JsonArray tree(String parent, String collection, String table) {
        JsonArray a = new JsonArray();
        int pos = 0;
        for (JsonObject c : categories()) {
            if (!J.s(c, "parent_id").equals(parent)) continue;
            Set<String> ids = subtree(J.s(c, "id"));
            long count = all(table).stream().filter(it -> ids.contains(J.s(it.p(), "cat_id")) && inCollection(it.p(), collection)).count();
            if (count == 0) continue;
            JsonArray subs = tree(J.s(c, "id"), collection, table);
            a.add(J.o("id", collection.isEmpty() ? J.s(c, "id") : "c" + collection + "-" + J.s(c, "id"), "cat_name", J.s(c, "cat_name"), "short_code", J.s(c, "short_code"), "position", String.valueOf(++pos),
                    "product_count", String.valueOf(count), "img_type", "0", "category_img", J.s(c, "category_img"), "story_android_img", J.s(c, "category_img"),
                    "category_desc", J.s(c, "category_desc"), "default_sort", J.s(c, "default_sort"), "show_homescreen", J.s(c, "show_homescreen"),
                    "show_subcat", subs.size() > 0 ? "Yes" : "No", "show_atc_matrix", "Yes", "is_cat_allocated", "1",
                    "branding_text_fg_color", "rgb(255,255,255)", "branding_text_bg_color", "rgb(122,31,61)", "subcategory", subs));
        }
        return a;
    }

    // ---- cart rows ----

    /** A new row of a user's list for an item, priced by the server from the chosen karat, weight and diamond quality. */
    JsonObject newRow(Item it, String user, String session, String table, JsonObject sel) {
        JsonObject p = it.p();
        String karat = pick(sel, "karat", it.get("karat")), size = pick(sel, "size", it.get("size")), tone = pick(sel, "tone", J.s(p, "tone"));
        JsonObject d = J.obj(p, "diamond");
        JsonObject row = J.o("id", s.newId(), "user", user, "session", session, "table", table, "which_master", it.master(), "product", J.s(p, "id"),
                "inventory", it.inv() == null ? "" : it.id(), "parent_id", pick(sel, "parent_id", J.s(p, "id")),
                "quantity", pick(sel, "quantity", J.s(p, "min_order_quantity")), "remarks", pick(sel, "remarks", ""), "karat", karat, "size", size,
                "tone", tone, "piece", pick(sel, "piece", ""), "certification", pick(sel, "certification", ""), "hallmarking", pick(sel, "hallmarking", ""),
                "diamond_catalogue_id", pick(sel, "diamond_catalogue_id", d == null ? "" : J.s(d, "group")), "ref_no", "",
                "selected_gross_wt", pick(sel, "selected_gross_wt", J.wt(it.gross())), "gross_wt", pick(sel, "gross_wt", J.wt(it.gross())),
                "net_wt", pick(sel, "net_wt", J.wt(it.net())), "random", pick(sel, "random", Store.now()), "added", Store.now());
        reprice(row);
        return row;
    }

    private static String pick(JsonObject sel, String k, String dflt) {
        String v = sel == null ? "" : J.s(sel, k);
        return v.isEmpty() || v.equals("null") ? dflt : v;
    }

    /** The item a list row or order line names, even when the design was deleted since. */
    Item itemOf(JsonObject row) {
        JsonObject inv = J.s(row, "which_master").equals("inventory_master") ? Store.find(stock, "id", J.s(row, "inventory")) : null;
        return new Item(Store.find(live, "id", J.s(row, "product")), inv);
    }

    void reprice(JsonObject row) {
        Item it = itemOf(row);
        Price pr = price(it.p(), J.s(row, "karat"), J.d(row, "net_wt"), J.s(row, "diamond_catalogue_id"));
        row.addProperty("price", J.money(pr.total()));
        row.addProperty("karat_rate", J.money(pr.rate()));
        row.addProperty("labour_charges", J.money(pr.labour()));
        row.addProperty("karat_cost", J.money(pr.metal()));
    }

    /** A row as both cart screens read it (CartFragment rows and the grouped product_details). */
    JsonObject rowJson(JsonObject row) {
        Item it = itemOf(row);
        JsonObject p = it.p(), cat = category(J.s(p, "cat_id"));
        int qty = (int) J.d(row, "quantity");
        JsonObject d = J.obj(p, "diamond");
        JsonArray mats = J.a(J.o("id", "m" + J.s(row, "id"), "cart_id", J.s(row, "id"), "material_table_id", "m" + J.s(p, "id"), "material_id", "1",
                "weight", J.s(row, "net_wt"), "cts", "0", "pieces", "0", "shape_id", "", "cut_id", "", "color_id", "", "clarity_id", "", "sieve_size_id", "",
                "material_type", "Gold", "total", J.s(row, "karat_cost")));
        if (d != null) {
            JsonObject g = diamondGroup(J.s(row, "diamond_catalogue_id"));
            mats.add(J.o("id", "d" + J.s(row, "id"), "cart_id", J.s(row, "id"), "material_table_id", "d" + J.s(p, "id"), "material_id", "2",
                    "weight", J.wt(J.d(d, "cts") * 0.2), "cts", J.num(J.d(d, "cts"), 2), "pieces", J.s(d, "pieces"),
                    "shape_id", J.s(s.catalog.getAsJsonObject("shapes"), J.s(d, "shape")), "cut_id", J.s(s.catalog.getAsJsonObject("cuts"), J.s(d, "cut")),
                    "color_id", J.s(g, "color_id"), "clarity_id", J.s(g, "clarity_id"), "sieve_size_id", "1", "material_type", "Diamond",
                    "total", J.money(J.d(d, "cts") * J.d(g, "rate"))));
        }
        JsonObject sel = J.o("product_id", it.id(), "in_cart", "1", "cat_name", J.s(cat, "cat_name"), "search_item_code", J.s(p, "search_item_code"),
                "random", J.s(row, "random"), "id", J.s(row, "id"), "selected_gross_wt", J.s(row, "selected_gross_wt"), "net_wt", J.s(row, "net_wt"),
                "size", J.s(row, "size"), "karat", J.s(row, "karat"), "piece", J.s(row, "piece"), "tone", J.s(row, "tone"),
                "certification", J.s(row, "certification"), "hallmarking", J.s(row, "hallmarking"), "price", J.s(row, "price"),
                "diamond_catalogue_id", J.s(row, "diamond_catalogue_id"), "quantity", String.valueOf(qty), "remarks", J.s(row, "remarks"),
                "material_types", d == null ? J.a("Gold") : J.a("Gold", "Diamond"), "material_details", mats);
        JsonObject defaults = new JsonObject();
        defaults.add(it.id(), J.a(sel));
        Price pr = price(p, J.s(row, "karat"), J.d(row, "net_wt"), J.s(row, "diamond_catalogue_id"));
        JsonObject o = J.o("id", J.s(row, "id"), "which_master", it.master(), "design_master_id", J.s(p, "id"), "inventory_master_id", J.s(row, "inventory"),
                "product_id", it.id(), "parent_id", J.s(row, "parent_id"), "cat_name", J.s(cat, "cat_name"), "category_name", J.s(cat, "cat_name"),
                "cat_alias", J.s(cat, "short_code"), "search_item_code", J.s(p, "search_item_code"), "mfg_code", J.s(p, "mfg_code"),
                "product_name", J.s(p, "product_name"), "design_files", J.arr(p, "design_files").get(0).getAsString(), "image_path", SMALL,
                "user_expired", "N", "status_popup_text", "", "quantity", String.valueOf(qty), "gross_wt", J.s(row, "gross_wt"),
                "selected_gross_wt", J.s(row, "selected_gross_wt"), "net_wt", J.s(row, "net_wt"), "nwt_wt", J.s(row, "net_wt"),
                "total_fine_wt", J.wt(J.d(row, "net_wt") * fine(J.s(row, "karat")) / 100), "remarks", J.s(row, "remarks"),
                "product_price", J.money(J.d(row, "price") * qty), "price", J.s(row, "price"), "dia_wt", d == null ? "0.00" : J.num(J.d(d, "cts"), 2),
                "min_order_quantity", J.s(p, "min_order_quantity"), "max_order_quantity", "100", "in_cart", "1", "random", J.s(row, "random"),
                "size", J.s(row, "size"), "karat", J.s(row, "karat"), "tone", J.s(row, "tone"), "piece", J.s(row, "piece"),
                "certification", J.s(row, "certification"), "hallmarking", J.s(row, "hallmarking"), "ref_no", J.s(row, "ref_no"),
                "karat_rate", J.s(row, "karat_rate"), "labour_charges", J.s(row, "labour_charges"), "karat_cost", J.s(row, "karat_cost"),
                "total_cost", J.s(row, "price"), "combined_custom_catalogues", new JsonArray(), "default_selection_id", defaults,
                "label_temp_cart", J.a("Karat", "Size", "Tone", "Qty", "Remarks"),
                "values_temp_cart", J.a(J.s(row, "karat"), J.s(row, "size"), J.s(row, "tone"), String.valueOf(qty), J.s(row, "remarks")),
                "status_details", statusDetails(status(it)));
        labelValues(o, it, J.s(row, "karat"), J.s(row, "size"), J.d(row, "gross_wt"), J.d(row, "net_wt"), pr);
        o.add("checkboxes", J.a(J.o("id", it.id(), "in_cart", "1", "category_name", J.s(cat, "cat_name"), "cat_name", J.s(cat, "cat_name"), "cat_alias", J.s(cat, "short_code"),
                "search_item_code", J.s(p, "search_item_code"), "product_name", J.s(p, "product_name"), "mfg_code", J.s(p, "mfg_code"))));
        List<String> karats = it.inv() != null ? List.of(it.get("karat")) : J.strings(J.arr(p, "karats"));
        o.add("karat_catalogue", J.a(karats));
        o.add("size_catalogue", J.arr(p, "sizes"));
        o.add("tone_catalogue", J.arr(p, "tones"));
        JsonObject params = new JsonObject();
        String[][] ps = {{"karat", "Karat"}, {"size", "Size"}, {"tone", "Tone"}, {"remarks", "Remarks"}};
        for (int i = 0; i < ps.length; i++)
            params.add(String.valueOf(i + 1), J.o("label", ps[i][1], "selected_value", J.s(row, ps[i][0]), "short_code", ps[i][0], "display_width", i < 3 ? "h" : "f"));
        o.add("params", J.a(params));
        return o;
    }

    double fine(String karat) {
        for (JsonElement e : s.catalog.getAsJsonArray("karats"))
            if (J.s(e.getAsJsonObject(), "name").equals(karat)) return J.d(e.getAsJsonObject(), "purity");
        return 0;
    }

    /** Counts and totals of the user's cart and shortlist, under every key the screens read. */
    JsonObject totals(String user, String session) {
        List<JsonObject> cart = s.cart(user, session, Store.CART);
        double gross = 0, net = 0, amount = 0;
        int pcs = 0;
        for (JsonObject r : cart) {
            int q = (int) J.d(r, "quantity");
            gross += J.d(r, "gross_wt") * q;
            net += J.d(r, "net_wt") * q;
            amount += J.d(r, "price") * q;
            pcs += q;
        }
        String count = String.valueOf(cart.size());
        return J.o("count", count, "cart_count", count, "shortlist_count", String.valueOf(s.cart(user, session, Store.WISHLIST).size()),
                "total_weight", J.wt(gross), "total_wt", J.wt(gross), "total_net_weight", J.wt(net), "total_nwt", J.wt(net),
                "total_pcs", String.valueOf(pcs), "cart_total", J.money(amount), "total_amount", J.money(amount));
    }
}
