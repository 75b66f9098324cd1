/*
 * Reads the first signing certificate of the app's own package once, keeps its hex SHA-1 in a
 * static field, and then hashes that digest together with each caller's key. The certificate is
 * read on the first getSignature call, or earlier through initSignature. API 28 and above use
 * signingInfo, and older releases use the signatures array. Any failure gives "", which is cached
 * like a real digest.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

/**
 * The app's signature as ULTool.checkSignature compares it: the SHA-1 of the first signing
 * certificate, combined with a key through MD5. "" when the certificate can't be read, which
 * matches no configured signature.
 */
public class SignatureUtil {
    /**
     * null means not read yet. "" means the read failed, and it is not retried because only null
     * triggers a read.
     */
    private static String certDigest;

    /**
     * Calling this again reads the certificate again and overwrites the cached digest, including a
     * cached "".
     */
    public static void initSignature(Context context) {
        certDigest = readCertDigest(context);
    }

    public static String getSignature(Context context, String key) {
        if (certDigest == null) {
            initSignature(context);
        }
        // Without a digest this returns "" instead of hashing the key alone, which would give a
        // value that depends only on the key.
        if (TextUtils.isEmpty(certDigest)) {
            return "";
        }
        // The key goes after the digest, so the same certificate with two different keys gives two
        // different results.
        return ULTool.md5Lower(certDigest + key);
    }

    private static String readCertDigest(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                // A null signingInfo leaves signatures null, and the method then falls through to
                // "".
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures != null && signatures.length > 0) {
                // Only signer 0 counts, so an APK with several signers is identified by its first
                // one.
                return ULTool.digestHex(signatures[0].toByteArray(), "SHA-1");
            }
        } catch (Exception e) {
            // A missing package or any other exception is logged and ends in the "" below.
            e.printStackTrace();
        }
        return "";
    }
}
