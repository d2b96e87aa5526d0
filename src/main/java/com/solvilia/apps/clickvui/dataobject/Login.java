/*
 * Reads a login reply: parser lets Gson map the "user_id", "group_id" and "outlet_id" keys onto
 * three string fields, and any key the reply lacks stays null.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {
	@Expose
	@SerializedName("user_id")
	private String userId;

	@Expose
	@SerializedName("group_id")
	private String groupId;

	@Expose
	@SerializedName("outlet_id")
	private String outletId;

	public static Login parser(String jsonObject) {
		Gson gson = new Gson();
		Login obj = gson.fromJson(jsonObject, Login.class);
		return obj;
	}

	public String getUserId() {
		return userId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getOutletId() {
		return outletId;
	}

}
