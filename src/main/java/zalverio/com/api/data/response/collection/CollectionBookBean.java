package zalverio.com.api.data.response.collection;

import java.io.Serializable;

/**
 * Description : 图书馆收藏
 */

public class CollectionBookBean implements Serializable {


    /**
     * collection_id : 123
     * goods_id : 12
     * goods_name : example_name
     * goods_shop_url : example_shop_url
     * cover : example_cover
     * create_at_format : 2017-05-05 10:00
     */

    public String collection_id;
    /**
     * collection_id and goods_id are Strings though the sample shows numbers, so compare them as
     * text.
     */
    public String goods_id;
    public String goods_name;

    public String cover;
    public String create_at_format;
    public String goods_shop_url;
}
