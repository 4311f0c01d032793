// Stands in for ShareSDK's Platform (cn.sharesdk, not served by Maven Central): a plain stand-in
// with no sign-in; authorizing reports cancel to the listener and the account store stays empty.
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Authorizing always reports cancel here, while ShareSDK opens the platform's sign-in.
     */
    public void authorize() {
        if (listener != null) {
            listener.onCancel(this, ACTION_AUTHORIZING);
        }
    }

    public void removeAccount() {
        removeAccount(false);
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }
}
