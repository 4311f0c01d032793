/*
 * Empty serializable item type of the paged goods search answer.
 */
package zalverio.com.api.data.response.search;

import java.io.Serializable;

public class BookBean implements Serializable {
}
