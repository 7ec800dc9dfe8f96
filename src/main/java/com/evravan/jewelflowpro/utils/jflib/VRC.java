package com.evravan.jewelflowpro.utils.jflib;

import android.net.Uri;

import java.util.Map;

/**
 * A request written out as one URL (url?key=value&…), for logs and the debug log view.
 */
public class VRC {

    private final String url;
    private final Map<String, String> params;

    public VRC(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * The params URL-encoded as key=value pairs joined by "&"; a null value is sent empty.
     */
    public String getQuery() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return query.toString();
    }

    public String getRequestedUrl() {
        return url + "?" + getQuery();
    }
}
