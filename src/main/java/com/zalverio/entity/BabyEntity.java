/*
 * Maps one baby to a row of the xUtils "baby" table. baby_id is the key and, with autoGen false,
 * must be set before saving. is_selected is stored as a string.
 */
package com.zalverio.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地数据库中的宝宝
 */
@Table(name = "baby")
public class BabyEntity {
    @Column(name = "baby_id", isId = true, autoGen = false)
    public int baby_id;
    @Column(name = "name")
    public String name;
    @Column(name = "avatar")
    public String avatar;
    @Column(name = "sex")
    public String sex;
    @Column(name = "birthday")
    public String birthday;
    @Column(name = "is_selected")
    public String is_selected;
}
