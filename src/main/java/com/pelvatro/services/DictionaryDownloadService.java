/*
 * A started service that pulls the whole dictionary page by page and rewrites the local table. The
 * first start wipes the table and requests offset 0. Each successful page is inserted, and the
 * highest dictionary_id seen becomes the next offset until the local count reaches the server's
 * total or a page comes back empty. Every ending goes through finish, which shows a message,
 * closes the database and stops the service.
 */
package com.pelvatro.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import common.ads.NativeAdLoader;

import app.core.database.NotificationDbHelper;
import app.remote.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;

/**
 * Downloads the offline dictionary in the background (started from the reader's menu): pages of
 * words from bible@downloadDictionary ({offset} -> data: [{dictionary_id, word, meaning}], total)
 * replace the words kept in NotificationDbHelper's dictionary table. A toast tells the end.
 */
public class DictionaryDownloadService extends Service {

    public NotificationDbHelper dbHelper;
    public SQLiteDatabase database;
    public boolean running = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // running turns start commands that arrive during a download into no-ops, so the table is
        // not wiped halfway through.
        if (!running) {
            running = true;
            dbHelper = new NotificationDbHelper(this);
            database = dbHelper.getWritableDatabase();
            // The old words are deleted before the first page is requested, so the table holds
            // only rows from this download.
            database.delete("dictionary", null, null);
            requestPage(0);
        }
        return START_NOT_STICKY;
    }

    public void requestPage(int offset) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "bible@downloadDictionary");
            request.put("data", new JSONObject().put("offset", offset));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postJson(request, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray words = response.optJSONArray("data");
                // A reply with a false status or no data array ends the download. Rows inserted
                // from earlier pages stay in the table.
                if (!response.optBoolean("status") || words == null) {
                    finish("Unable to download the dictionary");
                    return;
                }
                // Starts at the current offset. For example, at offset 0 a page with ids 1 to 500
                // gives last 500, which is the next request's offset.
                int last = offset;
                for (int i = 0; i < words.length(); i++) {
                    JSONObject word = words.optJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("word", word.optString("word"));
                    values.put("meaning", word.optString("meaning"));
                    database.insert("dictionary", null, values);
                    last = Math.max(last, word.optInt("dictionary_id"));
                }
                // Without the empty-page check, a page with no words would keep last equal to
                // offset, and the same page would be requested again whenever the local count is
                // below total.
                if (words.length() > 0 && dbHelper.getDictionaryCount(database) < response.optInt("total")) {
                    requestPage(last);
                } else {
                    finish("Offline dictionary downloaded");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                finish(NativeAdLoader.errorMessage(error));
            }
        });
    }

    public void finish(String message) {
        NativeAdLoader.showToast(this, message);
        database.close();
        // Clearing running lets a later start command begin a fresh download.
        running = false;
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
