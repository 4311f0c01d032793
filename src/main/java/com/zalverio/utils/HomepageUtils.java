/*
 * Converts a HomapageResponse into a Homepage by copying each baby entry into a new Baby and the
 * user info into a new UserInfo, then copying the baby count and friend status. Most fields are
 * copied unchanged, but the id and count fields arrive as text and are parsed to int. An empty
 * string skips that setter, so the target keeps whatever value it had. Null or non-numeric text
 * makes Integer.parseInt throw NumberFormatException.
 */
package com.zalverio.utils;

import zalverio.com.api.data.response.baby.Baby;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.data.response.mineResponse.HomapageResponse;
import com.base.basesdk.data.response.mineResponse.Homepage;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换工具类
 */

public class HomepageUtils {

    /**
     * Requires result, its baby list and its user info to be non-null; otherwise a
     * NullPointerException is thrown before anything is returned.
     */
    public static Homepage toHomepage(HomapageResponse result) {
        Homepage homepage = new Homepage();
        List<Baby> baby_list = new ArrayList<Baby>();
        UserInfo info = new UserInfo();
        // Keeps the response's baby order, with one new Baby per entry; an empty list gives an
        // empty baby_list.
        for (int i = 0; i < result.getBabyInfo().size(); i++) {
            Baby baby = new Baby();
            baby.setAge(result.getBabyInfo().get(i).getAge());
            baby.setAvatar(result.getBabyInfo().get(i).getAvatar());
            baby.setBirthday(result.getBabyInfo().get(i).getBirthday());
            baby.setName(result.getBabyInfo().get(i).getName());
            baby.setRead_rank(result.getBabyInfo().get(i).getRead_rank());
            baby.setSex(result.getBabyInfo().get(i).getSex());
            // For example, "12" sets baby_id 12 and "" leaves it unset, while null or "abc" throws
            // and aborts the whole conversion.
            if (!"".equals(result.getBabyInfo().get(i).getBaby_id())) {
                baby.setBaby_id(Integer.parseInt(result.getBabyInfo().get(i).getBaby_id()));
            }
            if (!"".equals(result.getBabyInfo().get(i).getDays())) {
                baby.setDays(Integer.parseInt(result.getBabyInfo().get(i).getDays()));
            }
            if (!"".equals(result.getBabyInfo().get(i).getRead_count())) {
                baby.setRead_count(Integer.parseInt(result.getBabyInfo().get(i).getRead_count()));
            }
            baby_list.add(baby);

        }
        // The same empty-string rule applies to the three numeric user fields.
        if (!"".equals(result.getUserInfo().getIs_columnist())) {
            info.setIs_columnist(Integer.parseInt(result.getUserInfo().getIs_columnist()));
        }
        if (!"".equals(result.getUserInfo().getUser_id())) {
            info.setUser_id(Integer.parseInt(result.getUserInfo().getUser_id()));
        }
        if (!"".equals(result.getUserInfo().getStore_id())) {
            info.setStore_id(Integer.parseInt(result.getUserInfo().getStore_id()));
        }
        info.setAvatar(result.getUserInfo().getAvatar());
        info.setBooks_count(result.getUserInfo().getBooks_count());
        info.setCity(result.getUserInfo().getCity());
        info.setCollection_count(result.getUserInfo().getCollection_count());
        info.setContent_count(result.getUserInfo().getContent_count());
        info.setContent_reward(result.getUserInfo().getContent_reward());
        info.setFollow_count(result.getUserInfo().getFollow_count());
        info.setFriend_count(result.getUserInfo().getFriend_count());
        info.setProvince(result.getUserInfo().getProvince());
        info.setRole(result.getUserInfo().getRole());
        info.setSignature(result.getUserInfo().getSignature());
        info.setStore_desc(result.getUserInfo().getStore_desc());
        info.setStore_domain(result.getUserInfo().getStore_domain());
        info.setStore_logo(result.getUserInfo().getStore_logo());
        info.setStore_name(result.getUserInfo().getStore_name());
        info.setUser_name(result.getUserInfo().getUser_name());

        // The baby count is copied from the response, not taken from baby_list.size(), so the two
        // can differ.
        homepage.setBaby_count(result.getBaby_count());
        homepage.setFriend_status(result.getFriend_status());
        homepage.setBabyInfo(baby_list);
        homepage.setUserInfo(info);
        return homepage;
    }

}
