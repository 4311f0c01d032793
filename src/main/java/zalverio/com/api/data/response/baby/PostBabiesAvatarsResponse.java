/*
 * Single-field answer holding the avatar string.
 */
package zalverio.com.api.data.response.baby;

import java.io.Serializable;

public class PostBabiesAvatarsResponse implements Serializable {
    public String avatar;
}
