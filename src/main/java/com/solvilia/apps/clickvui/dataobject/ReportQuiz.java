/*
 * Reads a quiz answer total: here "sell" holds one object, not the array Report reads under the
 * same key, and a reply without "sell" makes getSell return null.
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportQuiz {
	@Expose
	@SerializedName("sell")
	private Item sell;

	public static ReportQuiz parser(String jsonObject) {
		Gson gson = new Gson();
		ReportQuiz obj = gson.fromJson(jsonObject, ReportQuiz.class);
		return obj;
	}

	public Item getSell() {
		return sell;
	}

	public static class Item {
		@Expose
		@SerializedName("total_answer")
		private String totalAnswer;

		public String getTotalAnswer() {
			return totalAnswer;
		}
	}

}
