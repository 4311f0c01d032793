/*
 * Page of CourseLearnItemsBean entries from BasePageResponse, plus has_learned, which is null
 * until set.
 */
package zalverio.com.api.data.response.learn;

import zalverio.com.api.data.response.global.BasePageResponse;

public class GetCoursesLearnedResponse extends BasePageResponse<CourseLearnItemsBean> {
  public Integer has_learned;
}
