package com.evravan.jewelflowpro.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** One call: its form/query parameters and the state it works on. */
final class Req {
    /** A request the server refuses; the router turns it into the error reply the caller checks. */
    static final class Bad extends RuntimeException {
        final JsonElement reply;

        Bad(String msg) {
            this(msg, null);
        }

        Bad(String msg, JsonElement reply) {
            super(msg);
            this.reply = reply;
        }
    }

    final Map<String, String> p;
    final Store store;

    Req(Map<String, String> p, Store store) {
        this.p = p;
        this.store = store;
    }

    String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    boolean has(String k) {
        return !s(k).isEmpty();
    }

    String need(String k) {
        if (!has(k)) throw new Bad("Missing field: " + k);
        return s(k);
    }

    /** The user named by user_id; an unknown or missing id is refused. */
    JsonObject user() {
        if (!has("user_id")) throw new Bad("Please log in to continue");
        JsonObject u = store.user(s("user_id"));
        if (u == null) throw new Bad("User not found");
        return u;
    }

    String table() {
        return Store.table(s("table"));
    }

    int num(String k, int dflt) {
        try {
            return Integer.parseInt(s(k));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
