/*
 * Empty serializable answer type; it declares no fields to read.
 */
package zalverio.com.api.data.response.user;

import java.io.Serializable;

public class GetPromoterResponse implements Serializable {
}
