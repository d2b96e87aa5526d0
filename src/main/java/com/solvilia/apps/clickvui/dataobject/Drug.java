/*
 * Reads the drug list reply: parser lets Gson build the whole Drug from an object whose "data" key
 * holds an array of Item, each filled from the keys named beside its fields.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Drug {
	@Expose
	@SerializedName("data")
	private List<Item> data;

	public static Drug parser(String jsonObject) {
		Gson gson = new Gson();
		// Unlike Ads, the list sits inside an object; Gson gives null for an empty string, so
		// callers then get no Drug at all, and a reply without "data" leaves the list null.
		Drug obj = gson.fromJson(jsonObject, Drug.class);
		return obj;
	}

	public List<Item> getData() {
		return data;
	}

	public static class Item {
		@Expose
		@SerializedName("id")
		private String id;

		@Expose
		@SerializedName("name")
		private String name;

		@Expose
		@SerializedName("image_url")
		private String imageUrl;

		@Expose
		@SerializedName("description")
		private String description;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getDescription() {
			return description;
		}
	}

}
