/*
 * Hashes text with MD5 and writes the 16-byte digest as hex, two digits per byte.
 */
package zalverio.com.utilscollection.cipher;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5utils {

    private MD5utils() {
    }

    /**
     * MD5 of the UTF-8 bytes of the text, as 32 lower-case hex digits; null text counts as "".
     */
    public static String getMD5Code(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A fixed UTF-8 encoding gives the same hash on every device, whatever its default
            // charset.
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // High nibble first. The & 0xf drops the sign bits that >> brings in for negative
                // bytes, so byte -93 (0xa3) gives "a" then "3", and 0x05 keeps its leading "0".
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
