/*
 * Holds a single cover String, which is null until something assigns it.
 */
package zalverio.com.api.data.response.mission;

public class PostMissionsImageResponse {

  /**
   * cover : string
   */

  public String cover;
}
