/*
 * Task-name keys that HybridHandlerManager uses to choose and cache a HybridHandler for a bridge
 * request.
 */
package zalverio.com.hybrid;

public class HybridConstans {

    /**
     * 打开URL串
     */
    public final static String URL_TASK = "url_task";
    /**
     * 分享处理
     */
    public final static String SHARE_TASK = "share_task";

    /**
     * 显示分享按钮
     */
    public final static String SHARE_BUTTON_SHOW_TASK = "share_button_show_task";

}
