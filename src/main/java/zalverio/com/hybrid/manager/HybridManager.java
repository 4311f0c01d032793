/*
 * Holds, for the whole process, the Application and the session token used by the hybrid layer.
 * HybridHelper reads the token through getToken when it writes the HBSID cookie.
 */
package zalverio.com.hybrid.manager;

import android.app.Application;

import zalverio.com.utilscollection.io.SharedPreferencesUtils;

public class HybridManager {

    private static HybridManager instance;
    private Application application;
    private String token;

    private HybridManager() {
    }

    public static HybridManager getInstance() {
        if (instance == null) {
            instance = new HybridManager();
        }
        return instance;
    }

    public String getToken() {
        // A null or empty token is reloaded from the sp_token preference on every call until a
        // non-empty value turns up. This is why initialize(app, null) defers to the stored value.
        if (token == null || token.equals("")) {
            token = SharedPreferencesUtils.getStringValue("sp_token");
        }
        return token;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 初始化操作
     *
     * @param application
     * @param token 若sp中有值, 则传null
     */
    public void initialize(Application application,String token) {
        this.application = application;
        this.token = token;
    }

}
