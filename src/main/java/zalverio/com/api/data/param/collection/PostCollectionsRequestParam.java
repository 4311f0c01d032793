/*
 * Names what to collect by a type code and an id within that type.
 */
package zalverio.com.api.data.param.collection;

public final class PostCollectionsRequestParam {


    /**
     * collection_type : 1
     * collection_type_id : 1
     */

    public Integer collection_type;    // 1
    public Integer collection_type_id;    // 1
}
