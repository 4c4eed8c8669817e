/*
 * Stand-in for the Umeng update SDK's answer (com.umeng.update), which no package registry serves:
 * what the update descriptor gave.
 */
package com.umeng.update;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResponse {
	/** The newer version's name. */
	public String version;
	/** The newer version's number, compared with the installed versionCode. */
	public int versionCode;
	/** Where the package is downloaded from. */
	public String path;

	UpdateResponse(JSONObject descriptor) throws JSONException {
		version = descriptor.getString("version");
		versionCode = descriptor.getInt("version_code");
		path = descriptor.getString("path");
	}
}
