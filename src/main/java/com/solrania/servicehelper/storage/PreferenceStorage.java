/*
 * Persists JSON objects as strings in private SharedPreferences files, one file per name and one
 * string per key, and parses them back on read. Both methods block on disk work, so they are meant
 * for the worker thread.
 */
package com.solrania.servicehelper.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Value of JSONObject to save Preference and use JSONObject
 * Each Preference(Key = preference(path)) save one JSONObject
 * So Cache have always JSONObject Data.
 */
public class PreferenceStorage extends AbstractStorage<String, JSONObject> {

    private Context context;

    /**
     * Constructor
     * @param context Caller Actvity or Service
     * */
    public PreferenceStorage(Context context) {
        this.context = context;
    }

    @Override
    public boolean put(String name, String key, JSONObject value) {
        boolean result = false;
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            // value must be non-null because toString is called on it; MBkCache only passes
            // non-null objects.
            editor.putString(key, value.toString());
            // commit writes synchronously and returns whether the write succeeded; that boolean
            // becomes the insert result.
            result = editor.commit();
        }
        return result;
    }

    @Override
    public JSONObject get(String name, String key) {
        JSONObject result = null;
        SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (preferences != null) {
            // A missing key gives null, and stored text that fails to parse is printed and also
            // gives null, so callers cannot tell the two apart.
            String json = preferences.getString(key, null);
            if (json != null) {
                try {
                    result = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
