/*
 * Gives a new random UUID as text on each call; no two calls share state.
 */
package zalverio.com.utilscollection.string;

import java.util.UUID;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * A new random UUID in its 36-character form, e.g. "123e4567-e89b-12d3-a456-426614174000".
     */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }
}
