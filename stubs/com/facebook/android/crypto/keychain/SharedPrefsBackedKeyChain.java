// Stands in for Conceal's SharedPrefsBackedKeyChain (com.facebook.conceal:conceal): a random
// 128-bit cipher key, made on first use and kept in the app's preferences file "crypto".
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class SharedPrefsBackedKeyChain {

    private static final String KEY = "cipher_key";

    private final SharedPreferences preferences;

    public SharedPrefsBackedKeyChain(Context context) {
        preferences = context.getSharedPreferences("crypto", Context.MODE_PRIVATE);
    }

    public synchronized byte[] getCipherKey() {
        String stored = preferences.getString(KEY, null);
        if (stored != null) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        preferences.edit().putString(KEY, Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        return key;
    }
}
