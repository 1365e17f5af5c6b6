/*
 * A started service that gathers sync requests on a background thread and sends them all at once.
 * uploadAll reads the signed-in user, collects unsynced bookmarks that have no owner or belong to
 * that user, plus matching notes, and posts one request per item. pending counts the replies still
 * outstanding, and finished stops the service when it reaches zero. Bookmark replies that carry a
 * bookmarkCode are saved back to the local database.
 */
package com.pelvatro.sync.services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelvatro.dataModels.Bookmark;

import app.core.database.NotificationDbHelper;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;
import app.remote.quiz.model.OpponentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the signed-in user's unsynced bookmarks (documentsync@syncBookmark, saving the server's
 * copy as BookmarkSyncCallback does) and notes (documentsync@syncNote), then stops.
 */
public class SyncAllUpService extends Service {
    public NotificationDbHelper dbHelper;
    public SQLiteDatabase database;
    /**
     * Set to the number of requests before any is sent; each reply, success or failure, lowers it
     * by one.
     */
    public int pending;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Database reads run off the main thread, and onStartCommand returns at once.
        new Thread(this::uploadAll).start();
        return START_NOT_STICKY;
    }

    public void uploadAll() {
        OpponentModel user = AppPreferences.getInstance().getUserInfo();
        // Without a signed-in user id nothing is read or sent.
        if (user == null || user.uid == null) {
            stopSelf();
            return;
        }
        dbHelper = new NotificationDbHelper(this);
        database = dbHelper.getWritableDatabase();
        List<JSONObject> requests = new ArrayList<>();
        try {
            for (Bookmark bookmark : dbHelper.getAllBookmarks(database)) {
                // Skipped: bookmarks with syncStatus above 0 and bookmarks owned by another user.
                // Kept: those with syncStatus 0 or below whose userUID is null, empty or the
                // current uid.
                if (bookmark.syncStatus > 0 || !(bookmark.userUID == null || bookmark.userUID.equals("")
                        || bookmark.userUID.equals(user.uid))) continue;
                // Bookmarks without an owner take the current uid before serialising, so the
                // request carries user.uid.
                bookmark.userUID = user.uid;
                requests.add(new JSONObject().put("action", "documentsync@syncBookmark")
                        .put("data", new JSONObject(new Gson().toJson(bookmark))));
            }
            // Notes use the same owner rule but have no sync status filter, so every matching note
            // is sent each time.
            Cursor cursor = database.rawQuery("SELECT title, note, dateCreated, note_code FROM my_notes"
                    + " WHERE user_uid=? OR user_uid='' OR user_uid IS NULL", new String[]{user.uid});
            while (cursor.moveToNext()) {
                requests.add(new JSONObject().put("action", "documentsync@syncNote").put("data", new JSONObject()
                        .put("title", cursor.getString(0)).put("note", cursor.getString(1))
                        .put("dateCreated", cursor.getString(2)).put("note_code", cursor.getString(3))));
            }
            cursor.close();
        } catch (JSONException e) {
            // A JSON error stops collection; the requests gathered before it are still sent.
            e.printStackTrace();
        }
        pending = requests.size();
        // With nothing to send, the service stops here and the loop below does nothing.
        if (pending == 0) stopSelf();
        for (JSONObject request : requests) {
            ApiClient.postJson(request, new ApiClient.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    JSONObject data = response.optJSONObject("data");
                    // Only replies that include bookmarkCode are saved, so note replies just count
                    // down.
                    if (response.optBoolean("status") && data != null && data.has("bookmarkCode")) {
                        dbHelper.saveBookmark(dbHelper.getWritableDatabase(), new Gson().fromJson(data.toString(), Bookmark.class));
                    }
                    finished();
                }

                @Override
                public void onFailure(VolleyError error) {
                    finished();
                }
            });
        }
    }

    public void finished() {
        // Pre-decrement: the reply that takes pending from 1 to 0 stops the service.
        if (--pending == 0) stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
