/*
 * Holds a single boxed Long timestamp that is null until set, so unboxing it while unset throws.
 */
package zalverio.com.api.data.response.offline;

public class GetOfflinelistLogResponse {
  public Long timestamp;
}
