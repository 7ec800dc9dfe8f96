/*
 * Sends one HTTP request, with a 30 s connect timeout and a 200 s read timeout, and parses the
 * whole reply as a JSON array. VRC builds the request from url and params: GET uses its full URL,
 * and other methods write its query string as the body. Network failures and error statuses come
 * out as IOException and an unparsable body as JSONException. The connection is closed in every
 * case.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import com.evravan.jewelflowpro.utils.jflib.VRC;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A blocking server call for code that already runs off the main thread: params go as the form
 * body (for GET as the query), the reply is read as a JSON array.
 */
public class JSONParser {

    public JSONArray requestJSONArray(String url, String method, Map<String, String> params) throws IOException, JSONException {
        VRC request = new VRC(url, params);
        boolean get = method.equalsIgnoreCase("GET");
        HttpURLConnection connection = (HttpURLConnection) new URL(get ? request.getRequestedUrl() : url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(200000);
        connection.setRequestMethod(method);
        try {
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // Encoded as UTF-8 to match the charset declared in Content-Type.
                out.write(request.getQuery().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, and the > 0 test stops the loop there.
            while ((count = in.read(buffer)) > 0) {
                body.write(buffer, 0, count);
            }
            in.close();
            return new JSONArray(body.toString("UTF-8"));
        } finally {
            // Runs even when writing, reading or parsing throws.
            connection.disconnect();
        }
    }
}
