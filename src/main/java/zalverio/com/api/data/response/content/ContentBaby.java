/*
 * The boxed sex may be null; age_desc stays a String.
 */
package zalverio.com.api.data.response.content;

import java.io.Serializable;

/**
 * sex is 1 for a boy.
 */
public class ContentBaby implements Serializable {
    public Integer sex;
    public String age_desc;
}
