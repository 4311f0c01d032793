package zalverio.com.api.data.param.order;

import java.util.List;

/**
 * 结算
 */
public class PostOrdersCheckoutRequestParam {
    /**
     * goods_ids, course_ids and course_types are lists; address_id is a long and stays 0 if not
     * assigned.
     */
    public List<Integer> goods_ids;
    public List<Integer> course_ids;
    public List<Integer> course_types;
    public long address_id;
}
