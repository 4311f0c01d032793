/*
 * Plain list of CourseLearnItemsBean with no paging fields, unlike the course responses built on
 * BasePageResponse.
 */
package zalverio.com.api.data.response.learn;

import java.util.List;

public class GetCoursesPurchasedRecommendResponse {
  public List<CourseLearnItemsBean> items;
}
