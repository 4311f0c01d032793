/*
 * Folder record whose goods list uses the nested GoodsBean. Inside the class a member type shadows
 * the imported order.GoodsBean, so each entry holds only a thumbnail.
 */
package zalverio.com.api.data.response.bookShelfResponse;

import zalverio.com.api.data.response.order.GoodsBean;

import java.io.Serializable;
import java.util.List;

/**
 * One shelf archive (folder) with the goods it holds.
 */
public class GetArchivesResponse implements Serializable {
    public String archive_id;
    public String archive_name;
    public List<GoodsBean> goods;

    public static class GoodsBean implements Serializable {
        public String book_img_thumb;
    }
}
