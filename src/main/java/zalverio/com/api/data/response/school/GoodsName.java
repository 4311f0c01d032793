/*
 * Holds a book name and an isbn_id, each a public field with a getter and no setter.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;

public class GoodsName implements Serializable {
    public String bookname;

    public String getBookname() {
        return bookname;
    }

    // read by the older screens (com.zalverio.ui)
    public int isbn_id;

    public int getIsbn_id() {
        return isbn_id;
    }
}
