/*
 * Holds one definition value and its address, with getters and setters.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

/**
 * One playable address of a video and its definition (0, 10, 20 or 30).
 */
public class PlaySet implements Serializable {
    /**
     * Defaults to 0 when never assigned, which cannot be told apart from a real 0.
     */
    public int definition;
    public String url;

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
