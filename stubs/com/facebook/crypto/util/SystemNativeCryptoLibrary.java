// Stands in for Conceal's SystemNativeCryptoLibrary (com.facebook.conceal:conceal), which loads
// the native cipher: here the cipher is the platform's AES-GCM, available when the platform has it.
package com.facebook.crypto.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class SystemNativeCryptoLibrary {

    public static final String TRANSFORMATION = "AES/GCM/NoPadding";

    public boolean isAvailable() {
        try {
            Cipher.getInstance(TRANSFORMATION);
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
