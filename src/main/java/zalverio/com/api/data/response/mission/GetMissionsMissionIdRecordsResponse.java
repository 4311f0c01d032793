/*
 * Wraps a single list of record Strings, and the list stays null until assigned.
 */
package zalverio.com.api.data.response.mission;

import java.util.List;

public class GetMissionsMissionIdRecordsResponse {
  public List<String> records;
}
