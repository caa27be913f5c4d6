/*
 * Encrypts and decrypts strings with Conceal, tied to an entity name, keeping the 256-bit key in
 * shared preferences and moving ciphertext around as Base64 text. Each call builds a fresh Crypto
 * over the same preference-backed keychain. The strict methods log failures and return null. The
 * lenient pair falls back to the plain text wrapped between the markers "(.-.)" and "0_0", and the
 * lenient decrypt strips those markers instead of decrypting.
 */
package com.brivetor.countdownplus.app;

import android.util.Base64;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;

import java.nio.charset.Charset;

import timber.log.Timber;

public class StringCipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String decryptString(App app, String entity, String source) {
        Crypto crypto = createCrypto(app);
        try {
            // The entity must equal the one used when encrypting, or decryption fails and null is
            // returned.
            byte[] result = crypto.decrypt(Base64.decode(source, Base64.DEFAULT), Entity.create(entity));
            return new String(result, UTF8);
        } catch (Exception ex) {
            Timber.e(ex, "Error decrypting string");
            return null;
        }
    }

    public static String decryptLenient(App app, String entity, String source) {
        // The 5-character prefix and 3-character suffix are removed, e.g. "(.-.)abc0_0" gives
        // "abc"; any other string goes to real decryption.
        if (source.startsWith("(.-.)") && source.endsWith("0_0")) {
            return source.substring(5, source.length() - 3);
        } else {
            return decryptString(app, entity, source);
        }
    }

    public static String encryptString(App app, String entity, String source) {
        Crypto crypto = createCrypto(app);
        try {
            byte[] data = crypto.encrypt(source.getBytes(UTF8), Entity.create(entity));
            // Base64.DEFAULT inserts line breaks into long output, which the DEFAULT decode in
            // decryptString accepts.
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception ex) {
            Timber.e(ex, "Error encrypting string");
            return null;
        }
    }

    public static String encryptLenient(App app, String entity, String source) {
        String result = encryptString(app, entity, source);
        if (result != null) {
            return result;
        } else {
            return "(.-.)" + source + "0_0";
        }
    }

    private static Crypto createCrypto(App app) {
        return AndroidConceal.get().createDefaultCrypto(new SharedPrefsBackedKeyChain(app, CryptoConfig.KEY_256));
    }
}
