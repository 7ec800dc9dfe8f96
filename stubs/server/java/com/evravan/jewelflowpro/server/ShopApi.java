package com.evravan.jewelflowpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static com.evravan.jewelflowpro.server.Server.Err.ACK;
import static com.evravan.jewelflowpro.server.Server.Err.DATA;
import static com.evravan.jewelflowpro.server.Server.Err.LIST;
import static com.evravan.jewelflowpro.server.Server.Err.MSG;
import static com.evravan.jewelflowpro.server.Server.Err.PLAIN;

/** Product grid, full-screen view, cart and shortlist, rate calculator, catalogues and product management. */
final class ShopApi {
    private final Store s;
    private final Catalog c;

    ShopApi(Server srv) {
        s = srv.store;
        c = srv.catalog;
        srv.on("Matrix", ACK, this::matrix);
        srv.on("Product_Matrix_Count", PLAIN, r -> {
            r.need("mode");
            return J.o("count", String.valueOf(c.list(r, guest(r)).size()));
        });
        srv.on("FetchParams", PLAIN, this::filterParams);
        srv.on("Fullscreen", LIST, this::fullscreen);
        srv.on("Cart/AddtoCart", PLAIN, this::addToCart);
        srv.on("Cart/UpdateCart", PLAIN, this::updateCart);
        srv.on("Cart/AddToCartMatrix", PLAIN, this::addFromGrid);
        srv.on("Cart/AddToCartScan", ACK, this::addScanned);
        srv.on("Cart/UpdateCartParams", ACK, this::updateParam);
        srv.on("Cart/FetchCartList", PLAIN, r -> {
            JsonArray a = new JsonArray();
            for (JsonObject row : list(r, r.table())) a.add(c.rowJson(row));
            return a;
        });
        srv.on("Cart/FetchCartListGrouped", PLAIN, this::grouped);
        srv.on("Cart/CartCount", PLAIN, r -> {
            JsonObject t = guest(r).isEmpty() ? c.totals("", "") : c.totals(J.s(r.user(), "id"), r.s("session_id"));
            t.add("cart_total", t.deepCopy()); // the bottom bar reads the totals again under cart_total
            return t;
        });
        srv.on("Cart/DeleteFromCart", ACK, r -> {
            JsonObject row = row(r, r.need("id"));
            s.listOf(row).remove(row);
            return leftGroup(r, row, done(r, "Product removed"));
        });
        srv.on("Cart/DeleteFromCartFullscreen", PLAIN, r -> removeProducts(r, Store.CART, List.of(r.need("product_id"))));
        srv.on("Cart/Delete_From_Cart_Wishlist_Matrix", PLAIN, r -> removeProducts(r, r.table(), Arrays.asList(r.need("product_id").split(","))));
        srv.on("Cart/DuplicateProduct", ACK, this::duplicate);
        srv.on("Cart/TransferProduct", ACK, this::transfer);
        srv.on("Cart/TransferAllProducts", MSG, this::transferAll);
        srv.on("Cart/ClearCart", ACK, r -> {
            list(r, r.table()).clear();
            return done(r, "All products removed");
        });
        for (String[] k : new String[][]{{"setAllSize", "size"}, {"setAllKarat", "karat"}, {"setAllRef", "ref_no"}, {"setAllDiamond", "diamond"}, {"setAllQuantity", "quantity"}})
            srv.on("Cart/" + k[0], MSG, r -> setAll(r, k[1]));
        srv.on("Cart/SummaryEmail", ACK, this::summaryEmail);
        srv.on("Cart/CartSummary", PLAIN, this::summaryPage);
        srv.on("Cart/Convert_inventory_to_design", MSG, this::convertInventory);
        srv.on("Cart/reorder", ACK, this::reorder);
        srv.on("Calculator/get_data", PLAIN, r -> s.calculator(J.s(r.user(), "id")).deepCopy());
        srv.on("Calculator/set_data", PLAIN, this::setRates);
        srv.on("CustomDesign/get_size", PLAIN, r -> J.o("final_result", s.form("custom_sizes")));
        srv.on("CustomDesign/get_karat", PLAIN, r -> {
            JsonArray k = new JsonArray();
            for (JsonElement e : s.catalog.getAsJsonArray("karats")) k.add(J.s(e.getAsJsonObject(), "name"));
            return J.o("final_result", k);
        });
        srv.on("My_Catalogue", PLAIN, this::catalogues);
        srv.on("My_Catalogue/add_catalogue", ACK, this::addCatalogue);
        catalogueEdits(srv);
        srv.on("My_Catalogue/add_catalogue_product", DATA, r -> catalogueProducts(r, true));
        srv.on("My_Catalogue/delete_catalogue_product", DATA, r -> catalogueProducts(r, false));
        srv.on("ManageProduct/mark_as_sold", PLAIN, r -> mark(r, "2"));
        srv.on("ManageProduct/mark_as_available", PLAIN, r -> mark(r, "1"));
        srv.on("ManageProduct/deleteProduct", PLAIN, r -> mark(r, null));
    }

