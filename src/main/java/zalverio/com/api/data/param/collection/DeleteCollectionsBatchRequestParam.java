/*
 * Holds an untyped list of collection ids to delete in one batch.
 */
package zalverio.com.api.data.param.collection;

import java.util.ArrayList;

public final class DeleteCollectionsBatchRequestParam {


    /**
     * collection_ids : [1,2]
     */

    public ArrayList collection_ids;
}
