/*
 * Sends the app's requests through one lazily started Volley queue that has no cache. The shorter
 * request overloads fill in a 30 s timeout, POST and the loader, and all of them end in the full
 * overload. That overload shows the loader and wraps the caller's callback so the loader is hidden
 * before onSuccess or onError is passed on; requestOnCtx calls send with no wrapper. send copies
 * and logs the params, moves them into the query string for a GET, builds a StringRequest, calls
 * onRequestStart and then queues the request.
 */
package com.evravan.jewelflowpro.utils.jflib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.evravan.jewelflowpro.utils.JfLogger;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's calls to its server: the params go as the form body (POST unless a method is given),
 * the reply text comes back to onSuccess and a failure to onError, on the main thread.
 * Unless told otherwise a loader is shown over the activity while the call runs.
 */
public class JfServer {

    public interface onJfSResponse {
        void onRequestStart();

        void onSuccess(String response);

        void onError(VolleyError error);
    }

    /**
     * In milliseconds; it is the initial per-attempt timeout given to DefaultRetryPolicy.
     */
    private static final int DEFAULT_TIMEOUT = 30000;
    /**
     * Shared by every call and created only by getQueue.
     */
    private static RequestQueue queue;

    public static void request(Activity activity, String url, Map<String, String> params, String tag, String label, onJfSResponse callback) {
        request(activity, url, params, DEFAULT_TIMEOUT, Request.Method.POST, true, tag, label, callback);
    }

    public static void request(Activity activity, String url, Map<String, String> params, boolean showLoader, String tag, String label, onJfSResponse callback) {
        request(activity, url, params, DEFAULT_TIMEOUT, Request.Method.POST, showLoader, tag, label, callback);
    }

    public static void request(Activity activity, String url, Map<String, String> params, int timeout, int method, String tag, String label, onJfSResponse callback) {
        request(activity, url, params, timeout, method, true, tag, label, callback);
    }

    /**
     * The loader is shown before send, so it is already up when onRequestStart runs.
     */
    public static void request(final Activity activity, String url, Map<String, String> params, int timeout, int method, final boolean showLoader, String tag, String label, final onJfSResponse callback) {
        if (showLoader) {
            JfLoader.getInstance().showLoader(activity);
        }
        // The wrapper hides the loader before delegating, so a callback that starts another
        // request finds no dialog and builds a fresh loader.
        send(url, params, timeout, method, tag, label, new onJfSResponse() {
            @Override
            public void onRequestStart() {
                callback.onRequestStart();
            }

            @Override
            public void onSuccess(String response) {
                if (showLoader) {
                    JfLoader.getInstance().hideLoader(activity);
                }
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                if (showLoader) {
                    JfLoader.getInstance().hideLoader(activity);
                }
                callback.onError(error);
            }
        });
    }

    /**
     * For callers without an activity (application start, live rates): no loader.
     */
    public static void requestOnCtx(Context ctx, String url, Map<String, String> params, String tag, String label, onJfSResponse callback) {
        // ctx is not used; the Volley callbacks reach the caller's callback directly.
        send(url, params, DEFAULT_TIMEOUT, Request.Method.POST, tag, label, callback);
    }

    private static void send(final String url, Map<String, String> params, int timeout, int method, final String tag, final String label, final onJfSResponse callback) {
        // Form fields have no null: a missing value is sent empty.
        final Map<String, String> form = new HashMap<>();
        // params must not be null, or the loop throws NullPointerException; the copy also means
        // later changes to the caller's map do not change what is sent.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The log line shows every form value in full.
        JfLogger.logD(tag, label + " -> " + url + " " + form);
        // Volley sends getParams() only in a body: a GET carries them in its query string.
        String target = url;
        // For example, a GET to a rates URL with {city=X} becomes that URL followed by ?city=X;
        // query parameters already in the URL are kept by buildUpon. Other methods keep the URL
        // and send the form as the body.
        if (method == Request.Method.GET && !form.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            target = builder.build().toString();
        }
        StringRequest request = new StringRequest(method, target, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JfLogger.logD(tag, label + " failed: " + error);
                callback.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            // Only a missing charset changes; a reply whose Content-Type names one, such as
            // windows-1252, is still decoded with that charset.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // A reply without a charset is read as UTF-8, not Volley's ISO-8859-1.
                String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(tag);
        // Matches the NoCache queue, so every call goes to the network.
        request.setShouldCache(false);
        // With Volley's default of one retry and a backoff multiplier of 1, a 30000 ms request
        // waits 30 s, then is sent once more with a 60 s timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Runs on the caller's thread before queueing, so onRequestStart always comes before
        // onSuccess or onError.
        callback.onRequestStart();
        getQueue().add(request);
    }

    /**
     * synchronized so that two threads making the first call still create and start a single
     * queue.
     */
    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            // HurlStack sends over HttpURLConnection, and NoCache keeps nothing on disk.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
