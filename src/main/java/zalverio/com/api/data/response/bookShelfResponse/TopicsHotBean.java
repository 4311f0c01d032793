package zalverio.com.api.data.response.bookShelfResponse;

import java.io.Serializable;

/**
 * Description : 热门话题
 */

public class TopicsHotBean implements Serializable {

    /**
     * type_id : 1
     * topic_id : 67
     * type : 2
     * content : 阅读114234
     */

    public int type_id;
    public int topic_id;
    /**
     * type and type_id are separate primitive ints, and both default to 0 when absent.
     */
    public int type;
    public String content;


}
