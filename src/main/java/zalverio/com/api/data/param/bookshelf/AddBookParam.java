/*
 * Carries the goods ids of the books to add, as one list.
 */
package zalverio.com.api.data.param.bookshelf;

import java.util.ArrayList;

/**
 * 添加书籍 请求参数
 */

public class AddBookParam {
    public ArrayList<Integer> goods_ids;
}
