/*
 * The update check's answer. version, url, sign and the force flag are read together when the
 * update is offered.
 */
package zalverio.com.api.data.param.account;

/**
 * 版本更新信息
 */
public class UpdateInfo {
    public String version;
    public String version_desc;
    public String url;
    public String sign;
    /**
     * "1" forces the update.
     */
    public String is_force;

    public String getVersion() {
        return version;
    }
}
