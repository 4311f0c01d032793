// Stands in for ShareSDK's PlatformDb (cn.sharesdk, not served by Maven Central): the signed-in
// account's fields; with no sign-in it holds none.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> fields = new HashMap<>();

    /**
     * Always null here, since nothing fills this map; ShareSDK keeps the signed-in account's
     * values.
     */
    public String get(String key) {
        return fields.get(key);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    void removeAccount() {
        fields.clear();
    }
}
