/*
 * Writes int arrays into a JSONObject as JSON arrays of numbers and reads them back, so
 * putIntArray followed by getIntArray returns equal contents, and a null array round-trips as JSON
 * null.
 */
package util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * int[] values in a JSONObject, stored as JSON arrays; null is kept as JSON null, as a Bundle keeps
 * a null int[].
 */
public final class JsonIntArrays {

	private JsonIntArrays() {}

	public static int[] getIntArray(JSONObject json, String key) throws JSONException {
		// isNull is true both for a JSON null and for a missing key, so either one yields a null
		// array.
		if (json.isNull(key)) return null;
		JSONArray array = json.getJSONArray(key);
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) values[i] = array.getInt(i);
		return values;
	}

	public static void putIntArray(JSONObject json, String key, int[] values) throws JSONException {
		if (values == null) {
			json.put(key, JSONObject.NULL);
			return;
		}
		JSONArray array = new JSONArray();
		for (int v : values) array.put(v);
		json.put(key, array);
	}
}
