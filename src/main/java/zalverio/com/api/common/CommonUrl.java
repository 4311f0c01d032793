/*
 * Holds the addresses the api layer talks to. com_or_net chooses the domain family: it picks
 * between DomainNet1 and DomainCom1 for Domain and is spliced directly into the two default open
 * api hosts. The page addresses are built from Domain. The *_BaseUrl fields are plain static,
 * non-final fields, null until assigned at run time.
 */
package zalverio.com.api.common;

/**
 * Base URLs of the api services and the fixed addresses of the app's own pages.
 * <p>
 * The *_BaseUrl fields start empty: BaseApiHelper fills them from the open api answer (or from its
 * stored or bundled copy), each as endpoint + "/" + version + "/".
 */
public final class CommonUrl {

    private CommonUrl() {
    }

    //远程正式服或测试服: "net" 测试服, "com" 正式服
    public static final String com_or_net = "com";

    public static final String DomainCom1 = ".site-one-com.example";
    public static final String DomainCom2 = ".site-two-com.example";
    public static final String DomainNet1 = ".site-one-net.example";
    public static final String DomainNet2 = ".site-two-net.example";

    /**
     * The leading dot lets a host prefix join directly, as in "zl" + Domain.
     */
    public static final String Domain = com_or_net.equals("net") ? DomainNet1 : DomainCom1;

    /**
     * Default open api addresses, used while the app's settings name none.
     */
    public static final String OpenApiBaseUrl = "https://api.booksvc-" + com_or_net + ".example/open/";
    /**
     * Both open api defaults end in "/", so Http.settingOrDefault returns them as they are.
     */
    public static final String HBOpenApiBaseUrl = "https://api.townsvc-" + com_or_net + ".example/open/";

    /**
     * URL_BRIDGE and URL_BRIDGE2 are the same path, one over http and one over https; with
     * com_or_net "com" the host is "zl" + DomainCom1.
     */
    public static final String URL_BRIDGE = "http://zl" + Domain + "/app/bridge";
    public static final String URL_BRIDGE2 = "https://zl" + Domain + "/app/bridge";

    /**
     * The version value is appended after "v=".
     */
    public static final String URL_ABOUT_US = "http://zl" + Domain + "/ayb/about?v=";

    /**
     * Referer sent to the WeChat Pay H5 pages.
     */
    public static final String H5_WX_PAY_REFER = "https://zl" + Domain;

    // the older services' paths (com.base.basesdk), from the host's root
    public static final String ACT_VERSION = "v1";
    /**
     * AYB_BASE is built from this value, so changing it here changes the prefix "ayb/v2/" with it.
     */
    public static final String AYB_VERSION = "v2";
    /**
     * Has no leading "/", so it is a relative path of the form "ayb/v2/".
     */
    public static final String AYB_BASE = "ayb/" + AYB_VERSION + "/";

    // ayb api
    public static String AccountService_BaseUrl;
    /**
     * Like the other service addresses, this field is mutable and null until assigned; each
     * assigned value has the form endpoint + "/" + version + "/", ending in "/".
     */
    public static String SchoolService_BaseUrl;
    public static String SmsService_BaseUrl;
    public static String Common_UserApiService_BaseUrl;

    // hb api
    public static String ActivityApiService_BaseUrl;
    /**
     * The hb addresses below are assigned the same way as the ayb ones above and share their form.
     */
    public static String BookshelfService_BaseUrl;
    public static String ChatApiService_BaseUrl;
    public static String ContentApiService_BaseUrl;
    public static String CourseApiService_BaseUrl;
    public static String SearchApiService_BaseUrl;
    public static String BabyApiService_BaseUrl;
    public static String MessageApiService_BaseUrl;
    public static String FollowingApiService_BaseUrl;
    public static String CollectionApi_BaseUrl;
    public static String OfflineApiService_BaseUrl;
    public static String UserApiService_BaseUrl;
    public static String OrderApiService_BaseUrl;
    public static String MissionApiService_BaseUrl;
    public static String AccompanyService_BaseUrl;
    /**
     * Corresponds to the article entry of HBApiBaseUrlBean, which may be absent, so this field can
     * stay null.
     */
    public static String ArticleService_BaseUrl;
}
