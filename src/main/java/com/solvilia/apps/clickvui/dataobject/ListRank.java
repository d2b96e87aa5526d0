/*
 * Holds two rank values that Gson reads from the JSON keys "rank_1" and "rank_10".
 */
package com.solvilia.apps.clickvui.dataobject;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListRank {
	@Expose
	@SerializedName("rank_1")
	private String rank1;

	@Expose
	@SerializedName("rank_10")
	private String rank10;

	/**
	 * A plain Gson instance fills the fields by their serialized names. Malformed JSON throws
	 * JsonSyntaxException.
	 */
	public static ListRank parser(String jsonObject) {
		Gson gson = new Gson();
		ListRank obj = gson.fromJson(jsonObject, ListRank.class);
		return obj;
	}

	public String getRank1() {
		return rank1;
	}

	public void setRank1(String rank1) {
		this.rank1 = rank1;
	}

	public String getRank10() {
		return rank10;
	}

	public void setRank10(String rank10) {
		this.rank10 = rank10;
	}

}
