/*
 * Serializable answer holding the hot search keywords for courses as plain strings.
 */
package zalverio.com.api.data.response.search;

import java.io.Serializable;
import java.util.List;

public class SearchCourseHotKeyResponse implements Serializable {
    public List<String> keywords;
}
