/*
 * Caches JSON objects keyed by a URI. The encoded path chooses a SharedPreferences file, and the
 * "key" query parameter chooses the entry inside it. The static put and get forward to a lazily
 * created singleton whose AsyncStorageIOHandler runs PreferenceStorage off the caller's thread and
 * reports through listeners. The first call must come from a thread with a Looper, because replies
 * are delivered to that thread.
 */
package com.solrania.servicehelper.storage;

import android.net.Uri;

import com.solrania.servicehelper.MBKApp;
import com.solrania.servicehelper.common.LOG;
import com.solrania.servicehelper.storage.interfaces.InsertResultListener;
import com.solrania.servicehelper.storage.interfaces.QueryResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBkCache {


    private static final String TAG = MBkCache.class.getName();

    private static MBkCache instance = null;

    private PreferenceStorage storage;
    private AsyncStorageIOHandler<String, JSONObject> handler;

    private MBkCache() {
    }

    /**
     * Synchronized, so only one instance and one handler are ever built; MBKApp.appContext must
     * already be set.
     */
    public static synchronized MBkCache getInstance() {
        if (instance == null) {
            instance = new MBkCache();
            instance.storage = new PreferenceStorage(MBKApp.appContext);
            instance.handler = new AsyncStorageIOHandler<>(instance.storage);
        }

        return instance;
    }

    public static void put(Uri uri, JSONArray data, InsertResultListener<Boolean> listener) {
        try {
            JSONObject target = new JSONObject();
            // An array is wrapped under "item" because the storage only holds JSONObjects; putOpt
            // skips a null array, so {} is stored; on JSONException nothing is stored and the
            // listener is never called.
            target.putOpt("item", data);
            put(uri, target, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void put(Uri uri, JSONObject data, InsertResultListener<Boolean> listener) {
        LOG.d(TAG,"put: " + uri);
        LOG.d(TAG,"put data: " + data);
        // A null object is skipped and its listener is never called.
        if (data != null) {
            // For the path /a/b?key=k, name becomes "%2Fa%2Fb" and key becomes "k"; with no key
            // parameter, key is null.
            String name = Uri.encode(uri.getPath());
            String key = uri.getQueryParameter("key");
            getInstance().handler.startInsert(name, key, data, listener);
        }
    }

    public static void get(Uri uri, QueryResultListener<JSONObject> listener) {
        LOG.d(TAG,"get: " + uri);
        String name = Uri.encode(uri.getPath());
        String key = uri.getQueryParameter("key");
        getInstance().handler.startQuery(name, key, listener);
    }

}
