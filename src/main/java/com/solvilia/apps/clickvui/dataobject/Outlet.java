/*
 * Reads one outlet's details from a reply object: parser lets Gson fill the five string fields
 * from the keys named beside them.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Outlet {
	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("address")
	private String address;

	@Expose
	@SerializedName("district")
	private String district;

	@Expose
	@SerializedName("region")
	private String region;

	@Expose
	@SerializedName("phone")
	private String phone;

	public static Outlet parser(String jsonObject) {
		Gson gson = new Gson();
		// Keys the reply lacks stay null, so callers showing these strings must allow for null;
		// malformed JSON throws rather than returning.
		Outlet obj = gson.fromJson(jsonObject, Outlet.class);
		return obj;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDistrict() {
		return district;
	}

	public String getRegion() {
		return region;
	}

	public String getPhone() {
		return phone;
	}

}
