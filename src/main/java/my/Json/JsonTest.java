package my.Json;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTest {
    private static final String TAG = "JsonTest";

    /**
     * Logs whether the fetched config is a JSON object; the caller parses it itself.
     */
    public void test3(String json) {
        try {
            // A JSON array, and the "" that doGet returns on failure, both throw JSONException
            // here.
            Log.d(TAG, "test3: " + new JSONObject(json).length() + " keys");
        } catch (JSONException e) {
            Log.d(TAG, "test3: not a JSON object: " + json);
        }
    }
}
