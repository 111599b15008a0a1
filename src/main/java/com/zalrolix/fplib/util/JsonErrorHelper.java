package com.zalrolix.fplib.util;

import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.StringResources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error shown when a failure carries no message of its own.
 */
public class JsonErrorHelper {

	/**
	 * A JSON error with the generic text under "message".
	 */
	public static JSONObject handleJsonException() {
		JSONObject error = new JSONObject();
		try {
			error.put("message", StringResources.getString(ResourceIds.StringIds.generic_error_message));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error;
	}
}
