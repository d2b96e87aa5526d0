/*
 * Turns the ads reply into Java objects: parser builds an Ads itself and fills data with Gson,
 * reading each array element into an Item whose fields take the keys named in their SerializedName
 * annotations.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The server sends the ads as a bare JSON array, which parser reads into data.
 */
public class Ads {
	private List<Item> data;

	public static Ads parser(String jsonArray) {
		Gson gson = new Gson();
		Ads obj = new Ads();
		// The anonymous TypeToken subclass keeps the List<Item> type past erasure so Gson builds
		// Item objects; an empty string leaves data null, and malformed JSON throws.
		obj.data = gson.fromJson(jsonArray, new TypeToken<List<Item>>() {
		}.getType());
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
		@SerializedName("title")
		private String title;

		@Expose
		@SerializedName("content")
		private String content;

		@Expose
		@SerializedName("image")
		private String image;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getImage() {
			return image;
		}
	}

}
