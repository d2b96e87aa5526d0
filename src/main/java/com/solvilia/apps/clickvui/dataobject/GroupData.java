/*
 * Plain holder of one account's ids, username and title as strings; nothing here parses JSON, and
 * every field starts null and changes only through its setter.
 */
package com.solvilia.apps.clickvui.dataobject;

/**
 * One saved account as GroupActivity lists it.
 */
public class GroupData {
	private String groupid;
	private String userid;
	private String outletid;
	private String username;
	private String title;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getOutletid() {
		return outletid;
	}

	public void setOutletid(String outletid) {
		this.outletid = outletid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
