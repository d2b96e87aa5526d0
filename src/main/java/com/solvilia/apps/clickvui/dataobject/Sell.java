/*
 * Reads the reply to a sale request: Gson takes the "id" string and the "status" number, and a
 * missing status reads as 0, the same as a status sent as 0.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sell {
	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("status")
	private int status;

	public static Sell parser(String jsonObject) {
		Gson gson = new Gson();
		Sell obj = gson.fromJson(jsonObject, Sell.class);
		return obj;
	}

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

}
