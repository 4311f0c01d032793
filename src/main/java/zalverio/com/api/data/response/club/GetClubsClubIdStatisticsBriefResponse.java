/*
 * Splits club statistics into content and user groups, each a nested pair of today and total
 * counts.
 */
package zalverio.com.api.data.response.club;

/**
 * Description : 获取图书馆（俱乐部）统计
 */

public class GetClubsClubIdStatisticsBriefResponse {

    /**
     * contents : {"today":57,"total":114}
     * users : {"today":0,"total":5}
     */

    public ContentsBean contents;
    public UsersBean users;

    /**
     * Same shape as UsersBean but kept as a separate type.
     */
    public static class ContentsBean {
        /**
         * today : 57
         * total : 114
         */

        public Integer today;
        public Integer total;
    }

    public static class UsersBean {
        /**
         * today : 0
         * total : 5
         */

        public Integer today;
        public Integer total;
    }
}
