// Stand-in for Facebook Conceal (com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain):
// keeps a random key in the app's shared preferences (made on first use) and hands out fresh
// random IVs.
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

/**
 * Unlike Conceal's SharedPrefsBackedKeyChain, this stub has no MAC key and no way to destroy its
 * keys, and it reads the key from the preferences again on every call.
 */
public class SharedPrefsBackedKeyChain implements KeyChain {

    static final String SHARED_PREF_NAME = "crypto";
    static final String CIPHER_KEY_PREF = "cipher_key";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences prefs;
    private final CryptoConfig config;

    public SharedPrefsBackedKeyChain(Context context, CryptoConfig config) {
        this.prefs = context.getSharedPreferences(SHARED_PREF_NAME + "." + config.name(), Context.MODE_PRIVATE);
        this.config = config;
    }

    @Override
    public synchronized byte[] getCipherKey() throws KeyChainException {
        return readOrCreate(CIPHER_KEY_PREF, config.keyLength);
    }

    @Override
    public byte[] getNewIV() {
        byte[] iv = new byte[config.ivLength];
        RANDOM.nextBytes(iv);
        return iv;
    }

    private byte[] readOrCreate(String pref, int length) throws KeyChainException {
        String stored = prefs.getString(pref, null);
        if (stored != null) {
            byte[] key = Base64.decode(stored, Base64.DEFAULT);
            if (key.length == length) {
                return key;
            }
        }
        byte[] key = new byte[length];
        RANDOM.nextBytes(key);
        if (!prefs.edit().putString(pref, Base64.encodeToString(key, Base64.DEFAULT)).commit()) {
            throw new KeyChainException("Could not save the key");
        }
        return key;
    }
}
