/*
 * Reads the status number of a server reply object with Gson; a reply without the "status" key
 * leaves it 0, and an empty string makes parser return null.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {
	@Expose
	@SerializedName("status")
	private int status;

	public static Message parser(String jsonObject) {
		Gson gson = new Gson();
		Message obj = gson.fromJson(jsonObject, Message.class);
		return obj;
	}

	public int getStatus() {
		return status;
	}

}
