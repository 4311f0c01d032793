/*
 * Serializable cover upload result; width and height arrive as strings, not numbers.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;

public class UploadVideoCover implements Serializable {
    public String cover;
    public String width;
    public String height;

    public String getCover() {
        return cover;
    }
}