    /** The caller's user id, "" for a guest; an id that names nobody is refused. */
    private String guest(Req r) {
        String id = r.s("user_id");
        if (id.isEmpty() || id.equals("0") || id.equals("null")) return "";
        return J.s(r.user(), "id");
    }

    private List<JsonObject> list(Req r, String table) {
        return s.cart(J.s(r.user(), "id"), r.s("session_id"), table);
    }

    private JsonObject row(Req r, String id) {
        JsonObject row = s.row(J.s(r.user(), "id"), id);
        if (row == null) throw new Req.Bad("This product is no longer in your list");
        return row;
    }

    private JsonObject done(Req r, String msg) {
        return J.o("ack", "1", "msg", msg, "cart_total", c.totals(J.s(r.user(), "id"), r.s("session_id")));
    }

    private static String label(String table) {
        return table.equals(Store.CART) ? "cart" : "shortlist";
    }

    private Object matrix(Req r) {
        String user = guest(r);
        r.need("mode");
        List<Catalog.Item> items = c.list(r, user);
        if (r.s("select_all").equals("1")) {
            JsonArray ids = new JsonArray();
            items.forEach(it -> ids.add(it.id()));
            return J.o("ack", "1", "all_ids", ids);
        }
        int size = Math.max(1, r.num("data", 96)), page = Math.max(0, r.num("page", 0));
        if (items.isEmpty()) throw new Req.Bad("No products found");
        JsonObject order = r.s("mode").startsWith("order") ? Store.find(s.orders, "id", r.s("order_id")) : null;
        JsonArray out = new JsonArray();
        for (Catalog.Item it : items.subList(Math.min(items.size(), page * size), Math.min(items.size(), (page + 1) * size))) {
            JsonObject o = c.matrixItem(it, user);
            if (order != null) o.add("order_status_details", OrderApi.statusDetails(s, J.s(order, "status")));
            out.add(o);
        }
        return out;
    }

