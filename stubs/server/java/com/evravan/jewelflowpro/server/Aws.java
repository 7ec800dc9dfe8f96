/*
 * Stands in for the two AWS services that the app's photo uploads use, on the backend replacement's
 * address (the aws_endpoint setting): Amazon S3, as a path-style object store that keeps what the
 * AWS SDK PUTs at "/<bucket>/<key>" and serves it back by GET, and the Cognito identity pool, a
 * sign-in service, as a plain stand-in whose GetId and GetCredentialsForIdentity answer an identity
 * id and temporary keys with no checks. Objects live in memory for the server's lifetime.
 */
package com.evravan.jewelflowpro.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Aws {
    private static final String KAM_IMAGES = "/uploads/kam_order_images/";

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Store store;

    Aws(Store store) {
        this.store = store;
    }

    /** S3 PutObject: keeps the body (decoded from aws-chunked when the SDK streams it signed) and answers its MD5 as the ETag. */
    Server.Reply put(String path, Headers headers, byte[] body) {
        String sha = headers.getFirst("x-amz-content-sha256");
        if (sha != null && sha.startsWith("STREAMING-")) body = unchunk(body);
        objects.put(path, body);
        Server.Reply reply = new Server.Reply(200, "application/xml", new byte[0]);
        reply.headers.put("ETag", "\"" + md5(body) + "\"");
        return reply;
    }

    /** A stored object; the cdn's kam_order_images paths also find an object stored under any bucket with the same tail. */
    byte[] get(String path) {
        byte[] b = objects.get(path);
        if (b == null && path.startsWith(KAM_IMAGES)) {
            for (Map.Entry<String, byte[]> e : objects.entrySet()) if (e.getKey().endsWith(path)) return e.getValue();
        }
        return b;
    }

    /** Whether the path lies in one of the buckets the settings name (their unstored photos are generated pictures). */
    boolean inBucket(String path) {
        for (String key : new String[]{"jewelkam_bucket_name", "screenshot_bucket_name"}) {
            String bucket = J.s(store.settings, key);
            if (!bucket.isEmpty() && path.startsWith("/" + bucket + "/")) return true;
        }
        return false;
    }

    /** The two Cognito identity calls, named by the X-Amz-Target header ("AWSCognitoIdentityService.<call>"). */
    Server.Reply cognito(String target, byte[] body) {
        JsonObject in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject out = new JsonObject();
        if (target.endsWith(".GetId")) {
            out.addProperty("IdentityId", J.s(in, "IdentityPoolId").split(":")[0] + ":" + UUID.randomUUID());
        } else { // GetCredentialsForIdentity
            JsonObject keys = new JsonObject();
            keys.addProperty("AccessKeyId", "ASIA" + random(16));
            keys.addProperty("SecretKey", random(40));
            keys.addProperty("SessionToken", random(64));
            keys.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            out.addProperty("IdentityId", J.s(in, "IdentityId"));
            out.add("Credentials", keys);
        }
        return new Server.Reply(200, "application/x-amz-json-1.1", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** aws-chunked: "<hex size>;chunk-signature=<sig>\r\n<data>\r\n" repeated, ending with a chunk of size 0. */
    private static byte[] unchunk(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int eol = i;
            while (eol + 1 < b.length && !(b[eol] == '\r' && b[eol + 1] == '\n')) eol++;
            String head = new String(b, i, eol - i, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(b, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static String md5(byte[] b) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int length) {
        StringBuilder s = new StringBuilder();
        while (s.length() < length) s.append(UUID.randomUUID().toString().replace("-", "").toUpperCase());
        return s.substring(0, length);
    }
}
