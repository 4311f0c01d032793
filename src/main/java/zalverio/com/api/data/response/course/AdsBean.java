/*
 * Serializable pair made of a cover image string and a link.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;

public class AdsBean implements Serializable {
    public String cover;
    public String link;
}
