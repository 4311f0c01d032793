// Stands in for Conceal's Crypto (com.facebook.conceal:conceal), whose cipher is a native library
// built for Android devices, which a JVM host cannot load. The same calls, handing on to the
// platform's AES-GCM (javax.crypto): a stream is a 12-byte IV, then the ciphertext with its tag,
// the entity's name bound to it as associated data, so the same key and entity must decrypt it.
package com.facebook.crypto;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    private static final int IV_LENGTH = 12;

    private final SharedPrefsBackedKeyChain keyChain;
    private final SystemNativeCryptoLibrary library;

    public Crypto(SharedPrefsBackedKeyChain keyChain, SystemNativeCryptoLibrary library) {
        this.keyChain = keyChain;
        this.library = library;
    }

    public boolean isAvailable() {
        return library.isAvailable();
    }

    public OutputStream getCipherOutputStream(OutputStream out, Entity entity) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        // Only the IV comes before the ciphertext here, unlike Conceal, which first writes a
        // version byte and a cipher-id byte.
        out.write(iv);
        return new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, iv, entity));
    }

    public InputStream getCipherInputStream(InputStream in, Entity entity) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        // This stub reads and checks no header bytes, as Conceal does.
        new DataInputStream(in).readFully(iv);
        return new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(SystemNativeCryptoLibrary.TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(128, iv));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
