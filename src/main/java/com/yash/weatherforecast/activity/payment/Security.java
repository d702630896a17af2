/*
 * Verifies store purchase signatures for StoreActivity. It builds an RSA public key from Base64
 * text, then checks a SHA1withRSA signature over the purchase JSON. Key errors surface as
 * IOException and signature errors as false, so callers can tell a bad key from a bad purchase.
 */
package com.yash.weatherforecast.activity.payment;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed with the private half of the app's licence key.
 */
public class Security {

    /**
     * True only when signature (Base64) is a SHA1withRSA signature of signedData under the
     * Base64 X.509 RSA key. A key that cannot be decoded throws IOException; a signature that
     * cannot be decoded or does not match gives false.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        PublicKey key;
        try {
            // The decoded bytes must be a DER SubjectPublicKeyInfo, which is what
            // X509EncodedKeySpec expects. IllegalArgumentException comes from Base64.decode when
            // the text is malformed.
            key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Invalid key: " + e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is verified as its UTF-8 bytes, so it must be exactly the string that was
            // signed, character for character.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }
}
