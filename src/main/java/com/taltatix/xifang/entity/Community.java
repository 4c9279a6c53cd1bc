/*
 * Holds one community record from JSON, with id, city, district, business and title kept private
 * behind getters and setters while the remaining fields are public. Gson reads the private fields
 * by reflection through their @SerializedName keys.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Community implements Serializable {
	@SerializedName("id")
	private int id;

	//区域id
	@SerializedName("city_id")
	private int cityId;

	//街道id
	@SerializedName("district_id")
	private int districtId;

	//板块id
	@SerializedName("business_id")
	private int businessId;

	@SerializedName("title")
	private String title;

	public String address;
	public String description;
	public String plan;//规划
	public String permeate;//环境 (周边设施说明)
	public String sale_circulate; //'出售流通'
	public String lease_circulate; //'出租流通'

	public String pos_cox;
	public String pos_coy;

	/**
	 * A nested object whose only field is name, separate from the cityId number above.
	 */
	public City city;
	public District district;

	@SerializedName("door_count")
	public int doorCount;//户数
	@SerializedName("closed_state")
	public boolean closedState;//封盘
	public String url;
	public String ridgepole_count;//栋数


	public static class City implements Serializable {
		public String name;
	}


	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		// Returns an empty string instead of null, so callers can concatenate or compare the title
		// without a null check. setTitle still stores null as given.
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
