/*
 * Carries the id of the content to favorite in a private field that is reached through the
 * constructor, the getter and the setter.
 */
package zalverio.com.api.data.param.collection;

public class FavoriteParams {
    /**
     * content_id : 1
     */

    private int content_id;

    public FavoriteParams(int contentId) {
        content_id = contentId;
    }

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }
}
