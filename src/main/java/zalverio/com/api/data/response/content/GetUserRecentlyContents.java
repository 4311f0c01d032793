package zalverio.com.api.data.response.content;

import java.io.Serializable;

/**
 * Answer of user/contents/last; no caller reads it yet.
 */
public class GetUserRecentlyContents implements Serializable {
}
