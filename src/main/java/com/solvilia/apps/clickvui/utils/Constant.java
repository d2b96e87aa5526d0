/*
 * Shared constants, among them the preference file names. GroupActivity reads its saved accounts
 * from the user-info one.
 */
package com.solvilia.apps.clickvui.utils;

public class Constant {
	public final static String SHARED_REFERENTCE_ADS_INFO = "speedup.srf.ads_info";
	public final static String SHARED_REFERENTCE_USER_INFO = "speedup.srf.user_info";
	public final static int MAX_DELAY = 6000;
	public final static int ANIM_DURATION = 10000;
	public final static int EMPTY_MESSAGE_WHAT = 1;
}
