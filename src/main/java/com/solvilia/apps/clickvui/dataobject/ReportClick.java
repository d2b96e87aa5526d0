/*
 * Reads a click count reply: Gson maps the "click" key to a string, so a number sent as 3 arrives
 * as "3", and a missing key gives null.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportClick {
	@Expose
	@SerializedName("click")
	private String click;

	public static ReportClick parser(String jsonObject) {
		Gson gson = new Gson();
		ReportClick obj = gson.fromJson(jsonObject, ReportClick.class);
		return obj;
	}

	public String getClick() {
		return click;
	}

}
