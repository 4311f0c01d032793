/*
 * Wraps the list of article types; items stays null when the data has none.
 */
package zalverio.com.api.data.response.article;

import java.io.Serializable;
import java.util.List;

public class ArticleTypes implements Serializable {
    public List<ArticleTypesBean> items;

    public List<ArticleTypesBean> getItems() {
        return items;
    }
}
