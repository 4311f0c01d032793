/*
 * Serializable answer wrapping the ShareBean used for sharing the app.
 */
package zalverio.com.api.data.response.user;

import zalverio.com.api.data.response.global.ShareBean;

import java.io.Serializable;

public class GetSharingAppResponse implements Serializable {
    public ShareBean share;
}
