/*
 * Reads sales totals: parser takes an object whose "sell" array lists, per drug, its name, image
 * URL and total, all kept as strings, so a total such as "3" stays text and any arithmetic on it
 * falls to the caller.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Report {
	@Expose
	@SerializedName("sell")
	private List<Item> sell;

	public static Report parser(String jsonObject) {
		Gson gson = new Gson();
		Report obj = gson.fromJson(jsonObject, Report.class);
		return obj;
	}

	public List<Item> getSell() {
		return sell;
	}

	public static class Item {
		@Expose
		@SerializedName("drug_name")
		private String drugName;

		@Expose
		@SerializedName("drug_image_url")
		private String drugImageUrl;

		@Expose
		@SerializedName("total_sell")
		private String totalSell;

		public String getDrugName() {
			return drugName;
		}

		public String getDrugImageUrl() {
			return drugImageUrl;
		}

		public String getTotalSell() {
			return totalSell;
		}
	}

}
