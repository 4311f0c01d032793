/*
 * Holds a list of image strings, with no count or paging fields.
 */
package zalverio.com.api.data.response.chat;

import java.util.List;

public class PostChatImagesResponse {

    public List<String> images;
}
