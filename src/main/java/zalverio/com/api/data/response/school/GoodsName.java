package zalverio.com.api.data.response.school;

import java.io.Serializable;

public class GoodsName implements Serializable {
    public String bookname;

    public String getBookname() {
        return bookname;
    }
}
