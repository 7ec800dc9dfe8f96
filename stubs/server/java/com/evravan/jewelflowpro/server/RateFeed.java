package com.evravan.jewelflowpro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The live-rate web socket (JfLiveRates connects to the live_rate_socket_url setting): every few seconds one rate
 * moves a little, staying within 2 % of its seed value, and the changed rate is pushed to every client as one
 * JSON object. The same rates answer Live_rates_sc. Stops with the server.
 */
final class RateFeed extends WebSocketServer {
    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "live-rates");
        t.setDaemon(true);
        return t;
    });
    private int next;

    RateFeed(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setReuseAddr(true);
        setConnectionLostTimeout(0);
        start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long every = Long.getLong("backend.rateMillis", 3000);
        ticker.scheduleAtFixedRate(this::tick, every, every, TimeUnit.MILLISECONDS);
    }

    private void tick() {
        String msg;
        synchronized (store) {
            java.util.List<JsonObject> all = new java.util.ArrayList<>();
            for (JsonArray g : store.rates) for (int i = 0; i < g.size(); i++) all.add(g.get(i).getAsJsonObject());
            JsonObject r = all.get(next++ % all.size());
            JsonObject seed = seed(J.s(r, "short_code"));
            double base = J.d(seed, "ask_rate"), spread = J.d(seed, "ask_rate") - J.d(seed, "bid_rate");
            double ask = Math.max(base * 0.98, Math.min(base * 1.02, J.d(r, "ask_rate") + (store.random.nextInt(41) - 20) * base / 10000));
            ask = Math.round(ask);
            r.addProperty("ask_rate", J.num(ask, 0));
            r.addProperty("bid_rate", J.num(ask - spread, 0));
            r.addProperty("high_rate", J.num(Math.max(J.d(r, "high_rate"), ask), 0));
            r.addProperty("low_rate", J.num(Math.min(J.d(r, "low_rate"), ask - spread), 0));
            r.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
            msg = r.toString();
        }
        broadcast(msg);
    }

    private JsonObject seed(String code) {
        for (var g : store.catalog.getAsJsonArray("live_rates"))
            for (var e : g.getAsJsonArray()) if (J.s(e.getAsJsonObject(), "short_code").equals(code)) return e.getAsJsonObject();
        throw new IllegalStateException(code);
    }

    void close() {
        ticker.shutdownNow();
        try {
            stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        synchronized (store) {
            for (JsonArray g : store.rates) for (int i = 0; i < g.size(); i++) conn.send(g.get(i).toString());
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
