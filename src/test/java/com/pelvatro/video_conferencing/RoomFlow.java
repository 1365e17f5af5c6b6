package com.pelvatro.video_conferencing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelvatro.superenglishandshonabible.R;

import app.dialogs.MessagePopups;
import app.remote.api.ApiClient;
import app.remote.api.AppPreferences;

import d.a.b.u;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import server.BibleServer;

/** Shared steps of the study room tests: the server stand-in, a test's own calls, waiting for replies. */
final class RoomFlow {
    private RoomFlow() {
    }

    static void startServer() throws Exception {
        BibleServer.start();
        AppPreferences.instance = null;
        MessagePopups.currentDialog = null;
    }

    /** Idles the main looper (where replies are delivered) until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A test's own request through ApiClient; returns the reply's data. */
    static JSONObject post(String action, JSONObject data) throws Exception {
        JSONObject[] reply = new JSONObject[1];
        ApiClient.postJson(new JSONObject().put("action", action).put("data", data), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(u error) {
                reply[0] = new JSONObject();
            }
        });
        waitUntil(() -> reply[0] != null);
        return reply[0].getJSONObject("data");
    }

    static JSONObject register(String name) throws Exception {
        return post("users@register", new JSONObject().put("name", name)
                .put("email", name.toLowerCase().replace(' ', '.') + "@example.com").put("mobile", "263771234567")
                .put("title", "Sister").put("country", "ZW").put("assembly", "Central").put("gender", "Female")
                .put("church", "church-1").put("player_id", "p-" + name));
    }

    /** Registers a user and stores it as the signed-in user. */
    static JSONObject signIn(String name) throws Exception {
        JSONObject user = register(name);
        AppPreferences.getInstance().putString("user_data_key", user.toString());
        return user;
    }

    static JSONObject createRoom(JSONObject admin, String name, String description) throws Exception {
        return post("conference@createRoom", new JSONObject().put("group_name", name)
                .put("group_description", description).put("user_uid", admin.getString("user_uid")));
    }

    /**
     * Waits for an AlertDialog with this title (a progress dialog may be shown on top of it first) and
     * presses one of its buttons; the button's listener runs on the main looper.
     */
    static void press(String title, int button) throws InterruptedException {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the popup MessagePopups shows. */
    static String popup() throws InterruptedException {
        waitUntil(() -> MessagePopups.currentDialog != null && MessagePopups.currentDialog.getView() != null);
        return ((TextView) MessagePopups.currentDialog.getView().findViewById(R.id.message_title)).getText().toString();
    }
}
