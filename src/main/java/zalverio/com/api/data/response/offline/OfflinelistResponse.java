/*
 * Fields for one offline item: video_width, video_height and file_size are Strings, while the ids
 * and type codes are Integers, and every field is null until assigned.
 */
package zalverio.com.api.data.response.offline;

public class OfflinelistResponse {

  public String resource_cover;
  public String source_url;
  public String video_width;
  public String source_cover;
  public Integer resource_id;
  public String source_name;
  public Integer offline_id;
  public Integer source_form;
  public Integer offline_type;
  public String audio_lrc_url;
  public String file_size;
  public Integer source_type_id;
  public String video_height;
}
