/*
 * Updates only a content item's open flag, which is 0 in the sample.
 */
package zalverio.com.api.data.param.content;

public final class PutContentsContentIdRequestParam {


    /**
     * is_open : 0
     */

    public Integer is_open;    // 0
}
