/*
 * Stores one content item as a mutable Serializable bean: who gave it, title and book name, a
 * message, cover images, media references, review and encoding status, a goods link and counts for
 * clicks and praise. Each of its 26 fields has a plain getter and setter with no checks or
 * conversions. The object therefore holds exactly what callers set, and nothing ties one field to
 * another.
 */
package com.zalverio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentBean implements Serializable {
	/**
	 * Kept fixed so that serialized copies still read back after compatible field changes;
	 * altering it makes earlier streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 5452361548115628433L;
	/**
	 * Field names such as user_id, given_id and radio_url equal key strings in Common, so renaming
	 * a field changes the name that any name-based JSON mapper would look for.
	 */
	private String bookname;
	private String title;
	private String postscript;//留言
	/**
	 * Serializing the bean writes this list's elements too, so each PraiseUserBean in it must
	 * itself be Serializable, or writing throws NotSerializableException.
	 */
	private ArrayList<PraiseUserBean> praised_user;//点赞用户
	private String user_id;
	private String current_avatar;
	private String user_name;
	private String given_id;
	/**
	 * Set separately from the string given_date; no method derives one from the other, so callers
	 * must keep both in step.
	 */
	private long given_date_origin;
	private String radio_url;
	private String cover;
	private String cover_thumb;
	/**
	 * The int fields read 0 when never set, and the String and list fields read null, so a 0 here
	 * cannot be told apart from an absent value.
	 */
	private int given_type;
	private String given_date;//赠予时间
	private String literal;
	private String vid;
	/**
	 * Common's POLY_TYPE_ constants carry these strings plus del; the setter accepts any string,
	 * so values outside that set are stored as given.
	 */
	private String encode_status;//encode,pass,nopass,encode_failed
	private String check_status;
	private int collection_status;
	private int goods_id;
	private String goods_thumb;
	private String updated_at;
	private int click;//阅读数
	private int praise;//点赞
	private int praise_status;
	private String channel_id;
	public long getGiven_date_origin() {
		return given_date_origin;
	}
	public void setGiven_date_origin(long given_date_origin) {
		this.given_date_origin = given_date_origin;
	}
	public String getGiven_date() {
		return given_date;
	}
	public void setGiven_date(String given_date) {
		this.given_date = given_date;
	}
	public String getCurrent_avatar() {
		return current_avatar;
	}
	public void setCurrent_avatar(String current_avatar) {
		this.current_avatar = current_avatar;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller that adds to or clears it changes
	 * this bean.
	 */
	public ArrayList<PraiseUserBean> getPraised_user() {
		return praised_user;
	}
	public void setPraised_user(ArrayList<PraiseUserBean> praised_user) {
		this.praised_user = praised_user;
	}
	public int getPraise_status() {
		return praise_status;
	}
	public void setPraise_status(int praise_status) {
		this.praise_status = praise_status;
	}
	public int getCollection_status() {
		return collection_status;
	}
	public void setCollection_status(int collection_status) {
		this.collection_status = collection_status;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getCover_thumb() {
		return cover_thumb;
	}
	public void setCover_thumb(String cover_thumb) {
		this.cover_thumb = cover_thumb;
	}
	public String getGiven_id() {
		return given_id;
	}
	public void setGiven_id(String given_id) {
		this.given_id = given_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLiteral() {
		return literal;
	}
	public void setLiteral(String literal) {
		this.literal = literal;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getRadio_url() {
		return radio_url;
	}
	public void setRadio_url(String radio_url) {
		this.radio_url = radio_url;
	}
	public String getEncode_status() {
		return encode_status;
	}
	public void setEncode_status(String encode_status) {
		this.encode_status = encode_status;
	}
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public String getBookname() {
		return bookname;
	}
	public void setBookname(String bookname) {
		this.bookname = bookname;
	}
	public int getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_thumb() {
		return goods_thumb;
	}
	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}
	public String getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public int getClick() {
		return click;
	}
	public void setClick(int click) {
		this.click = click;
	}
	public int getPraise() {
		return praise;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
	public String getPostscript() {
		return postscript;
	}
	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public int getGiven_type() {
		return given_type;
	}
	public void setGiven_type(int given_type) {
		this.given_type = given_type;
	}
	
}
