/*
 * Wraps a single cover string for a playlist as one public field.
 */
package zalverio.com.api.data.response.bookShelfResponse;

import java.io.Serializable;

/**
 * Description : 播放列表封面响应
 */

public class PlayListCoverResponse implements Serializable {


    public String cover;
}
