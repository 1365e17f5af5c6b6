package app.books;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import app.core.database.NotificationDbHelper;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import d.a.b.u;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import server.BibleServer;

/** Shared steps of the bookmark, notes and sync tests. */
public final class BooksTestSupport {

    private BooksTestSupport() {
    }

    /** Starts the server stand-in and forgets the preferences of an earlier test's application. */
    public static void startServer() throws Exception {
        BibleServer.start();
        AppPreferences.instance = null;
    }

    /** Registers a user on the server and stores it where AppPreferences.getUserInfo reads it; returns its uid. */
    public static String signIn(String name, String email) throws Exception {
        JSONObject[] answer = new JSONObject[1];
        ApiClient.postJson(new JSONObject().put("action", "users@register").put("data", new JSONObject()
                .put("name", name).put("email", email)), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(u error) {
            }
        });
        waitFor(() -> answer[0] != null);
        AppPreferences.getInstance().putString("user_data_key", answer[0].getJSONObject("data").toString());
        return answer[0].getJSONObject("data").getString("user_uid");
    }

    /** A bookmark of John 3:1-2 (code "bm1"), marking its verses in every version. */
    public static void addBookmark(Context context) {
        ContentValues values = new ContentValues();
        values.put("bookMarkCode", "bm1");
        values.put("title", "Night visit");
        values.put("bookEnglish", "John");
        values.put("bookTwi", "Johani");
        values.put("chapterNum", 3);
        values.put("verseNum", "1-2");
        values.put("dateCreated", "2026-12-01 10:00:00");
        values.put("bookMarkColor", "2");
        NotificationDbHelper helper = new NotificationDbHelper(context);
        helper.addBookmark(context, helper.getWritableDatabase(), values, "2");
    }

    /** Idles the main looper (where replies and posted work run) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
