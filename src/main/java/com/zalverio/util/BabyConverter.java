/*
 * Copies the same six fields between the API's Baby and the local BabyEntity, in both directions.
 * Each call builds a new object.
 */
package com.zalverio.util;

import com.zalverio.entity.BabyEntity;

import zalverio.com.api.data.response.baby.Baby;

/**
 * 宝宝: 接口的数据和本地数据库的行互相转换
 */
public class BabyConverter {

    public static Baby toBaby(BabyEntity entity) {
        Baby baby = new Baby();
        // Both methods copy the same list of fields; a field added to one class but not copied
        // here is lost on a round trip.
        baby.baby_id = entity.baby_id;
        baby.name = entity.name;
        baby.avatar = entity.avatar;
        baby.sex = entity.sex;
        baby.birthday = entity.birthday;
        baby.is_selected = entity.is_selected;
        return baby;
    }

    public static BabyEntity toEntity(Baby baby) {
        BabyEntity entity = new BabyEntity();
        entity.baby_id = baby.baby_id;
        entity.name = baby.name;
        entity.avatar = baby.avatar;
        entity.sex = baby.sex;
        entity.birthday = baby.birthday;
        entity.is_selected = baby.is_selected;
        return entity;
    }
}
