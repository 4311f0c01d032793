/*
 * Page of CourseLearnItemsBean entries from BasePageResponse, plus a has_learning Integer that is
 * null until set.
 */
package zalverio.com.api.data.response.learn;

import zalverio.com.api.data.response.global.BasePageResponse;

public class GetCoursesLearningResponse extends BasePageResponse<CourseLearnItemsBean> {
  public Integer has_learning;
}
