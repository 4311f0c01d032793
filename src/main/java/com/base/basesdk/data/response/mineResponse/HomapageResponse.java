/*
 * Read-only form of a user home page, made of a nested user part, a list of baby parts, a baby
 * count and a friend status. Most ids and numbers are strings here. Homepage is the form the
 * screens read, with a different user type and a different baby type, so values copied across must
 * be converted.
 */
package com.base.basesdk.data.response.mineResponse;

import java.util.List;

/**
 * The home page answer: its ids and counts come as text.
 */
public class HomapageResponse {

    /**
     * This is the nested UserInfo below, not com.base.basesdk.data.response.UserInfo; the two
     * share a name but type user_id, is_columnist and store_id differently.
     */
    private UserInfo userInfo;
    private List<BabyInfo> babyInfo;
    /**
     * The count comes as text; for example, "3" must be parsed to get 3.
     */
    private String baby_count;
    private int friend_status;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<BabyInfo> getBabyInfo() {
        return babyInfo;
    }

    public String getBaby_count() {
        return baby_count;
    }

    public int getFriend_status() {
        return friend_status;
    }

    /**
     * Each baby's details, all as text, including the id, age, days and read counts. MimeService
     * takes baby ids as int, so a baby_id of "5" must be parsed to 5 before calling getBabyInfo.
     */
    public static class BabyInfo {
        private String baby_id;
        private String name;
        private String sex;
        private String birthday;
        private String avatar;
        private String age;
        private String days;
        private String read_count;
        private String read_rank;

        public String getBaby_id() {
            return baby_id;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAge() {
            return age;
        }

        public String getDays() {
            return days;
        }

        public String getRead_count() {
            return read_count;
        }

        public String getRead_rank() {
            return read_rank;
        }
    }

    /**
     * Same fields as the top-level UserInfo, minus sns_user_id. user_id, is_columnist and store_id
     * are text while the counts are int, so a copy into the top-level type must parse those three.
     */
    public static class UserInfo {
        private String user_id;
        private String is_columnist;
        private String store_id;
        private String avatar;
        private int books_count;
        private String city;
        private int collection_count;
        private int content_count;
        private String content_reward;
        private int follow_count;
        private int friend_count;
        private String province;
        private String role;
        private String signature;
        private String store_desc;
        private String store_domain;
        private String store_logo;
        private String store_name;
        private String user_name;

        public String getUser_id() {
            return user_id;
        }

        public String getIs_columnist() {
            return is_columnist;
        }

        public String getStore_id() {
            return store_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getBooks_count() {
            return books_count;
        }

        public String getCity() {
            return city;
        }

        public int getCollection_count() {
            return collection_count;
        }

        public int getContent_count() {
            return content_count;
        }

        public String getContent_reward() {
            return content_reward;
        }

        public int getFollow_count() {
            return follow_count;
        }

        public int getFriend_count() {
            return friend_count;
        }

        public String getProvince() {
            return province;
        }

        public String getRole() {
            return role;
        }

        public String getSignature() {
            return signature;
        }

        public String getStore_desc() {
            return store_desc;
        }

        public String getStore_domain() {
            return store_domain;
        }

        public String getStore_logo() {
            return store_logo;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
