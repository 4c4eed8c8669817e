/*
 * Stand-in for the Umeng update SDK's listener (com.umeng.update), which no package registry
 * serves. Status: 0 a newer version, 1 none, 2 not on Wi-Fi, 3 the service could not be reached.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
