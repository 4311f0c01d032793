/*
 * Holds one course entry in which only course_id is numeric; schedule, purchasedAt and learnedAt
 * stay raw Strings.
 */
package zalverio.com.api.data.response.learn;

import java.io.Serializable;

public class CourseLearnItemsBean implements Serializable {
  public String schedule;
  public String cover;
  public String title;
  public Integer course_id;
  public String purchasedAt;
  public String course_type;
  public String learnedAt;
}
