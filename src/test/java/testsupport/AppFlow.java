/*
 * Collects the steps the Robolectric tests share. startServer resets process-wide state. Most
 * other helpers rest on idle and waitFor, which run the main looper, where server replies, posted
 * work and dialog changes arrive. call and post send requests straight through ApiClient, and
 * register and signIn create users on the server, with signIn also storing the user as the current
 * one. start, next, popup and press drive screens and dialogs.
 */
package testsupport;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelvatro.superenglishandshonabible.R;

import app.core.database.NotificationDbHelper;
import app.dialogs.MessagePopups;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BibleServer;

/** The steps the tests share: the server stand-in, a signed-in user, screens started, the main looper idled. */
public final class AppFlow {
    /**
     * Holds only static helpers, so no instances are made.
     */
    private AppFlow() {
    }

    /** Starts the server stand-in and drops what an earlier test's application left in static fields. */
    public static void startServer() throws Exception {
        // AppPreferences.instance and MessagePopups.currentDialog are static and would outlive one
        // test's application, so both are cleared here; a leftover currentDialog would let popup
        // return an earlier message.
        BibleServer.start();
        AppPreferences.instance = null;
        MessagePopups.currentDialog = null;
    }

    public static void idle() {
        // Runs every task already due on the main looper without advancing its clock; timed work
        // needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (where replies, posts and the player's steps arrive) until the condition holds, 20 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 800 rounds, each an idle plus a 25 ms sleep, gives 800 × 25 ms = 20 s; the sleep
        // gives background threads, such as network replies, time to post to the looper.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition that holds by the last round passes, and
        // one that never held fails with timed out.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A test's own request through ApiClient: its answer, once it comes; an error fails the test. */
    public static JSONObject call(Consumer<ApiClient.ResponseCallback> request) {
        // One-element arrays let the anonymous callback set values that the enclosing method reads
        // after waiting.
        JSONObject[] answer = new JSONObject[1];
        VolleyError[] failure = new VolleyError[1];
        request.accept(new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(VolleyError error) {
                failure[0] = error;
            }
        });
        waitFor(() -> answer[0] != null || failure[0] != null);
        // Any failure fails the test here; on success the whole reply is returned.
        assertNull(failure[0]);
        return answer[0];
    }

    public static JSONObject post(String action, JSONObject data) throws Exception {
        // Each request is wrapped as an action name plus a data object.
        JSONObject body = new JSONObject().put("action", action).put("data", data);
        return call(callback -> ApiClient.postJson(body, callback));
    }

    /** Registers a new user on the server (a test's own call; no user_uid, so none is updated) and returns the account. */
    public static JSONObject register(String name) throws Exception {
        // The email is built from the name, lowercased with dots for spaces. Every user gets the
        // same mobile, country, church and gender, and a player_id built from the name.
        return post("users@register", new JSONObject().put("user_uid", "").put("name", name)
                .put("email", name.toLowerCase().replace(' ', '.') + "@example.com").put("mobile", "263771234567")
                .put("title", "Brother").put("country", "ZW").put("assembly", "Central").put("gender", "Male")
                .put("church", "church-1").put("player_id", "p-" + name)).getJSONObject("data");
    }

    /** Registers a user and stores it where AppPreferences.getUserInfo reads it, as registration does. */
    public static JSONObject signIn(String name) throws Exception {
        JSONObject user = register(name);
        // user_data_key holds the account JSON that getUserInfo reads back.
        AppPreferences.getInstance().putString("user_data_key", user.toString());
        return user;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible; the idle
        // then runs anything posted during that.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity this one started. */
    public static Intent next(Activity activity) {
        idle();
        // Each call removes the intent it returns, so successive calls step through the started
        // activities; it returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the popup MessagePopups shows, once it shows. */
    public static String popup() {
        idle();
        // Waits until MessagePopups has a current dialog with its view built, then reads that
        // view's title text.
        waitFor(() -> MessagePopups.currentDialog != null && MessagePopups.currentDialog.getView() != null);
        return text(MessagePopups.currentDialog.getView().findViewById(R.id.message_title));
    }

    /** Waits for an AlertDialog with this title (a progress dialog may come first) and presses one of its buttons. */
    public static void press(String title, int button) {
        // String.valueOf turns a missing title into the text null, which never matches, so the
        // wait continues past a progress dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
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
        // Stored through the app's own helper, so the bookmark is written the way the app writes
        // one.
        helper.addBookmark(context, helper.getWritableDatabase(), values, "2");
    }
}
