/*
 * Holds a goods record as a Serializable bean: name, description, age range, a double level and a
 * user count, plus two nested objects for details and profile. Both nested types are non-static
 * inner classes, so each instance is tied to an enclosing GoodsBean. All members are plain getters
 * and setters with no validation.
 */
package com.zalverio.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable {
	/**
	 * Covers the outer class only; the two inner classes declare none, so the JVM derives their
	 * IDs from their structure, and any edit to them changes those IDs.
	 */
	private static final long serialVersionUID = -6397208449291307332L;
	private String goods_name;
	private String goods_desc;
	private String ageRange;
	private double level;
	private int userCount;
	/**
	 * Null until set; because GoodsDetails is an inner class, a new one must be created through an
	 * enclosing instance, as in goods.new GoodsDetails().
	 */
	private GoodsDetails details;
	private GoodsProfile profile;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public String getAgeRange() {
		return ageRange;
	}

	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}

	public double getLevel() {
		return level;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public GoodsDetails getDetails() {
		return details;
	}

	public void setDetails(GoodsDetails details) {
		this.details = details;
	}

	public GoodsProfile getProfile() {
		return profile;
	}

	public void setProfile(GoodsProfile profile) {
		this.profile = profile;
	}

	/**
	 * Every instance keeps a hidden reference to its enclosing GoodsBean, so serializing a
	 * GoodsDetails on its own also writes that GoodsBean.
	 */
	public class GoodsDetails implements Serializable {
		private String author_name;
		private String drawer_name;
		private String goods_weight;// 重量
		private String brand_name;
		private String ISBN;// isbn编码
		/**
		 * These five fields use Chinese identifiers, which Java accepts; the source must be
		 * compiled with an encoding that reads them correctly, and their getters and setters carry
		 * the same characters.
		 */
		private String 适读年龄;
		private String 尺寸;
		private String 装帧;
		private String 页数;
		private String 进口国别;

		public String getAuthor_name() {
			return author_name;
		}

		public void setAuthor_name(String author_name) {
			this.author_name = author_name;
		}

		public String getDrawer_name() {
			return drawer_name;
		}

		public void setDrawer_name(String drawer_name) {
			this.drawer_name = drawer_name;
		}

		public String getGoods_weight() {
			return goods_weight;
		}

		public void setGoods_weight(String goods_weight) {
			this.goods_weight = goods_weight;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public void setBrand_name(String brand_name) {
			this.brand_name = brand_name;
		}

		public String getISBN() {
			return ISBN;
		}

		/**
		 * Assigning without this. works only because the lowercase first letter makes the
		 * parameter name differ from the field ISBN.
		 */
		public void setISBN(String iSBN) {
			ISBN = iSBN;
		}

		public String get进口国别() {
			return 进口国别;
		}

		public void set进口国别(String 进口国别) {
			this.进口国别 = 进口国别;
		}

		public String get页数() {
			return 页数;
		}

		public void set页数(String 页数) {
			this.页数 = 页数;
		}

		public String get装帧() {
			return 装帧;
		}

		public void set装帧(String 装帧) {
			this.装帧 = 装帧;
		}

		public String get尺寸() {
			return 尺寸;
		}

		public void set尺寸(String 尺寸) {
			this.尺寸 = 尺寸;
		}

		public String get适读年龄() {
			return 适读年龄;
		}

		public void set适读年龄(String 适读年龄) {
			this.适读年龄 = 适读年龄;
		}

	}

	/**
	 * Like GoodsDetails, its constructor takes the enclosing GoodsBean as a hidden parameter, so a
	 * tool that needs a no-argument constructor cannot create one alone.
	 */
	public class GoodsProfile implements Serializable {
		private String author_desc;
		private String drawer_desc;
		private String author_avatar;
		private String drawer_avatar;

		public String getAuthor_desc() {
			return author_desc;
		}

		public void setAuthor_desc(String author_desc) {
			this.author_desc = author_desc;
		}

		public String getAuthor_avatar() {
			return author_avatar;
		}

		public void setAuthor_avatar(String author_avatar) {
			this.author_avatar = author_avatar;
		}

		public String getDrawer_desc() {
			return drawer_desc;
		}

		public void setDrawer_desc(String drawer_desc) {
			this.drawer_desc = drawer_desc;
		}

		public String getDrawer_avatar() {
			return drawer_avatar;
		}

		public void setDrawer_avatar(String drawer_avatar) {
			this.drawer_avatar = drawer_avatar;
		}

	}

}
