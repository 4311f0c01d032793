/*
 * Holds one user's profile and store details as plain fields. Each field is read and written
 * through its own getter and setter, with no checks or conversion. Being Serializable, a whole
 * instance can be written out, for example into an Intent extra or a Bundle, and read back.
 * Homepage carries an instance of this type as its user part.
 */
package com.base.basesdk.data.response;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes copies serialized earlier unreadable.
 */
public class UserInfo implements Serializable {

    /**
     * user_id, is_columnist and store_id are int here but text in HomapageResponse.UserInfo, so a
     * value copied from there must be parsed; for example, "42" becomes 42.
     */
    private int user_id;
    private int is_columnist;
    private int store_id;
    private String avatar;
    /**
     * Counts default to 0 when never set, so 0 reads the same whether the count is empty or was
     * never filled.
     */
    private int books_count;
    private String city;
    private int collection_count;
    private int content_count;
    /**
     * Kept as text, unlike the int counts around it.
     */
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
    /**
     * This field can be set but has no getter in this class; it travels only with the object as a
     * whole, for example when serialized.
     */
    private String sns_user_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getIs_columnist() {
        return is_columnist;
    }

    public void setIs_columnist(int is_columnist) {
        this.is_columnist = is_columnist;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getBooks_count() {
        return books_count;
    }

    public void setBooks_count(int books_count) {
        this.books_count = books_count;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(int collection_count) {
        this.collection_count = collection_count;
    }

    public int getContent_count() {
        return content_count;
    }

    public void setContent_count(int content_count) {
        this.content_count = content_count;
    }

    public String getContent_reward() {
        return content_reward;
    }

    public void setContent_reward(String content_reward) {
        this.content_reward = content_reward;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getFriend_count() {
        return friend_count;
    }

    public void setFriend_count(int friend_count) {
        this.friend_count = friend_count;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getStore_desc() {
        return store_desc;
    }

    public void setStore_desc(String store_desc) {
        this.store_desc = store_desc;
    }

    public String getStore_domain() {
        return store_domain;
    }

    public void setStore_domain(String store_domain) {
        this.store_domain = store_domain;
    }

    public String getStore_logo() {
        return store_logo;
    }

    public void setStore_logo(String store_logo) {
        this.store_logo = store_logo;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setSns_user_id(String sns_user_id) {
        this.sns_user_id = sns_user_id;
    }
}
