/*
 * Declares no fields or methods, so an instance carries no data.
 */
package zalverio.com.api.data.response.myclass;

import java.io.Serializable;

public class ClassBean implements Serializable {
}
