/*
 * One article type, made of an int type code and its type_name string, with a getter and a setter
 * for each field.
 */
package zalverio.com.api.data.response.article;

import java.io.Serializable;

public class ArticleTypesBean implements Serializable {
    public int type;
    public String type_name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