    private JsonArray filterParams(Req r) {
        List<Catalog.Item> items = c.list(r, guest(r));
        if (items.isEmpty()) throw new Req.Bad("No filters for an empty list");
        double gMin = Double.MAX_VALUE, gMax = 0, nMin = Double.MAX_VALUE, nMax = 0, dMin = Double.MAX_VALUE, dMax = 0;
        TreeSet<String> karats = new TreeSet<>(), tones = new TreeSet<>(), cols = new TreeSet<>();
        for (Catalog.Item it : items) {
            gMin = Math.min(gMin, it.gross());
            gMax = Math.max(gMax, it.gross());
            nMin = Math.min(nMin, it.net());
            nMax = Math.max(nMax, it.net());
            karats.addAll(it.inv() != null ? List.of(it.get("karat")) : J.strings(J.arr(it.p(), "karats")));
            tones.addAll(J.strings(J.arr(it.p(), "tones")));
            cols.addAll(J.strings(J.arr(it.p(), "collections")));
            JsonObject d = J.obj(it.p(), "diamond");
            if (d != null) {
                dMin = Math.min(dMin, J.d(d, "cts"));
                dMax = Math.max(dMax, J.d(d, "cts"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("gross_wt", J.a(J.o("min_gross_wt", J.wt(gMin), "max_gross_wt", J.wt(gMax), "type", "range")));
        data.add("net_wt", J.a(J.o("min_net_wt", J.wt(nMin), "max_net_wt", J.wt(nMax), "type", "range")));
        data.add("karat", checkboxes("karat", karats, r));
        data.add("tone", checkboxes("tone", tones, r));
        JsonArray colList = new JsonArray();
        for (JsonObject col : Store.objects(s.catalog, "collections"))
            if (cols.contains(J.s(col, "id"))) colList.add(J.o("id", J.s(col, "id"), "collection_value", J.s(col, "name"), "type", "checkbox", "selected", "0"));
        data.add("collection", colList);
        if (dMax > 0) data.add("Diamond", J.a(J.o("mat_type_id", "2", "mat_calc_type", "Cts", "min_cts", J.num(dMin, 2), "max_cts", J.num(dMax, 2), "type", "range")));
        JsonArray sort = new JsonArray();
        for (String[] f : new String[][]{{"gross_wt", "Gross Weight"}, {"net_wt", "Net Weight"}, {"karat", "Karat"}, {"tone", "Tone"}, {"collection", "Collection"}, {"Diamond", "Diamond (cts)"}})
            sort.add(J.o("field", f[0], "custom_label", f[1]));
        return J.a(J.o("data", data, "sort", sort));
    }

    private static JsonArray checkboxes(String key, Iterable<String> values, Req r) {
        JsonArray a = new JsonArray();
        List<String> chosen = Arrays.asList(r.s(key).split(","));
        for (String v : values) a.add(J.o("id", "0", key + "_value", v, "type", "checkbox", "selected", chosen.contains(v) ? "1" : "0"));
        return a;
    }

    /** One product in full: the one product_id names, else the one at position "page" of the grid's list. */
    private JsonArray fullscreen(Req r) {
        String user = guest(r);
        Catalog.Item it;
        if (r.has("product_id") && !r.s("product_id").equals("null")) {
            it = c.item(r.s("product_id"), r.s("table").equals("inventory_master") ? "inventory_master" : "design_master");
            if (it == null) throw new Req.Bad("Product not found");
        } else {
            List<Catalog.Item> items = c.list(r, user);
            int page = r.num("page", -1);
            if (page < 0 || page >= items.size()) throw new Req.Bad("Product not found");
            it = items.get(page);
        }
        return J.a(c.fullItem(it, user, false));
    }

    private static JsonArray lines(Req r, String key) {
        try {
            JsonElement e = JsonParser.parseString(r.need(key));
            return e.isJsonArray() ? e.getAsJsonArray() : J.a(e);
        } catch (RuntimeException e) {
            if (e instanceof Req.Bad) throw e;
            throw new Req.Bad("Invalid " + key);
        }
    }

    private JsonObject userOf(JsonObject line) {
        JsonObject u = s.user(J.s(line, "user_id"));
        if (u == null) throw new Req.Bad("Please log in to continue");
        return u;
    }

    private Catalog.Item itemOf(JsonObject line) {
        String master = J.s(line, "design_inventory").equals("inventory_master") ? "inventory_master" : "design_master";
        Catalog.Item it = c.item(J.s(line, "product_id"), master);
        if (it == null) throw new Req.Bad("Product not found");
        return it;
    }

    /** Add_Cart: the product as configured on the full-screen view, one row per line. */
    private JsonObject addToCart(Req r) {
        String user = "", session = "", table = Store.CART;
        for (JsonElement e : lines(r, "Add_Cart")) {
            JsonObject line = e.getAsJsonObject();
            user = J.s(userOf(line), "id");
            session = J.s(line, "session_id");
            table = Store.table(J.s(line, "table"));
            if (!J.s(line, "quantity").isEmpty() && J.d(line, "quantity") <= 0) throw new Req.Bad("Quantity must be more than zero");
            s.cart(user, session, table).add(c.newRow(itemOf(line), user, session, table, line));
        }
        return J.o("ack", "1", "msg", "Product added to your " + label(table), "cart_total", c.totals(user, session), "user_expired", "N");
    }

    /** Update_Cart: the line with the same "random" key (the row's identity) takes the new configuration. */
    private JsonObject updateCart(Req r) {
        String user = "", session = "";
        for (JsonElement e : lines(r, "Update_Cart")) {
            JsonObject line = e.getAsJsonObject();
            user = J.s(userOf(line), "id");
            session = J.s(line, "session_id");
            List<JsonObject> rows = s.cart(user, session, Store.table(J.s(line, "table")));
            JsonObject row = Store.find(rows, "random", J.s(line, "random"));
            if (row == null) row = Store.find(rows, "product", J.s(line, "product_id"));
            if (row == null) throw new Req.Bad("This product is not in your list");
            for (String k : List.of("quantity", "remarks", "karat", "size", "tone", "piece", "certification", "hallmarking", "diamond_catalogue_id", "gross_wt", "net_wt", "selected_gross_wt"))
                if (line.has(k) && !J.s(line, k).isEmpty() && !J.s(line, k).equals("null") || k.equals("remarks") && line.has(k)) row.addProperty(k, J.s(line, k));
            c.reprice(row);
        }
        return J.o("ack", "1", "msg", "Cart updated", "cart_total", c.totals(user, session));
    }

    private JsonObject addFromGrid(Req r) {
        String user = J.s(r.user(), "id"), session = r.s("session_id"), table = r.table();
        String master = r.s("design_inventory").equals("inventory_master") ? "inventory_master" : "design_master";
        int qty = Math.max(1, r.num("quantity", 1));
        List<JsonObject> rows = s.cart(user, session, table);
        String action = "1";
        for (String id : r.need("product_id").split(",")) {
            Catalog.Item it = c.item(id.trim(), master);
            if (it == null) throw new Req.Bad("Product " + id + " not found");
            JsonObject row = Store.find(rows, master.equals("design_master") ? "product" : "inventory", it.id());
            if (row != null && J.s(row, "which_master").equals(master)) {
                row.addProperty("quantity", String.valueOf((int) J.d(row, "quantity") + qty));
                action = "2";
            } else rows.add(c.newRow(it, user, session, table, J.o("quantity", String.valueOf(qty))));
        }
        return J.o("ack", "1", "msg", action.equals("2") ? "Quantity updated in your " + label(table) : "Added to your " + label(table), "action", action,
                "cart_total", c.totals(user, session), "user_expired", "N");
    }

    private JsonObject addScanned(Req r) {
        String user = J.s(r.user(), "id"), session = r.s("session_id");
        String column = J.s(s.settings, "offline_scan_table_columnname");
        String codes = r.has(column) ? r.s(column) : r.need("barcode_no");
        List<String> unknown = new ArrayList<>();
        int added = 0;
        for (String code : codes.split(",")) {
            Catalog.Item found = null;
            for (Catalog.Item it : c.all("design_master")) if (J.s(it.p(), "search_item_code").equalsIgnoreCase(code.trim())) found = it;
            for (Catalog.Item it : c.all("inventory_master")) if (J.s(it.inv(), "barcode").equalsIgnoreCase(code.trim())) found = it;
            if (found == null) unknown.add(code.trim());
            else {
                s.cart(user, session, Store.CART).add(c.newRow(found, user, session, Store.CART, null));
                added++;
            }
        }
        if (added == 0) throw new Req.Bad("No product found for " + String.join(", ", unknown));
        return J.o("ack", "1", "msg", added + " product(s) added to your cart" + (unknown.isEmpty() ? "" : "; not found: " + String.join(", ", unknown)),
                "in_cart_id_dm", J.a(c.inList(user, session, Store.CART, "design_master")), "in_cart_id_im", J.a(c.inList(user, session, Store.CART, "inventory_master")),
                "cart_total", c.totals(user, session));
    }

    private JsonObject updateParam(Req r) {
        JsonObject row = row(r, r.need("row_id"));
        String param = r.need("update_param"), value = r.s("update_value");
        if (param.equals("remark")) param = "remarks"; // the grouped cart's remark dialog
        Catalog.Item it = c.itemOf(row);
        switch (param) {
            case "quantity":
                if (r.num("update_value", 0) <= 0) throw new Req.Bad("Quantity must be more than zero");
                break;
            case "karat":
                if (!J.strings(J.arr(it.p(), "karats")).contains(value)) throw new Req.Bad(value + " is not available for this design");
                break;
            case "size": case "tone": case "remarks": case "ref_no":
                break;
            default:
                throw new Req.Bad("Unknown field: " + param);
        }
        row.addProperty(param, value);
        c.reprice(row);
        int q = (int) J.d(row, "quantity");
        return J.o("ack", "1", "msg", "Updated", "cart_total", c.totals(J.s(row, "user"), J.s(row, "session")),
                "cart_data", J.a(J.o("total_gross_wt", J.wt(J.d(row, "gross_wt") * q), "total_net_wt", J.wt(J.d(row, "net_wt") * q),
                        "total_quantity", String.valueOf(q), "product_details", c.rowJson(row))));
    }

    /** The list grouped by category or karat, with the grouping options the screen offers. */
    private JsonObject grouped(Req r) {
        String type = r.has("type") ? r.s("type") : "category";
        JsonArray groupBy = new JsonArray();
        for (JsonObject g : Store.objects(s.forms, "cart_group_by"))
            groupBy.add(J.o("caption", J.s(g, "caption"), "short_code", J.s(g, "short_code"), "is_selected", J.s(g, "short_code").equals(type) ? "1" : "0"));
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject row : list(r, r.table())) groups.computeIfAbsent(groupKey(type, row), k -> new ArrayList<>()).add(row);
        JsonArray data = new JsonArray();
        groups.forEach((k, rows) -> {
            JsonArray details = new JsonArray();
            for (JsonObject row : rows) details.add(c.rowJson(row));
            JsonObject group = groupTotals(J.o("labour_type", k, "labour_type_name", k, "cart_count", String.valueOf(rows.size()), "wastage", "0"), rows);
            group.add("product_details", details);
            data.add(group);
        });
        return J.o("group_by", groupBy, "cart_data", data);
    }

    private String groupKey(String type, JsonObject row) {
        return type.equals("karat") ? J.s(row, "karat") : J.s(c.top(c.itemOf(row).p()), "cat_name");
    }

    private static JsonObject groupTotals(JsonObject out, List<JsonObject> rows) {
        double gross = 0, net = 0;
        int qty = 0;
        for (JsonObject row : rows) {
            int q = (int) J.d(row, "quantity");
            gross += J.d(row, "gross_wt") * q;
            net += J.d(row, "net_wt") * q;
            qty += q;
        }
        out.addProperty("total_gross_wt", J.wt(gross));
        out.addProperty("total_net_wt", J.wt(net));
        out.addProperty("total_quantity", String.valueOf(qty));
        return out;
    }

    /** The reply after a row left its list, with the totals of the group it was in (the grouped cart shows them). */
    private JsonObject leftGroup(Req r, JsonObject row, JsonObject reply) {
        String type = r.has("type") ? r.s("type") : "category", key = groupKey(type, row);
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject o : list(r, r.has("table_from") ? Store.table(r.s("table_from")) : r.table())) if (groupKey(type, o).equals(key)) rest.add(o);
        return groupTotals(reply, rest);
    }

    private JsonObject removeProducts(Req r, String table, List<String> ids) {
        List<JsonObject> rows = list(r, table);
        int before = rows.size();
        rows.removeIf(row -> ids.contains(J.s(row, "inventory").isEmpty() ? J.s(row, "product") : J.s(row, "inventory")));
        if (rows.size() == before) throw new Req.Bad("This product is not in your " + label(table));
        return done(r, "Removed from your " + label(table));
    }

    private JsonObject duplicate(Req r) {
        JsonObject row = row(r, r.need("id")), copy = row.deepCopy();
        copy.addProperty("id", s.newId());
        copy.addProperty("random", Store.now() + "#" + J.s(copy, "id"));
        List<JsonObject> rows = s.listOf(row);
        rows.add(rows.indexOf(row) + 1, copy);
        return done(r, "Product duplicated");
    }

    private JsonObject transfer(Req r) {
        JsonObject row = row(r, r.need("id"));
        String to = Store.table(r.need("table_to"));
        if (J.s(row, "table").equals(to)) throw new Req.Bad("The product is already in your " + label(to));
        s.listOf(row).remove(row);
        row.addProperty("table", to);
        s.cart(J.s(row, "user"), J.s(row, "session"), to).add(row);
        return leftGroup(r, row, done(r, "Moved to your " + label(to)));
    }

    private JsonObject transferAll(Req r) {
        String from = Store.table(r.need("table_from")), to = Store.table(r.need("table_to"));
        List<JsonObject> src = list(r, from);
        if (from.equals(to) || src.isEmpty()) throw new Req.Bad("There is nothing to move");
        for (JsonObject row : src) row.addProperty("table", to);
        list(r, to).addAll(src);
        int n = src.size();
        src.clear();
        return done(r, n + " product(s) moved to your " + label(to));
    }

    private JsonObject setAll(Req r, String field) {
        List<JsonObject> rows = list(r, Store.CART);
        if (rows.isEmpty()) throw new Req.Bad("Your cart is empty");
        String value = r.need(field);
        if (field.equals("quantity") && r.num(field, 0) <= 0) throw new Req.Bad("Quantity must be more than zero");
        for (JsonObject row : rows) {
            if (field.equals("karat") && !J.strings(J.arr(c.itemOf(row).p(), "karats")).contains(value)) continue;
            row.addProperty(field.equals("diamond") ? "diamond_catalogue_id" : field, value);
            c.reprice(row);
        }
        return J.o("ack", "1", "msg", "Applied to all products in your cart");
    }

    private JsonObject summaryEmail(Req r) {
        String email = r.need("email_id");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Req.Bad("Please enter a valid email address");
        List<JsonObject> rows = list(r, Store.CART);
        if (rows.isEmpty()) throw new Req.Bad("Your cart is empty");
        s.outbox.add(J.o("to", email, "subject", "Cart summary", "rows", String.valueOf(rows.size()), "sent", Store.now()));
        String msg = "Cart summary sent to " + email;
        return J.o("ack", "1", "msg", msg, "error", msg);
    }

    private Server.Reply summaryPage(Req r) {
        List<String> lines = new ArrayList<>();
        for (JsonObject row : list(r, Store.CART)) {
            JsonObject p = c.itemOf(row).p();
            lines.add(J.s(p, "search_item_code") + " " + J.s(p, "product_name") + " - " + J.s(row, "karat") + ", qty " + J.s(row, "quantity") + ", Rs " + J.s(row, "price"));
        }
        JsonObject t = c.totals(J.s(r.user(), "id"), r.s("session_id"));
        lines.add("Products: " + J.s(t, "count") + ", pieces: " + J.s(t, "total_pcs") + ", gross wt: " + J.s(t, "total_weight") + " g, total: Rs " + J.s(t, "cart_total"));
        return Media.html("Cart Summary", lines);
    }

    private JsonObject convertInventory(Req r) {
        String user = J.s(r.user(), "id");
        int n = OrderApi.toDesigns(c, list(r, Store.CART), null);
        if (n == 0) throw new Req.Bad("There is no ready-stock product in your cart");
        return J.o("ack", "1", "msg", n + " product(s) changed to made-to-order designs", "cart_total", c.totals(user, r.s("session_id")),
                "in_cart_id_dm", J.a(c.inList(user, r.s("session_id"), Store.CART, "design_master")),
                "in_cart_id_im", J.a(c.inList(user, r.s("session_id"), Store.CART, "inventory_master")));
    }

    private JsonObject reorder(Req r) {
        String user = J.s(r.user(), "id");
        JsonObject order = Store.find(s.orders, "id", r.need("voucher_id"));
        if (order == null || !J.s(order, "user_id").equals(user)) throw new Req.Bad("Order not found");
        int n = 0;
        for (JsonElement e : J.arr(order, "items")) {
            JsonObject old = e.getAsJsonObject();
            Catalog.Item it = c.itemOf(old);
            if (c.product(J.s(old, "product")) == null) continue;
            JsonObject row = c.newRow(it, user, "", Store.CART, old);
            row.addProperty("random", Store.now() + "#" + J.s(row, "id"));
            s.cart(user, "", Store.CART).add(row);
            n++;
        }
        if (n == 0) throw new Req.Bad("The products of this order are no longer available");
        return J.o("ack", "1", "key", n + " product(s) added to your cart", "cart_total", c.totals(user, ""));
    }

    private JsonObject setRates(Req r) {
        JsonObject rates = s.calculator(J.s(r.user(), "id"));
        for (String k : List.of("gold_rate", "diamond_rate", "stone_rate", "making_rate")) {
            if (!r.s(k).matches("\\d+(\\.\\d+)?")) throw new Req.Bad("Please enter a valid " + k.replace('_', ' '));
        }
        for (String k : List.of("gold_rate", "diamond_rate", "stone_rate", "making_rate")) rates.addProperty(k, r.s(k));
        return J.o("ack", "1", "msg", "Rates saved");
    }

    private JsonObject catalogues(Req r) {
        String user = J.s(r.user(), "id");
        JsonArray mine = new JsonArray();
        for (JsonObject cat : s.catalogues)
            if (J.s(cat, "user_id").equals(user))
                mine.add(J.o("id", J.s(cat, "id"), "catalogue_name", J.s(cat, "catalogue_name"), "product_count", String.valueOf(J.arr(cat, "products").size()),
                        "which_master", J.s(cat, "which_master")));
        return J.o("catalogues", mine, "pdf_catalogues", s.people.getAsJsonArray("pdf_catalogues").deepCopy());
    }

    private JsonObject addCatalogue(Req r) {
        String user = J.s(r.user(), "id"), name = r.need("catalogue_name");
        for (JsonObject cat : s.catalogues)
            if (J.s(cat, "user_id").equals(user) && J.s(cat, "catalogue_name").equalsIgnoreCase(name)) throw new Req.Bad("You already have a catalogue named " + name);
        String id = s.newId();
        s.catalogues.add(J.o("id", id, "user_id", user, "catalogue_name", name, "which_master", AccountApi.master(r), "products", new JsonArray()));
        return J.o("ack", "1", "msg", "Catalogue created", "catalogue_id", id);
    }

    /** Renaming a catalogue, and copying one with its products under a new name. */
    private void catalogueEdits(Server srv) {
        srv.on("My_Catalogue/update_catalogue", ACK, r -> {
            JsonObject cat = ownCatalogue(r, r.need("catalogue_name"));
            cat.addProperty("catalogue_name", r.s("catalogue_name"));
            return J.o("ack", "1", "msg", "Catalogue renamed", "catalogue_id", J.s(cat, "id"));
        });
        srv.on("My_Catalogue/copy_catalogue", ACK, r -> {
            JsonObject cat = ownCatalogue(r, r.need("catalogue_name")), copy = cat.deepCopy();
            if (J.s(cat, "catalogue_name").equalsIgnoreCase(r.s("catalogue_name"))) throw new Req.Bad("Please give the copy a new name");
            copy.addProperty("id", s.newId());
            copy.addProperty("catalogue_name", r.s("catalogue_name"));
            s.catalogues.add(copy);
            return J.o("ack", "1", "msg", "Catalogue copied", "catalogue_id", J.s(copy, "id"));
        });
    }

    /** The caller's catalogue_id, refused when the new name is taken by another of the caller's catalogues. */
    private JsonObject ownCatalogue(Req r, String name) {
        String user = J.s(r.user(), "id");
        JsonObject cat = Store.find(s.catalogues, "id", r.need("catalogue_id"));
        if (cat == null || !J.s(cat, "user_id").equals(user)) throw new Req.Bad("Catalogue not found");
        for (JsonObject other : s.catalogues)
            if (other != cat && J.s(other, "user_id").equals(user) && J.s(other, "catalogue_name").equalsIgnoreCase(name))
                throw new Req.Bad("You already have a catalogue named " + name);
        return cat;
    }

    private JsonObject catalogueProducts(Req r, boolean add) {
        String user = J.s(r.user(), "id");
        JsonObject cat = Store.find(s.catalogues, "id", r.need("catalogue_id"));
        if (cat == null || !J.s(cat, "user_id").equals(user)) throw new Req.Bad("Catalogue not found");
        List<String> ids = J.strings(J.arr(cat, "products"));
        int n = 0;
        for (String id : r.need("product_id").split(",")) {
            id = id.trim();
            if (add && !ids.contains(id) && c.item(id, J.s(cat, "which_master")) != null) n += ids.add(id) ? 1 : 0;
            if (!add) n += ids.remove(id) ? 1 : 0;
        }
        if (n == 0) throw new Req.Bad(add ? "These products are already in " + J.s(cat, "catalogue_name") : "These products are not in " + J.s(cat, "catalogue_name"));
        cat.add("products", J.a(ids));
        return J.o("ack", "1", "data", n + " product(s) " + (add ? "added to " : "removed from ") + J.s(cat, "catalogue_name"));
    }

    /** Sets the status of designs ("2" sold, "1" available) or deletes them (status null). */
    private JsonObject mark(Req r, String status) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : r.need("design_master_id").split(",")) {
            JsonObject p = c.product(id.trim());
            if (p == null) throw new Req.Bad("Product " + id + " not found");
            found.add(p);
        }
        for (JsonObject p : found) {
            if (status == null) p.addProperty("deleted", Store.now());
            else p.addProperty("status", status);
        }
        return J.o("ack", "1", "msg", found.size() + " product(s) " + (status == null ? "deleted" : status.equals("2") ? "marked as sold" : "marked as available"));
    }
}
