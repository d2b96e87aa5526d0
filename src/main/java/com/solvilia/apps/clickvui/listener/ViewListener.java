/*
 * Callback through which requests and list adapters pass an integer code and a payload back to
 * screens.
 */
package com.solvilia.apps.clickvui.listener;

public interface ViewListener {
	public void callback(int cmdID, Object jsonObject);
}
