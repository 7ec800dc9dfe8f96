/*
 * Computes the hash for each signing certificate the package manager reports, logs each one and
 * returns them in that order. A failed package lookup or digest logs the error and returns the
 * hashes gathered so far. Callers therefore get a possibly empty list rather than an exception.
 */
package com.evravan.jewelflowpro.utils.helper_classes;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.evravan.jewelflowpro.utils.JfLogger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The 11-character app hash that the server puts into an OTP SMS so that the SMS Retriever
 * (OtpReceiver) hands that SMS to this app: SHA-256 of "<package> <signature>", first 9 bytes,
 * Base64.
 */
public class AppSignatureHelper extends ContextWrapper {

    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> hashes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            // GET_SIGNATURES returns the signing certificates; toCharsString gives each one as hex
            // text, which becomes part of the hash input.
            Signature[] signatures = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // A new digest for each signature keeps each hash separate from the ones
                    // before it.
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.update((packageName + " " + signature.toCharsString()).getBytes(StandardCharsets.UTF_8));
                    byte[] hash = Arrays.copyOfRange(digest.digest(), 0, 9);
                    // 9 bytes are 72 bits, which Base64 turns into exactly 12 characters (72 / 6)
                    // with no padding; the substring keeps the first 11, the length the SMS hash
                    // uses.
                    String code = Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
                    JfLogger.logD("AppSignatureHelper", packageName + " hash: " + code);
                    hashes.add(code);
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            JfLogger.logD("AppSignatureHelper", e.toString());
        }
        return hashes;
    }
}
