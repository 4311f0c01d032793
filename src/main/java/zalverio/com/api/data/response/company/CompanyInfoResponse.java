/*
 * Holds the banner list. Each BannersBean names its target through type and type_id and may also
 * carry a nested LiveCourse in course.
 */
package zalverio.com.api.data.response.company;

import zalverio.com.api.data.response.course.LiveCourse;

import java.io.Serializable;
import java.util.List;

public class CompanyInfoResponse implements Serializable {
    public List<BannersBean> banners;

    /**
     * type 1 course, 2 activity, 3/5/7/8 post; type_id is the id of that item.
     */
    public static class BannersBean implements Serializable {
        public int type;
        public String type_id;
        public String image;
        public String link;
        public LiveCourse course;
    }
}
